package net.bridevex.ski;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.uiv2.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user does, from the launcher intent, for the UI tests.
 */
public final class AppFlow {

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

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
        FirebaseManager.setUserDataToFirebase(uid, null, "Ann", 170, 65, new Date(631152000000L), "F", "3", "2",
                Arrays.asList("allmountain"), Arrays.asList("bike"));
        idle();
        return uid;
    }

    /** Starts SplashActivity from the launcher intent and gives the intent of the screen it opens. */
    public static Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        STARTED.add(splash);
        idle();
        return shadowOf(splash.get()).getNextStartedActivity();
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
