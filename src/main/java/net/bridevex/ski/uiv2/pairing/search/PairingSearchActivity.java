/*
 * Scans for BLE sensors and shows one of three scenes in a shared root frame: searching, not
 * found, or a sorted list of found devices. BLE manager callbacks drive the state: a scan start
 * resets the found map and shows the searching scene, each new address switches to the running
 * found list, and a scan stop picks not found or the finished list by map size. mUiState makes
 * repeated calls skip transitions and rebinding. Tapping a device shows a connecting dialog, drops
 * stored and connected devices, arms a 20-second timeout and connects; the connect callback opens
 * the connected screen.
 */
package net.bridevex.ski.uiv2.pairing.search;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.Scene;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.ble.BLEManagerInterface;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.AppLifecycleManager;
import net.bridevex.ski.uiv2.UpSkiDialog;
import net.bridevex.ski.uiv2.BrideVexActivity;
import net.bridevex.ski.uiv2.pairing.connected.PairingConnectedActivity;
import net.bridevex.ski.uiv2.pairing.search.dialog.PairingConnectingDialog;
import net.bridevex.ski.uiv2.tracking.TrackingStartIntentFactory;

import timber.log.Timber;

/**
 * Pairing section search activity
 */
public class PairingSearchActivity extends BrideVexActivity implements BLEManagerInterface, FoundDevicesAdapter.FoundDevicesClickListener {

	/**
	 * Source-retained marker that limits mUiState to the four UISTATE values; it has no runtime
	 * effect.
	 */
	@IntDef({UISTATE_SEARCHING, UISTATE_FOUND_RUNNING, UISTATE_FOUND_FINISHED, UISTATE_NOTFOUND})
	@Retention(RetentionPolicy.SOURCE)
	public @interface UiState {}

	/**
	 * The values are only tested for equality, so their order carries no meaning.
	 */
	public static final int UISTATE_SEARCHING = 1;
	public static final int UISTATE_FOUND_RUNNING = 2;
	public static final int UISTATE_FOUND_FINISHED = 3;
	public static final int UISTATE_NOTFOUND = 4;

	// Request code for the "enable bluetooth" system dialog
	private static final int REQUEST_ENABLE_BT = 1000;

	/**
	 * Named devices sort before unnamed ones; two named devices compare by name and two unnamed
	 * ones (null or empty name) by address. For example "Zed", an unnamed device and "Alpha" sort
	 * to "Alpha", "Zed", then the unnamed one; String.compareTo is case-sensitive, so "Zed" would
	 * also precede "alpha".
	 */
	private static final Comparator<BluetoothDevice> SORTING_COMPARATOR = (o1, o2) -> {
		if (TextUtils.isEmpty(o1.getName()) && TextUtils.isEmpty(o2.getName())) {
			return o1.getAddress().compareTo(o2.getAddress());
		}
		else if (!TextUtils.isEmpty(o1.getName()) && !TextUtils.isEmpty(o2.getName())) {
			return o1.getName().compareTo(o2.getName());
		}
		else if (!TextUtils.isEmpty(o1.getName()))
			return -1;
		else return 1;
	};

	/**
	 * Root container into which every scene below is swapped.
	 */
	@BindView(R.id.scene_root)
	FrameLayout mSceneRoot;

	/**
	 * TransitionManager.go replaces the root's content with the scene's layout, so findViewById
	 * calls after a transition find that scene's views.
	 */
	private Scene mSceneSearching;
	private Scene mSceneNotFound;
	private Scene mSceneFound;

	/**
	 * Starting at SEARCHING makes the first goToSearchingScene call from initUi skip the
	 * transition and tracking call and only start the spinner.
	 */
	@UiState
	private int mUiState = UISTATE_SEARCHING;

	// List of the devices found during scanning
	private Map<String, BluetoothDevice> mFoundDevices;

	// Found devices UI
	private FoundSceneBinding mFoundSceneBinding;

	/**
	 * Recreated on every bindFoundScene; updateFoundSceneDevices writes into whichever adapter was
	 * bound last.
	 */
	private FoundDevicesAdapter mAdapter;

