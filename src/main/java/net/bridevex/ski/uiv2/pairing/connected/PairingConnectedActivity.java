/*
 * Shows the screen that follows a successful sensor pairing and sends the user on from there:
 * back, disconnect, firmware update or session start. An intent made by Builder can carry a flag
 * that parseArguments reads into mShouldOverrideBack, and onBackPressed uses it to choose between
 * the main screen and a plain finish. On Android M and later, starting a session first checks
 * whether the app ignores battery optimizations. If it does not, the system settings prompt opens,
 * and onActivityResult continues only on RESULT_OK. startSessionForReal then launches tracking
 * only while BLEManager reports the sensor as CONNECTED.
 */
package net.bridevex.ski.uiv2.pairing.connected;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Pair;

import java.util.Collections;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.firmware.FirmwareManager;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.AppLifecycleManager;
import net.bridevex.ski.uiv2.BrideVexActivity;
import net.bridevex.ski.uiv2.main.MainActivity;
import net.bridevex.ski.uiv2.pairing.fw_update.PairingFwUpdateActivity;
import net.bridevex.ski.uiv2.sensor.details.SensorDetailsFragment;
import net.bridevex.ski.uiv2.tracking.TrackingStartIntentFactory;

public class PairingConnectedActivity extends BrideVexActivity implements SensorDetailsFragment.SensorDetailsListener {
    /**
     * Builder and parseArguments must both use this extra key, or the flag is silently lost and
     * reads back as false.
     */
    private static final String KEY_OVERRIDE_BACK = "KEY_OVERRIDE_BACK";
    /**
     * With the default of false, an intent that has no extra just finishes this screen on back.
     */
    private boolean mShouldOverrideBack = false;

    /**
     * Request code given to startActivityForResult and checked in onActivityResult; results with
     * any other code are ignored.
     */
    private final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1227;

    /**
     * Wraps one explicit intent for this activity. Callers optionally chain onBackNavigateToMain,
     * then start the intent that build returns.
     */
    public static class Builder {
        Intent mIntent;

        public Builder(Context context)
        {
            mIntent = new Intent(context, PairingConnectedActivity.class);
        }

        public Builder onBackNavigateToMain(boolean shouldOverrideBack)
        {
            mIntent.putExtra(KEY_OVERRIDE_BACK, shouldOverrideBack);
            return this;
        }

        public Intent build()
        {
            // Every call returns the same Intent instance, so a later onBackNavigateToMain also
            // changes intents that were already returned.
            return mIntent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paired_v2);

        // Must run before any back press, because onBackPressed depends on the flag it sets.
        parseArguments();

        // Paired with onActivityDestroyed in onDestroy so that the lifecycle manager sees matching
        // create and destroy calls.
        AppLifecycleManager.onActivityCreated(getApplicationContext());
        AnalyticsManager.setAdobeTrackState("Pairing", "pairing_sensor_connection_success", null);
    }

    private void parseArguments()
    {
        mShouldOverrideBack = getIntent().getBooleanExtra(KEY_OVERRIDE_BACK, false);
    }

    @Override
    public void onBackPressed()
    {
        // When true, the task is cleared back to the main screen. Otherwise finish returns to
        // whatever screen lies below this one.
        if (mShouldOverrideBack)
        {
            navigateToMainActivity();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppLifecycleManager.onActivityDestroyed(getApplicationContext());
    }

    @Override
    public void onSensorUpdate() {
        // If no shared firmware manager exists, the update tap does nothing and no screen opens.
        if (FirmwareManager.sharedInstance() != null)
        {
            FirmwareManager.sharedInstance().install();
            // install is called before the update screen opens, and this activity stays on the
            // stack beneath it.
            startActivity(new Intent(this, PairingFwUpdateActivity.class));
        }
    }

    @Override
    public void onDisconnect() {
        //Disconnect clicked, navigate back to main
        AnalyticsManager.setAdobeTrackInternalAction("Pairing", "pairing_sensor_connection_success", "disconnect", null);
        // Leaves through the same route as the overridden back press, clearing the task to the
        // main screen and finishing this one.
        navigateToMainActivity();
    }

    @Override
    public void onStartSession() {
        //Start Session is clicked, see if Android is on new OS and we need to ask about battery optimization
        AnalyticsManager.setAdobeTrackInternalAction("Pairing", "pairing_sensor_connection_success", "tracking_start", Collections.singletonList(new Pair<>("a.sessionStart", 1)));
        // The battery optimization query and settings action exist from API 23 (M). Older devices
        // start the session directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
            // If the app is already exempt, the session starts with no prompt.
            if (pm.isIgnoringBatteryOptimizations(packageName))
            {
                startSessionForReal();
            }
            else {
                //Settings needs to be modified - ask user to ignore battery optimizations for this app
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The settings action expects the app as a package URI, for example "package:"
                // followed by this app's package name.
                intent.setData(Uri.parse("package:" + packageName));
                // The session does not start here. It waits for the result that arrives in
                // onActivityResult.
                startActivityForResult(intent, IGNORE_BATTERY_OPTIMIZATION_REQUEST);
            }
        } else {
            startSessionForReal();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A denied or cancelled prompt gives a non-OK result, so nothing happens and the user
        // stays on this screen, free to tap start again.
        if (requestCode == IGNORE_BATTERY_OPTIMIZATION_REQUEST && resultCode == RESULT_OK) {
            startSessionForReal();
        }
    }

    private void startSessionForReal() {
        // If the sensor dropped while the settings prompt was showing, the start does nothing and
        // gives no feedback.
        if (BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED)
        {
            Intent trackingIntent = TrackingStartIntentFactory.getStartTrackingIntent(this);
            // CLEAR_TOP removes any activities above an existing tracking instance in the task,
            // and finish removes this screen too.
            trackingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(trackingIntent);
            finish();
        }
    }

    private void navigateToMainActivity() {
        Intent mainActivityIntent = new MainActivity.IntentBuilder(this).build();
        // Same clearing as in startSessionForReal: any activities above an existing main screen
        // are removed, then this one finishes.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivityIntent);
        finish();
    }
}
