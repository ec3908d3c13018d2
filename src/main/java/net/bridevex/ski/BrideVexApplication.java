/*
 * Sets up the process-wide libraries and managers once, when the process starts. It also keeps the
 * Application object in a static field, so other code can get a Context and show toasts without
 * holding an activity.
 */
package net.bridevex.ski;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;

import io.realm.Realm;

import net.bridevex.ski.adsv2.AdsProvider;
import net.bridevex.ski.managers.FakeLocationManager;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.UiPreferencesManager;
import net.bridevex.ski.utilities.Const;

import timber.log.Timber;

public class BrideVexApplication extends Application {

    private static BrideVexApplication instance;

    public static Context getBrideVexContext() {
        return instance;
    }

    /**
     * Shows the text to the user from any thread.
     */
    public static void showMessageToUser(String message) {
        // Posting to the main looper lets callers on any thread show the toast, because a Toast
        // must be made on a thread with a Looper. The application context is used, so no activity
        // is needed.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(instance, message, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getBrideVexContext returns this object to everything started below; before
        // onCreate runs it returns null.
        instance = this;
        Timber.plant(new Timber.DebugTree());
        Fresco.initialize(this);
        // Realm.init must run before any Realm is opened, so it comes before the RealmManager
        // constructor.
        Realm.init(this);
        new RealmManager();
        UiPreferencesManager.init(this);
        AdsProvider.init(this);
        AnalyticsManager.init(this);
        FirebaseManager.init();
        if (Const.FAKE_LOCATION_ENABLE) {
            FakeLocationManager.sharedInstance().startService(this);
        }
    }
}
