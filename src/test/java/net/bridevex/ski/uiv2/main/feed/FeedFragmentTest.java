/*
 * Robolectric tests of the main screen's feed. The first records two sessions with different
 * statuses and checks their rows. It then deletes one through a long click and the confirm dialog,
 * and checks that its local data, its WPX file and its remote record are gone. The second stores
 * ad impressions and a location fix, then checks the header and banner rows before and after a fix
 * inside a ski area arrives. Every step is followed by AppFlow.idle, so that posted and queued
 * work has run before anything is asserted.
 */
package net.bridevex.ski.uiv2.main.feed;

import static net.bridevex.ski.AppFlow.feedRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.realm.Realm;

import java.util.Arrays;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.R;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.adsv2.AdsProvider;
import net.bridevex.ski.adsv2.model.AdsImpressionsModel;
import net.bridevex.ski.adsv2.model.AdsModel;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.SessionFixture;
import net.bridevex.ski.uimanagersv2.UiPreferencesManager;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.utilities.FileManager;
import net.bridevex.ski.utilsv2.StaticAssetsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorLink.ShadowSensorServer.class)
public class FeedFragmentTest {

    @Test
    public void listsTwoSessionsAndDropsADeletedOne() {
        // The activity is opened before any session exists, so the rows read below reflect the
        // feed after the recordings and AppFlow.idle.
        MainActivity main = AppFlow.openMain();
        String synced = SessionFixture.record();
        // The two statuses differ so that one row shows its date and the other shows that a sync
        // is required.
        RealmManager.sessionSetStatus(synced, 3);
        String toSync = SessionFixture.record();
        RealmManager.sessionSetStatus(toSync, 2);
        AppFlow.idle();

        RecyclerView feed = main.findViewById(R.id.feed);
        // The feed holds two session rows plus three rows that are not sessions; the sessions sit
        // at positions 1 and 3.
        assertEquals(2 + 3, feed.getAdapter().getItemCount());
        View first = feedRow(main, 1);
        String[] rows = {row(first), row(feedRow(main, 3))};
        // Sorting makes the check independent of which session is listed first, since row() gives
        // text such as "2 Runs date".
        Arrays.sort(rows);
        assertEquals("[2 Runs date, 2 Runs sync required]", Arrays.toString(rows));

        // Both WPX files are written here so that the test can later tell the deleted session's
        // file from the kept one. Each Realm opened by getRealmInstance is paired with
        // releaseRealmReferenceCount in finally.
        try (Realm realm = RealmManager.getRealmInstance()) {
            FileManager.writeWPX(RealmManager.getSession(realm, synced), main);
            FileManager.writeWPX(RealmManager.getSession(realm, toSync), main);
        } finally {
            RealmManager.releaseRealmReferenceCount();
        }
        // The long click opens a confirm dialog, and its positive button performs the deletion.
        first.performLongClick();
        AppFlow.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        AppFlow.idle();

        assertEquals(1 + 3, feed.getAdapter().getItemCount());
        String deleted;
        try (Realm realm = RealmManager.getRealmInstance()) {
            // The row at position 1 may hold either session, so the deleted one is whichever the
            // store no longer returns.
            deleted = RealmManager.getSession(realm, synced) == null ? synced : toSync;
            assertNull(RealmManager.getSession(realm, deleted));
            assertEquals(1, RealmManager.getSessions(realm).size());
            // its runs, points, turns and WPX file go with it
            assertEquals(Arrays.asList(0, 0, 0, false), Arrays.asList(RealmManager.getRunsForSession(realm, deleted, false).size(),
                    RealmManager.getPointsForSession(realm, deleted).size(), RealmManager.getTurnsForSession(realm, deleted, false).size(),
                    FileManager.fileWPX(deleted, main).exists()));
            // The kept session's WPX file must survive the deletion.
            assertTrue(FileManager.fileWPX(deleted.equals(synced) ? toSync : synced, main).exists());
        } finally {
            RealmManager.releaseRealmReferenceCount();
        }
        // A one-slot array lets the anonymous listener hand back the value, and AppFlow.idle lets
        // the single read deliver it.
        Object[] flag = new Object[1];
        FirebaseManager.getDatabase().child("sessions/" + deleted + "/deleted").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot data) { flag[0] = data.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        AppFlow.idle();
        assertEquals(true, flag[0]);
    }

    @Test
    public void headerAndBannerComeFromTheAssetsForAFixOutsideThenInsideASkiArea() {
        // Granting fine location and setting a last known fix at 45.0, 7.0 gives the feed a
        // position before the activity opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, AppFlow.fix(45.0, 7.0));
        // impressions stored while the ads had no Valmonte banners yet, read at the app's start
        AdsModel ads = StaticAssetsUtils.loadJsonFromAssets(RuntimeEnvironment.getApplication(), "upski_ads.json", AdsModel.class);
        // Only the default banner group is kept, so the stored impressions know no banners of any
        // other group.
        ads.getBannerGroups().removeIf(group -> !group.getId().equals("bannergroup_default"));
        UiPreferencesManager.getInstance().setAdsImpressionsModel(new AdsImpressionsModel(ads));
        AdsProvider.init(RuntimeEnvironment.getApplication());
        MainActivity main = AppFlow.openMain();
        assertEquals("Welcome to the slopes", text(feedRow(main, 0), R.id.header_text));
        assertEquals("Ski insurance", text(feedRow(main, 1), R.id.header_text));

        // The simulated fix at 46.5, 9.84 is expected to fall inside a ski area, which changes the
        // header. Either of two banners may be shown, so the banner check accepts both.
        shadowOf(locationManager).simulateLocation(AppFlow.fix(46.5, 9.84));
        AppFlow.idle();
        assertEquals("Valmonte ski area", text(feedRow(main, 0), R.id.header_text));
        assertTrue(Arrays.asList("Valmonte rental", "Mountain hut").contains(text(feedRow(main, 1), R.id.header_text)));
    }

    /**
     * Gives "runs unit date" when the date view is visible and "runs unit sync required"
     * otherwise, e.g. "2 Runs sync required".
     */
    private static String row(View row) {
        return text(row, R.id.runs_text) + " " + text(row, R.id.runs_unit_text) + " "
                + (row.findViewById(R.id.date_and_time_text).getVisibility() == View.VISIBLE ? "date" : "sync required");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
