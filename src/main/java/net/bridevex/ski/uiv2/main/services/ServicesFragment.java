/*
 * Builds the services screen: after inflating and binding its layout, it sets three switches from
 * stored preferences and fills a version label, then reacts to taps. Many tap handlers first log
 * an analytics action, then push another services fragment through showFragment, open a help or
 * confirm dialog, or start a pairing activity chosen by the sensor's connection state. Switch
 * changes go straight to PreferencesManager, so the next initUi reads back what the user last
 * chose. Logging out clears the session, restarts at the splash screen and finishes the host
 * activity.
 */
package net.bridevex.ski.uiv2.main.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.util.Arrays;
import java.util.Collections;

import net.bridevex.ski.R;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.PreferencesManager;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.ski.uimanagersv2.AnalyticsManager;
import net.bridevex.ski.uimanagersv2.AuthManager;
import net.bridevex.ski.uimanagersv2.BannerActionManager;
import net.bridevex.ski.uiv2.DialogsProvider;
import net.bridevex.ski.uiv2.SplashActivity;
import net.bridevex.ski.uiv2.UpSkiDialog;
import net.bridevex.ski.uiv2.main.MainFragment;
import net.bridevex.ski.uiv2.main.services.bestgearforyou.ServicesBestGearForYouListFragment;
import net.bridevex.ski.uiv2.main.services.insurance.purchase.ServicesInsurancePurchaseFragment;
import net.bridevex.ski.uiv2.main.services.legal.ServicesLegalFragment;
import net.bridevex.ski.uiv2.main.services.skilessons.ServicesSkiLessonsListFragment;
import net.bridevex.ski.uiv2.main.services.skipass.ServicesSkiPassPurchaseFragment;
import net.bridevex.ski.uiv2.main.services.userprofile.ServicesUserProfileFragment;
import net.bridevex.ski.uiv2.pairing.connected.PairingConnectedActivity;
import net.bridevex.ski.uiv2.pairing.search.PairingSearchActivity;
import net.bridevex.ski.viewsv2.BaseHelpDialog;

/**
 * Overrides getTitle from MainFragment, and relies on the inherited showFragment and
 * onCreateViewBind, which are called here but not defined in this class.
 */
public class ServicesFragment extends MainFragment {

    /**
     * These fields are filled only once the view is bound, so code that reads them must run after
     * onCreateViewBind.
     */
    @BindView(R.id.skitest_switch) Switch skitestSwitch;
    @BindView(R.id.skitest_layout) LinearLayout skitestLayout;
    @BindView(R.id.app_version_text) TextView mAppVersionText;
    @BindView(R.id.fatigue_switch) Switch mFatigueSwitch;
    @BindView(R.id.skianalysis_switch) Switch mSkianalysisSwitch;

    /**
     * Takes no arguments, so each call returns a new fragment with no Bundle.
     */
    public static ServicesFragment getInstance() {
        return new ServicesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view the parent returns is discarded; the view handed back is this fragment's own
        // layout, inflated with attachToRoot false so the container adds it later.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_services_v2, container, false);
        onCreateViewBind(view);
        // initUi dereferences the switch and text fields, so it is called only after
        // onCreateViewBind has had the view to bind them to.
        initUi();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, reporting the same screen name to both
        // Firebase and Adobe.
        AnalyticsManager.setFirebaseScreenView(getActivity(), "navigation_smart_services", getClass());
        AnalyticsManager.setAdobeTrackState("Main", "navigation_smart_services", null);
    }

