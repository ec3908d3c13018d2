package net.bridevex.ski;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.uiv2.SplashActivity;
import net.bridevex.ski.utilities.Const;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Retrofit;

/**
 * Drives the app as a user does, from the launcher intent, for the UI tests.
 */
public final class AppFlow {

    static {
        // Retrofit answers on the main looper on Android, which it knows by the VM's name; on the
        // host's JVM it would answer on OkHttp's threads. Every UI test comes through here first.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    private AppFlow() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up a new e-mail user. */
    public static String signUp() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@example.com", "secret1");
        idle();
        return FirebaseAuth.getInstance().getUid();
    }

    /** Signs up a new user whose profile is complete in the database. */
    public static String signUpWithProfile() {
        String uid = signUp();
        FirebaseManager.setUserDataToFirebase(uid, null, "Ann", 170, 65, new Date(631152000000L), "F",
                Const.USER_DATA_SKILEVEL_SKILEVELADVANCED, Const.USER_DATA_SKIING_FREQUENCY_SKIINGFREQUENCYHIGH,
                Arrays.asList(Const.USER_DATA_SKI_TYPE_SKITYPEALLMOUNTAIN), Arrays.asList(Const.USER_DATA_SPORT_SPORTSSURF));
        idle();
        return uid;
    }

    /** Starts SplashActivity from the launcher intent and gives the intent of the screen it opens. */
    public static Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        assertNotNull("no activity started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A user with a complete profile opens the app: MainActivity, its BLE service hosted. */
    public static <T extends Activity> T openMain() {
        signUpWithProfile();
        SensorLink.hostService();
        return AppFlow.<T>start(launch()).get();
    }
}
