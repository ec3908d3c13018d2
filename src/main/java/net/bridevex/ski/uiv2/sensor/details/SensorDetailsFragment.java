/*
 * Shows the paired sensor's name, firmware revision and battery level, plus a firmware-update
 * button whose text and visibility follow the firmware manager's progress. Views get placeholders
 * in onCreateView and are filled in onStart from the user's stored Device and the battery manager.
 * After that, callbacks that SensorDetailsManagersListener forwards on the UI thread between
 * onResume and onPause keep them current. Button clicks go to the host activity through
 * SensorDetailsListener, which onAttach requires the activity to implement.
 */
package net.bridevex.ski.uiv2.sensor.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.auth.FirebaseAuth;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.battery.SensorBatteryManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.managers.firmware.FirmwareManager;
import net.bridevex.ski.model.Device;
import net.bridevex.ski.uiv2.UpSkiDialog;
import net.bridevex.ski.uiv2.BrideVexFragment;
import net.bridevex.ski.uiv2.pairing.fw_update.PairingFwUpdateActivity;
import net.bridevex.ski.utilities.Const;

public class SensorDetailsFragment extends BrideVexFragment {
    /**
     * Created in onCreateView and registered with the managers only between onResume and onPause,
     * so no manager callbacks reach this fragment while it is paused.
     */
    private SensorDetailsManagersListener mSensorListener;


    @BindView(R.id.name_text)
    TextView mNameText;

    @BindView(R.id.fwv_text)
    TextView mFwvText;

    @BindView(R.id.battery_text)
    TextView mBatteryText;

    @BindView(R.id.update_fwv_button)
    TextView mUpdateFwvButton;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // error verification
        if (!(getActivity() instanceof SensorDetailsListener)) {
            // Failing at attach time reports a wrong host at once instead of at the first button
            // click, and it is what lets getHostListener cast without checking.
            throw new RuntimeException("Host activity should implement SensorDetailsListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_sensor_details_v2, container, false);

        // Binding must come before initUi, which writes to the bound text views.
        onCreateViewBind(view);

        // The listener must exist before onStart and onResume, which call loadData and the
        // listener's onResume, and both of those use mSensorListener.
        init();

        initUi();

        return view;
    }

    @Override
    public boolean usesRealm() {
        // loadData reads the stored device through getRealm(), so this fragment declares that it
        // needs a Realm.
        return true;
    }


    //region Init UI and data

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the screen reloads name, firmware and battery from
        // stored data.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

        mSensorListener.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        mSensorListener.onPause();
    }

    private void init() {
        mSensorListener = new SensorDetailsManagersListener(this);
    }

    private void initUi() {

        // These placeholders stay in place when loadData finds no signed-in user or no device and
        // leaves the fields untouched.
        mNameText.setText(R.string.value_unavailable_placeholder);
        mFwvText.setText(R.string.value_unavailable_placeholder);
        mBatteryText.setText(R.string.value_unavailable_placeholder);
    }

    private void loadData() {

        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // With no signed-in user nothing is loaded, and the update button also keeps whatever
            // visibility it already had.
            return;
        }

        if (RealmManager.userHasDevice(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
            // has device
            Device device = RealmManager.getDeviceForUser(getRealm(), FirebaseAuth.getInstance().getCurrentUser().getUid());
            // The device can be null even when userHasDevice is true. In that case name and
            // firmware keep their placeholders, but the battery is still shown.
            if (device != null) {
                mNameText.setText(device.getName());
                mFwvText.setText(device.getFirmwareRevision());
            }

            // Reads the current level once. Later changes arrive through onBatteryChanged from the
            // listener.
            final int batteryLevel = SensorBatteryManager.sharedInstance().getBatteryLevel();

            // After this, the update button is made visible only when the status is READY. A null
            // status, given when there is no firmware manager, hides it like any other status.
            onBatteryChanged(batteryLevel);
        }

        // update firmware

        // updateFwv button is only visible when a firmware update is ready
        mUpdateFwvButton.setVisibility(mSensorListener.getFirmwareStatus() != FirmwareManager.FirmwareUpdateStatus.READY ? View.GONE : View.VISIBLE);
    }

    //endregion

    //region Callbacks