    private void initUi() {
        // If the check-change listeners are already attached, setChecked fires them only when the
        // state changes, and they store the same value just read.
        mFatigueSwitch.setChecked(PreferencesManager.getFatigueDetector());
        mSkianalysisSwitch.setChecked(PreferencesManager.getSkiAnalysisDetector());
        skitestSwitch.setChecked(PreferencesManager.getSkiTestModeEnabled());
        mAppVersionText.setText("4.0.0-tda-prod");
        // The ski test row shows only when userprofile_skitype_enabled is true, and GONE also
        // removes its space from the layout.
        skitestLayout.setVisibility(getResources().getBoolean(R.bool.userprofile_skitype_enabled) ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getTitle() {
        return getString(R.string.services_title);
    }

    @OnClick(R.id.header_layout)
    public void onHeaderClicked() {
        // The header always takes clicks, but while services_header_cta_enabled is false a tap
        // does nothing, not even tracking.
        if (!getResources().getBoolean(R.bool.services_header_cta_enabled)) return;

        AnalyticsManager.setAdobeTrackInternalAction("Services", "services", "pro_machine", null);
        // The dialog's analytics screen is nested under the Main navigation screen. The negative
        // action only tracks a close and dismisses. The callback given to dismissCallback tracks
        // an external open, dismisses, then hands the CTA string to BannerActionManager, so that
        // action runs after the dialog is gone.
        new BaseHelpDialog.Builder(getContext(), getResources().getDisplayMetrics(), new AnalyticsManager.Adobe.ScreenWithParent("Services", "services_popup_promachine", new AnalyticsManager.Adobe.Screen("Main", "navigation_smart_services")))
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.ic_services_popup_image_v2)
                        .setStyleBigImage(true, "1500:2268")
                        .action(getResources().getString(R.string.services_headerpopup_btn_nor))
                        .negativeAction(getResources().getString(R.string.services_headerpopup_btn_negative_nor), dialog -> {
                            // adobe track
                            AnalyticsManager.setAdobeTrackInternalAction("Services", "services_promachine", "close", null);
                            // dismiss dialog
                            dialog.dismiss();
                        })
                        .build())
                .dismissCallback(dialog -> {
                    // adobe track
                    AnalyticsManager.setAdobeTrackExternalAction("Services", "services_promachine", "open_url", Collections.singletonList(new Pair<>("a.ctaExternalName", getResources().getString(R.string.services_headerpopup_cta_nor))));
                    // dismiss dialog
                    dialog.dismiss();
                    // banner action for content
                    BannerActionManager.doAction(getContext(), getResources().getString(R.string.services_headerpopup_cta_nor));
                })
                .show();
    }

    @OnClick(R.id.helvetia_layout)
    public void onHelvetiaLayoutClicked() {
        // Tracked as an external action with two parameters before the insurance purchase fragment
        // is pushed.
        AnalyticsManager.setAdobeTrackExternalAction("Services", "services", "helvetia", Arrays.asList(new Pair<>("a.insuranceStatus", "get"), new Pair<>("a.ctaExternalName", "Selly")));
        showFragment(new ServicesInsurancePurchaseFragment(), ServicesInsurancePurchaseFragment.getFragmentTag());
    }

    @OnClick(R.id.skipass_layout)
    public void onSkipassLayoutClicked() {
        // Tracked with a single external-name parameter, then the ski pass purchase fragment is
        // pushed.
        AnalyticsManager.setAdobeTrackExternalAction("Services", "services", "mypass", Collections.singletonList(new Pair<>("a.ctaExternalName", "MyPass")));
        showFragment(new ServicesSkiPassPurchaseFragment(), ServicesSkiPassPurchaseFragment.getFragmentTag());
    }

    @OnClick(R.id.skilessons_layout)
    public void onSkilessonsLayoutClicked() {
        // Unlike most neighbours, this handler and the best-gear one push their fragment without
        // any tracking.
        showFragment(new ServicesSkiLessonsListFragment(), ServicesSkiLessonsListFragment.getFragmentTag());
    }

    @OnClick(R.id.bestgearforyou_layout)
    public void onBestgearforyouLayoutClicked() {
        showFragment(new ServicesBestGearForYouListFragment(), ServicesBestGearForYouListFragment.getFragmentTag());
    }

