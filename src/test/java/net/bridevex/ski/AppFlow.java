package net.bridevex.ski;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.paperdb.Paper;

import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.sync.firebase.FirebaseDownloadSyncManager;
import net.bridevex.ski.managers.sync.session.SessionSyncManager;
import net.bridevex.ski.uimanagersv2.AppLifecycleManager;
import net.bridevex.ski.uiv2.SplashActivity;
import net.bridevex.ski.utilities.Const;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

/**
 * Drives the app as a user does, from the launcher intent, for the UI tests.
 */
public final class AppFlow {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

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

    /**
     * Forgets what earlier tests in this JVM left in the app's process-wide singletons, as a new
     * process would: the started cloud download, the count of open activities, the bound BLE
     * service, and Paper's books opened on an earlier test's files.
     */
    public static void newProcess() {
        newLaunch();
        ReflectionHelpers.setStaticField(AppLifecycleManager.class, "mCreatedActivitiesCount", 0);
        ReflectionHelpers.setStaticField(BLEManager.class, "mBluetoothLeService", null);
        BLEManager.destroy();
        SessionSyncManager.destroy();
    }

    /** The cloud sync has not started, and Paper opens its books on this application's files. */
    private static void newLaunch() {
        ReflectionHelpers.setStaticField(FirebaseDownloadSyncManager.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(Paper.class, "mBookMap").clear();
    }

    /** Runs what is posted to the main Looper and what AsyncTask runs in the background, until both are done. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            idle();
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.execute(done::countDown);
            done.await(10, TimeUnit.SECONDS);
        }
    }

    /** The row of MainActivity's feed at this position, bound as the feed binds it. */
    public static View feedRow(Activity main, int position) {
        RecyclerView feed = main.findViewById(R.id.feed);
        RecyclerView.Adapter adapter = feed.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A GPS fix here, now. */
    public static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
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
        return shadowOf(splash()).getNextStartedActivity();
    }

    /** Starts SplashActivity from the launcher intent, the BLE service left as the test set it up. */
    public static SplashActivity splash() {
        newLaunch();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        STARTED.add(splash);
        idle();
        return splash.get();
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        assertNotNull("no activity started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            STARTED.add(controller);
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Leaves this screen for the one it started, as the system does: this one is paused and stopped. */
    public static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        from.pause().stop();
        return start(intent);
    }

    /** Destroys the screens started since the last call, newest first, so the app's static state ends with them. */
    public static void closeAll() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            STARTED.get(i).close();
        }
        STARTED.clear();
        idle();
    }

    /** A user with a complete profile opens the app: MainActivity, its BLE service hosted. */
    public static <T extends Activity> T openMain() {
        signUpWithProfile();
        SensorLink.hostService();
        return AppFlow.<T>start(launch()).get();
    }
}