    public void onBatteryChanged(int batteryLevel) {
        // -2 and -1 mean no battery percentage is available
        if (batteryLevel == Const.BATTERY_NO_BT || batteryLevel == Const.BATTERY_NO_SENSOR) {
            mBatteryText.setText(R.string.value_unavailable_placeholder);
        } else {
            // Fills the percentage string with the raw level; for example, 80 is passed as the
            // argument of percentage_placeholder.
            mBatteryText.setText(getString(R.string.percentage_placeholder, batteryLevel));
        }
    }

    public void firmwareManagerNewFirmwareAvailable(String version) {
        // Showing the button with a starting text here lets the percentage callback then replace
        // that text as progress arrives.
        mUpdateFwvButton.setVisibility(View.VISIBLE);
        mUpdateFwvButton.setText(R.string.paired_device_details_update_starting);
    }

    public void firmwareManagerNoNewFirmwareAvailable() {
        mUpdateFwvButton.setVisibility(View.GONE);
    }

    public void firmwareManagerNewFirmwarePercentage(int percentage) {
        mUpdateFwvButton.setVisibility(View.VISIBLE);
        mUpdateFwvButton.setText(getString(R.string.paired_device_details_update_percentage, percentage));
    }

    public void firmwareManagerNewFirmwareReadyToInstall() {
        // Shows the button as ready and immediately asks the user, through the static dialog,
        // whether to install now.
        mUpdateFwvButton.setText(R.string.paired_device_details_update_ready);
        mUpdateFwvButton.setVisibility(View.VISIBLE);

        // Install firmware
        offerFirmwareInstall(getContext());

    }

    /**
     * Offers the ready firmware: install now and follow it on the update screen, or later.
     */
    public static void offerFirmwareInstall(Context context) {
        new UpSkiDialog.Builder(context)
                .title(context.getString(R.string.fwupdate_dialog_title))
                .message(context.getString(R.string.fwupdate_dialog_subtitle))
                .positive(context.getString(R.string.fwupdate_dialog_positive))
                .neutral(context.getString(R.string.fwupdate_dialog_negative))
                .onPositive((dialog) -> {
                    // The dialog closes first, so it goes away even when there is no firmware
                    // manager and the install is skipped.
                    dialog.dismiss();

                    if (FirmwareManager.sharedInstance() == null) {
                        return;
                    }

                    FirmwareManager.sharedInstance().install();

                    // The update screen is opened only after install() has been requested, and
                    // never when the firmware manager is missing.
                    context.startActivity(new Intent(context, PairingFwUpdateActivity.class));
                }).show();
    }

    public void firmwareManagerNewFirmwareInstalling() {
        mUpdateFwvButton.setText(R.string.paired_device_details_update_installing);
    }

    public void firmwareManagerNewFirmwareFinishInstall(boolean success, ManagersEnums.FirmwareManagerError error) {
        // The button is hidden whether the install succeeded or failed.
        mUpdateFwvButton.setVisibility(View.GONE);
    }


    //endregion

    // region Communication with host activity

    private SensorDetailsListener getHostListener() {
        // The cast matches the type that onAttach required of the host activity.
        return (SensorDetailsListener) getActivity();
    }

    //endregion

    // region Events

    @OnClick(R.id.start_session_button)
    public void onStartSessionButtonClicked() {
        getHostListener().onStartSession();
    }

    @OnClick(R.id.update_fwv_button)
    public void onUpdateFwvButtonClicked() {
        getHostListener().onSensorUpdate();
    }

    @OnClick(R.id.disconnect_button)
    public void onDisconnectButtonClicked() {

        if (FirebaseAuth.getInstance().getCurrentUser() != null
                && RealmManager.userHasDevice(FirebaseAuth.getInstance().getCurrentUser().getUid())) {

            // The stored device is removed before the Bluetooth disconnect. Both steps happen only
            // for a signed-in user who has a device.
            RealmManager.removeDeviceFromLoggedUser();
            BLEManager.sharedInstance().disconnectDevice(null);
        }

        // The host is told in every case, even when there was no device to remove.
        getHostListener().onDisconnect();
    }


    //endregion

    // region Interface for container activity

    public interface SensorDetailsListener {
        void onDisconnect();

        void onStartSession();

        void onSensorUpdate();
    }

    //endRegion
}