    @OnClick(R.id.fatigue_info_button)
    public void onFatigueInfoButtonClicked() {
        // Both info dialogs pass their screen names to the builder as plain strings instead of a
        // Screen object, and their one action has no callback attached.
        new BaseHelpDialog.Builder(getActivity(), getResources().getDisplayMetrics(), "services_fatigue", "navigation_smart_services")
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.asset_fatigue_help_header_v2)
                        .title(getString(R.string.services_help_fatigue_dialog_title))
                        .subtitle(getString(R.string.services_help_fatigue_dialog_subtitle))
                        .warning(getString(R.string.services_help_fatigue_dialog_warning))
                        .action(getString(R.string.services_help_fatigue_dialog_action))
                        .build())
                .show();
    }

    @OnClick(R.id.skianalysis_info_button)
    public void onSkianalysisInfoButtonClicked() {
        new BaseHelpDialog.Builder(getActivity(), getResources().getDisplayMetrics(), "services_skianalysis", "navigation_smart_services")
                .addContent(new BaseHelpDialog.Content.Builder()
                        .headerImage(R.drawable.asset_skianalysis_help_header_v2)
                        .title(getString(R.string.services_help_skianalysis_dialog_title))
                        .subtitle(getString(R.string.services_help_skianalysis_dialog_subtitle))
                        .warning(getString(R.string.services_help_skianalysis_dialog_warning))
                        .action(getString(R.string.services_help_skianalysis_dialog_action))
                        .build())
                .show();
    }

    @OnClick(R.id.help_info_button)
    public void onHelpInfoButtonClicked() {
        // The Screen object passed here lets the help dialog report the Main navigation screen as
        // its parent.
        DialogsProvider.showHelpDialog(getActivity(), "navigation_smart_services", new AnalyticsManager.Adobe.Screen("Main", "navigation_smart_services"));
    }

    @OnClick(R.id.skimetrics_layout)
    public void onSkimetricsLayoutClicked() {
    }

    @OnClick(R.id.userprofile_layout)
    public void onUserprofileLayoutClicked() {
        // Tracks the tap, then pushes the user profile fragment.
        AnalyticsManager.setAdobeTrackInternalAction("Services", "services", "userprofile", null);
        showFragment(new ServicesUserProfileFragment(), ServicesUserProfileFragment.getFragmentTag());
    }

    @OnClick(R.id.quickstart_layout)
    public void onQuickstartLayoutClicked() {
        AnalyticsManager.setAdobeTrackInternalAction("Services", "services", "quickstart", null);
        // Quickstart opens a dialog rather than a fragment, so this screen stays underneath it.
        DialogsProvider.showQuickstartDialog(getActivity(), "navigation_smart_services");
    }

    @OnClick(R.id.connect_layout)
    public void onConnectLayoutClicked() {
        // Tracked to both Firebase and Adobe before navigating. Only the CONNECTED status opens
        // the connected screen; every other status opens the search screen.
        AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "services_connectsensor_action").build());
        AnalyticsManager.setAdobeTrackInternalAction("Services", "services", "connect_sensor", null);
        if (BLEManager.sharedInstance().sensorConnectionStatus() == ManagersEnums.SensorConnectionStatus.CONNECTED) {
            startActivity(new Intent(getContext(), PairingConnectedActivity.class));
        } else {
            startActivity(new Intent(getContext(), PairingSearchActivity.class));
        }
    }

    @OnClick(R.id.legal_layout)
    public void onLegalLayoutClicked() {
        AnalyticsManager.setAdobeTrackInternalAction("Services", "services", "legalinfo", null);
        // Tracks the tap, then pushes the legal fragment.
        showFragment(new ServicesLegalFragment(), ServicesLegalFragment.getFragmentTag());
    }

    @OnClick(R.id.logout_layout)
    public void onLogoutLayoutClicked() {
        AnalyticsManager.setAdobeTrackInternalAction("Services", "services", "logout", null);
        // The positive button logs out and the neutral one, labelled with the negative string,
        // cancels; each first tracks its choice to Firebase with a LOGOUT or CANCEL parameter and
        // to Adobe.
        new UpSkiDialog.Builder(getActivity(), "services_logout", "navigation_smart_services", new AnalyticsManager.Adobe.ScreenWithParent("Services", "services_logout", new AnalyticsManager.Adobe.Screen("Main", "navigation_smart_services")))
                .title(getString(R.string.logout_dialog_title))
                .message(getString(R.string.logout_dialog_subtitle))
                .positive(getString(R.string.logout_dialog_positive))
                .neutral(getString(R.string.logout_dialog_negative))
                .onPositive(dialog -> {
                    // firebase track
                    AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "services_logout_action").putParam("upski_logout_action", "LOGOUT").build());
                    // adobe track
                    AnalyticsManager.setAdobeTrackInternalAction("Services", "services_logout", "logout", null);
                    // actual logout and exit app to splash activity
                    AuthManager.logout(getContext());
                    // AuthManager.logout runs before the splash screen starts. CLEAR_TOP removes
                    // any activities above an existing SplashActivity in the task, and because
                    // getActivity returns null once the fragment is detached, the host is finished
                    // only if it is still attached.
                    Intent intent = new Intent(getContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // dismiss dialog
                    dialog.dismiss();
                    // close activity if possible
                    if (getActivity() != null) getActivity().finish();
                })
                .onNeutral(dialog -> {
                    // firebase track
                    AnalyticsManager.trackFirebaseEvent(new AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "services_logout_action").putParam("upski_logout_action", "CANCEL").build());
                    // adobe track
                    AnalyticsManager.setAdobeTrackInternalAction("Services", "services_logout", "cancel", null);
                    // dismiss dialog
                    dialog.dismiss();
                })
                .show();
    }

    @OnCheckedChanged(R.id.fatigue_switch)
    public void onFatigueCheckedChanged(CompoundButton view, boolean isChecked) {
        // Each switch writes its new state at once, with no separate save step, so leaving the
        // screen loses nothing.
        PreferencesManager.setFatigueDetector(isChecked);
    }

    @OnCheckedChanged(R.id.skianalysis_switch)
    public void onSkiAnalysisCheckedChanged(CompoundButton view, boolean isChecked) {
        // Same pattern as the fatigue switch: the ski analysis flag is stored on every change.
        PreferencesManager.setSkiAnalysisDetector(isChecked);
    }

    @OnCheckedChanged(R.id.skitest_switch)
    public void onSkitestCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The ski test flag is stored even while its row is hidden by the resource flag.
        PreferencesManager.setSkiTestModeEnabled(isChecked);
    }
}
