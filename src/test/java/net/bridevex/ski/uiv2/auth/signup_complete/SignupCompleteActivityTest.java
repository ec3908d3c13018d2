/*
 * Fills in the profile form shown after signup and checks what follows. The first test picks a
 * picture, a birth date and each list value, accepts the terms and steps through the OOBE dialogs.
 * It then reads the profile back through FirebaseManager and compares the stored codes. The second
 * test declines the OOBE and expects a logout. Each test instance signs up a new user when it is
 * built, and the helpers idle after every click so the next dialog exists before it is looked up.
 */
package net.bridevex.ski.uiv2.auth.signup_complete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.R;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.uiv2.auth.signup.SignupActivity;
import net.bridevex.ski.uiv2.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignupCompleteActivityTest {

    /**
     * Set when the instance is built, so each test has its own new user id.
     */
    private final String uid = AppFlow.signUp();
    private SignupCompleteActivity form;

    @Test
    public void completedProfileIsSavedAndOpensMain() throws Exception {
        form = AppFlow.<SignupCompleteActivity>start(AppFlow.launch()).get();
        File picture = new File(form.getCacheDir(), "me.jpg");
        // A three-byte file in the cache dir serves as the chosen picture; its content is not
        // checked.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        click(R.id.avatar_image);
        Intent pick = shadowOf(form).getNextStartedActivity();
        // Answers the picker with the file's Uri, as if that picture had been chosen.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        click(R.id.dateofbirth_edittext);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, as in the GregorianCalendar below, so the two dates agree.
        date.updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Items are picked by their displayed text, while the profile stores codes such as F and
        // SkiLevelAdvanced.
        choose(R.id.gender_edittext, form.getString(R.string.all_female));
        choose(R.id.height_edittext, form.getString(R.string.userprofile_height_cm_placeholder, 170));
        choose(R.id.weight_edittext, form.getString(R.string.userprofile_weight_kg_placeholder, 65));
        choose(R.id.skilevel_edittext, form.getString(R.string.skilevel_skileveladvanced));
        choose(R.id.daysperseason_edittext, form.getString(R.string.frequency_skiingfrequencymedium));
        choose(R.id.skitypes_edittext, form.getString(R.string.skitype_skitypefreeride));
        choose(R.id.sport_edittext, form.getString(R.string.sport_sportsgolf));
        acceptTermsAnd(R.id.action_button);
        // Two more presses of the action button step past the next OOBE dialogs.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_button).performClick();
        AppFlow.idle();

        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        List<Object> saved = new ArrayList<>();
        FirebaseManager.getUserDataFromFirebase(uid, new FirebaseManager.UserDataListener() {
            public void onReceive(String avatar, String name, long height, long weight, Date birthdate, String gender,
                                  String skiLevel, String frequency, List<String> skisTypes, List<String> otherSports) {
                // The avatar is checked only for ending in uid/uid.jpg, and the name argument is
                // not compared.
                saved.addAll(Arrays.asList(avatar.endsWith(uid + "/" + uid + ".jpg"), height, weight, birthdate, gender,
                        skiLevel, frequency, skisTypes, otherSports));
            }

            public void onReceiveFail(String error) {
            }
        });
        AppFlow.idle();
        // The order matches the addAll call above.
        assertEquals(Arrays.asList(true, 170L, 65L, new GregorianCalendar(1990, 2, 5).getTime(), "F", "SkiLevelAdvanced",
                "SkiingFrequencyMedium", Arrays.asList("SkiTypeFreeride"), Arrays.asList("SportsGolf")), saved);
    }

    @Test
    public void decliningTheOobeLogsOut() {
        // The launch intent is taken before the profile is written. It therefore still leads to
        // the form, though the profile is complete when the form opens.
        Intent next = AppFlow.launch();
        FirebaseManager.setUserDataToFirebase(uid, null, "Ann", 170, 65, new Date(631152000000L), "F", "SkiLevelAdvanced",
                "SkiingFrequencyMedium", Arrays.asList("SkiTypeFreeride"), Arrays.asList("SportsGolf"));
        form = AppFlow.<SignupCompleteActivity>start(next).get();
        acceptTermsAnd(R.id.negative_button);
        // Confirms the decline.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        AppFlow.idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SignupActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sends the form, agrees to the terms and presses a button of the OOBE's first page. */
    private void acceptTermsAnd(int oobeButton) {
        // Sends the form. The next dialog holds the terms, and its positive button agrees to them.
        click(R.id.proceed_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(oobeButton).performClick();
    }

    private void click(int id) {
        form.findViewById(id).performClick();
        AppFlow.idle();
    }

    /** Opens a field's list and picks the item with the given text. */
    private void choose(int field, String item) {
        // Opens the field's list dialog and idles so it becomes the latest alert.
        click(field);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Every item whose text matches is clicked; if none matches, no item is chosen.
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        // A list that closes on a tap needs nothing more. One still showing, as a multi-choice
        // list stays, is confirmed with its positive button.
        if (dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppFlow.idle();
    }
}