	// Connection dialog while waiting for the sensor to connect
	private UpSkiDialog mConnectingDialog;
	/**
	 * Set by the connect callback and reset on each tap; the timeout and the dialog callback only
	 * disconnect while it is false.
	 */
	private boolean mDidConnect = false;
	/**
	 * Created on the first tap and reused; its pending callbacks are cleared on each new tap, by
	 * the dialog callback and in onDestroy.
	 */
	private Handler mConnectionTimeoutHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pairing_v2);
		ButterKnife.bind(this);

		init();
		// initUi reads mSceneRoot, which is only set by the bind call above.
		initUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so manager callbacks are handled while the
		// screen is in the foreground.
		BLEManager.sharedInstance().addListener(this);

		//Check bluetooth status
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// Without the Bluetooth service the method returns with the listener registered but no
		// scan started.
		if(bluetoothManager == null) return;

		// Bluetooth off launches the system enable dialog, whose answer arrives in
		// onActivityResult; otherwise a scan starts only in the searching state, so a shown result
		// list or not-found scene is kept on resume.
		if (!bluetoothManager.getAdapter().isEnabled()) {
			AnalyticsManager.setFirebaseScreenView(this, "alert_bt_off", getClass());
			AnalyticsManager.setAdobeTrackState("Alerts", "alert_bt_off", null);
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		}
		else if (mUiState == UISTATE_SEARCHING) {
			BLEManager.sharedInstance().startScan(null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		BLEManager.sharedInstance().stopScan();
		BLEManager.sharedInstance().removeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Declining to enable Bluetooth closes this screen with a slide animation; other request
		// codes only reach super.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
			// User doesn't want to activate bluetooth, close pairing activity
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		else if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			// Bluetooth activated, start scanning
			BLEManager.sharedInstance().startScan(null);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The dialog and any pending timeout are cleared so the delayed callback cannot run after
		// the activity is gone.
		super.onDestroy();

		// If we're destroyed while connecting, close the connecting dialog
		if (mConnectingDialog != null) {
			mConnectingDialog.dismiss();
			mConnectingDialog = null;
		}

		if (mConnectionTimeoutHandler != null) {
			// A null token removes every pending callback and message on this handler, here the
			// 20-second timeout.
			mConnectionTimeoutHandler.removeCallbacksAndMessages(null);
		}

		AppLifecycleManager.onActivityDestroyed(getApplicationContext());
	}

	/**
	 * Initialize all the pre-UI elements
	 */
	private void init() {
		// Paired with the onActivityDestroyed call in onDestroy.
		AppLifecycleManager.onActivityCreated(getApplicationContext());
		mFoundDevices = new HashMap<>();
	}

	/**
	 * Initialize the UI elements
	 */
	private void initUi() {
		// All three scenes share mSceneRoot; only the one last passed to TransitionManager.go is
		// shown.
		mSceneSearching = Scene.getSceneForLayout(mSceneRoot, R.layout.activity_pairing_searching_v2, this);
		mSceneNotFound = Scene.getSceneForLayout(mSceneRoot, R.layout.activity_pairing_notfound_v2, this);
		mSceneFound = Scene.getSceneForLayout(mSceneRoot, R.layout.activity_pairing_found_v2, this);

		goToSearchingScene();
	}

	/* BLEManagerInterface */
	@Override
	public void BLEManagerBLEStatusChanged(ManagersEnums.BLEStatus status) {
		// Status changes while not resumed are ignored; onResume then starts the scan itself if
		// still searching.
		if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && status == ManagersEnums.BLEStatus.ON) {
			Timber.d("BLE going ON");
			BLEManager.sharedInstance().startScan(null);
		}
	}

	@Override
	public void BLEManagerDidDiscoverDevice(BluetoothDevice device) {
		Timber.d("New BLE device discovered: %1$s", device.getAddress());
		// A repeated address changes nothing, so the list is not refreshed.
		if (mFoundDevices.containsKey(device.getAddress())) {
			Timber.d("BLE device already found, ignoring list update");
			return;
		}

		// Add the device to the list of scanned devices
		mFoundDevices.put(device.getAddress(), device);

		onNewDeviceFound();
	}

	@Override
	public void BLEManagerConnectingDevice(String deviceAddress) {
		// Nothing
	}

	@Override
	public void BLEManagerDidDisconnectDevice(String deviceAddress) {
		// Nothing
	}

	@Override
	public void BLEManagerDidConnectDevice(String deviceAddress) {
		// Set first so the pending timeout returns without disconnecting.
		mDidConnect = true;
		if (mConnectingDialog != null) {
			mConnectingDialog.dismiss();
			mConnectingDialog = null;
		}
		// runOnUiThread runs the start at once on the UI thread and posts it when called from
		// another thread.
		runOnUiThread(() -> startActivity(new PairingConnectedActivity.Builder(PairingSearchActivity.this).onBackNavigateToMain(true).build()));
	}

	@Override
	public void BLEManagerDidStopScanning() {
		// An empty map means no device was reported since the last scan start, giving the
		// not-found scene; otherwise the list stays with the finished buttons.
		if (mFoundDevices.size() == 0) {
			// Go to "not found"
			goToNotFoundScene();
		}
		else {
			// Go to "devices found, finished"
			goToFoundSceneFinished();
		}
	}

	@Override
	public void BLEManagerDidStartScanning() {
		// A fresh map drops earlier results, so a retry starts from an empty list.
		mFoundDevices = new HashMap<>();
		goToSearchingScene();
	}

	@Override
	public void BLEManagerDidReceiveRSSI(int rssi) {
	    // Nothing
    }
	/* END BLEManagerInterface */

	/**
	 * Handle when we find a new BLE device, if it wasn't found already
	 */
	private void onNewDeviceFound() {
		// Its only caller has just added an address, so this moves to the running found scene and
		// refreshes the list.
		if (mFoundDevices.size() > 0) {
			goToFoundSceneRunning();
		}
	}

	/**
	 * Change scene to search
	 */
	private void goToSearchingScene() {
		// The transition and tracking run only when arriving from another state; the spinner below
		// is restarted on every call.
		if (mUiState != UISTATE_SEARCHING) {
			TransitionManager.go(mSceneSearching, new Fade());
			AnalyticsManager.setAdobeTrackState("Pairing", "pairing_searcing", null);
		}

		mUiState = UISTATE_SEARCHING;

		ImageView loadingImg = findViewById(R.id.loading_image);
		// One full turn about the image centre every 2000 ms, linear and endless, giving 180
		// degrees per second.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(2000);
		loadingImg.startAnimation(rotate);
	}

	/**
	 * Change scene to not found
	 */
	private void goToNotFoundScene() {
		if (mUiState != UISTATE_NOTFOUND) {
			TransitionManager.go(mSceneNotFound, new Fade());
			AnalyticsManager.setAdobeTrackState("Pairing", "pairing_no_sensor_found", null);
		}

		mUiState = UISTATE_NOTFOUND;

		// Listeners are attached after the transition because these buttons belong to the newly
		// entered scene; retry restarts the scan, whose start callback returns to searching.
		Button retryButton = findViewById(R.id.retry_button);
		retryButton.setOnClickListener(v -> {
			AnalyticsManager.setAdobeTrackInternalAction("Pairing", "pairing_no_sensor_found", "search_again", null);
			BLEManager.sharedInstance().startScan(null);
		});

		Button gpsOnlyButton = findViewById(R.id.gpsonly_button);
		gpsOnlyButton.setOnClickListener(v -> onGoGpsOnlyClicked());
	}

	/**
	 * Change scene to found (generic)
	 */
	private void goToFoundScene() {
		// Both found states share one scene, so moving between running and finished keeps the same
		// views without a transition.
		if (mUiState != UISTATE_FOUND_RUNNING && mUiState != UISTATE_FOUND_FINISHED) {
			TransitionManager.go(mSceneFound, new Fade());
		}
	}

	/**
	 * Change scene to devices found, scanning running
	 */
	private void goToFoundSceneRunning() {
		goToFoundScene();

		// Binding happens only on a state change, after goToFoundScene has put the found layout in
		// place; during a running scan retry is hidden and only GPS-only is offered.
		if (mUiState != UISTATE_FOUND_RUNNING) {
			mUiState = UISTATE_FOUND_RUNNING;

			// Initialize layout
			bindFoundScene();

			mFoundSceneBinding.retryButton.setVisibility(View.GONE);
			mFoundSceneBinding.gpsonlyButton.setVisibility(View.VISIBLE);
			mFoundSceneBinding.gpsonlyButton.setOnClickListener(view -> onGoGpsOnlyClicked());

			AnalyticsManager.setAdobeTrackState("Pairing", "pairing_sensors_found", null);
		}

		// Runs on every call even without a state change, so each new device refreshes the list.
		updateFoundSceneDevices();
	}

	/**
	 * Change scene to devices found, scanning finished
	 */
	private void goToFoundSceneFinished() {
		goToFoundScene();

		// Entering the finished state rebinds the same views and shows both buttons with new
		// listeners.
		if (mUiState != UISTATE_FOUND_FINISHED) {
			mUiState = UISTATE_FOUND_FINISHED;

			// Initialize layout
			bindFoundScene();

			mFoundSceneBinding.retryButton.setVisibility(View.VISIBLE);
			mFoundSceneBinding.gpsonlyButton.setVisibility(View.VISIBLE);

			mFoundSceneBinding.retryButton.setOnClickListener(v -> {
				AnalyticsManager.setAdobeTrackInternalAction("Pairing", "pairing_sensors_found", "search_again", null);
				BLEManager.sharedInstance().startScan(null);
			});

			mFoundSceneBinding.gpsonlyButton.setOnClickListener(v -> {
				AnalyticsManager.setAdobeTrackInternalAction("Pairing", "pairing_sensors_found", "gps_only", null);
				onGoGpsOnlyClicked();
			});
		}

		updateFoundSceneDevices();
	}
	   
	/**
	 * Bind the found devices UI
	 */
	private void bindFoundScene() {
		// The binding looks up the three views in the activity's current content, so the found
		// scene must already be shown.
		mFoundSceneBinding = new FoundSceneBinding(this);

		mFoundSceneBinding.sensorsFoundRv.setLayoutManager(new LinearLayoutManager(this));
		// Going from running to finished keeps the same RecyclerView, so without this check a
		// second divider would be added.
		if (mFoundSceneBinding.sensorsFoundRv.getItemDecorationCount() == 0) {
			mFoundSceneBinding.sensorsFoundRv.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
		}

		mAdapter = new FoundDevicesAdapter(this);
		mFoundSceneBinding.sensorsFoundRv.setAdapter(mAdapter);
	}

	/**
	 * Update the devices in the list
	 */
	private void updateFoundSceneDevices() {
		// The map values are copied and sorted by SORTING_COMPARATOR, and a new list goes to the
		// adapter on every refresh.
		List<BluetoothDevice> devices = new ArrayList<>(mFoundDevices.values());
		Collections.sort(devices, SORTING_COMPARATOR);

		mAdapter.setDevices(devices);
	}

	/**
	 * Found Device Clicked event callback from the adapter
	 * @param device The clicked device
     */
	@Override
	public void onFoundDeviceClicked(final BluetoothDevice device) {
		AnalyticsManager.setAdobeTrackInternalAction("Pairing", "pairing_sensors_found", "tap_sensor", Collections.singletonList(new Pair<>("a.sensorInteracion", 1)));
        AnalyticsManager.setAdobeTrackState("Pairing", "pairing_sensor_connecting", null);

        // The dialog callback clears the timeout and disconnects the tapped device only if no
        // connection has been reported.
        mConnectingDialog = PairingConnectingDialog.show(this, dialogInterface -> {
			if (dialogInterface != null) {
				dialogInterface.dismiss();
			}

			// Disconnect from same device
			if (!mDidConnect) {
				if (mConnectionTimeoutHandler != null) {
					mConnectionTimeoutHandler.removeCallbacksAndMessages(null);
				}
				BLEManager.sharedInstance().disconnectDevice(device);
			}
		});

		// Clearing here leaves only the newest tap's timeout pending.
		if(mConnectionTimeoutHandler == null) {
			mConnectionTimeoutHandler = new Handler();
		}else{
			mConnectionTimeoutHandler.removeCallbacksAndMessages(null);
		}

		// Repeats until RealmManager reports no stored device for the current user's uid.
		while(RealmManager.userHasDevice(FirebaseAuth.getInstance().getCurrentUser().getUid())){
			RealmManager.removeDeviceFromLoggedUser();
		}

		// First of all, disconnect from any device
        BLEManager.sharedInstance().disconnectDevice(null);

        mDidConnect = false;
        // After 20000 ms without a connect callback the tapped device is disconnected and the
        // dialog closed; the timeout popup shows only if the screen is resumed.
        mConnectionTimeoutHandler.postDelayed(() -> {
			if (mDidConnect)
				return;
			BLEManager.sharedInstance().disconnectDevice(device);

			if (mConnectingDialog != null) {
				mConnectingDialog.dismiss();
				mConnectingDialog = null;
			}

			if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
				showConnectionTimeoutPopup();
		}, 20000);

		// The connection starts only after the timeout is armed and mDidConnect is reset, so a
		// connect callback is never lost to a later reset.
		BLEManager.sharedInstance().connectDevice(device);
	}

	/**
	 * Shows up dialog for connection timeout
	 */
	private void showConnectionTimeoutPopup() {
		AnalyticsManager.setAdobeTrackState("Pairing", "pairing_sensor_connection_timeout", null);

		new UpSkiDialog.Builder(this)
				.title(getString(R.string.pairing_dialog_connection_timeout_title))
				.message(getString(R.string.pairing_dialog_connection_timeout_message))
				.positive(getString(R.string.pairing_dialog_connection_timeout_positive))
				.show();
	}

	/**
	 * GPS Only button clicked
	 */
	private void onGoGpsOnlyClicked() {
		Timber.d("Go GPS only clicked");

		AnalyticsManager.setAdobeTrackInternalAction("Pairing", "pairing_no_sensor_found", "gps_only", null);
		Intent mainIntent = TrackingStartIntentFactory.getStartTrackingIntent(this, true);
		// With CLEAR_TOP, activities above an existing instance of the target are removed; this
		// screen then finishes.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);

		finish();
	}

	/**
	 * Handle the devices found UI
	 */
	public static class FoundSceneBinding {

		/**
		 * Holds the found scene's retry button, GPS-only button and list; built anew in
		 * bindFoundScene after each entry into a found state.
		 */
		@BindView(R.id.retry_button)
		Button retryButton;

		@BindView(R.id.gpsonly_button)
		Button gpsonlyButton;

		@BindView(R.id.sensors_found_rv)
		RecyclerView sensorsFoundRv;

		public FoundSceneBinding(Activity activity) {
			ButterKnife.bind(this, activity);
		}
	}
}
