/*
 * Guards the tracking button's action behind the fine location permission and routes the outcome
 * back to MainActivity. If the permission is already held, the action runs at once. Otherwise the
 * activity either shows a rationale that holds a request object, or the system permission dialog
 * opens directly. The activity must forward onRequestPermissionsResult here, so that a grant runs
 * the action and a denial chooses between the never-ask message and the denied message.
 */
package net.bridevex.ski.uiv2.main;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * The request code matched in onRequestPermissionsResult; any other code falls to the default
     * branch and is ignored.
     */
    private static final int REQUEST_CHECKLOCATIONPERMISSIONONTRACKINGFABCLICKED = 1;
    private static final String[] PERMISSION_CHECKLOCATIONPERMISSIONONTRACKINGFABCLICKED = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private MainActivityPermissionsDispatcher() {
    }

    static void checkLocationPermissionOnTrackingFabClickedWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKLOCATIONPERMISSIONONTRACKINGFABCLICKED)) {
            target.checkLocationPermissionOnTrackingFabClicked();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATIONPERMISSIONONTRACKINGFABCLICKED)) {
                target.showFineLocationPermissionRationale(new MainActivityCheckLocationPermissionOnTrackingFabClickedPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATIONPERMISSIONONTRACKINGFABCLICKED, REQUEST_CHECKLOCATIONPERMISSIONONTRACKINGFABCLICKED);
            }
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKLOCATIONPERMISSIONONTRACKINGFABCLICKED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkLocationPermissionOnTrackingFabClicked();
                } else {
                    // After a denial, if no rationale is due, the user chose not to be asked
                    // again, so the never-ask message is shown instead of the plain denied one.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATIONPERMISSIONONTRACKINGFABCLICKED)) {
                        target.showNeverAskForFineLocation();
                    } else {
                        target.showDeniedForFineLocation();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class MainActivityCheckLocationPermissionOnTrackingFabClickedPermissionRequest implements PermissionRequest {
        /**
         * Weak so that a rationale dialog kept around does not hold on to the activity; once the
         * activity has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<MainActivity> weakTarget;

        private MainActivityCheckLocationPermissionOnTrackingFabClickedPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATIONPERMISSIONONTRACKINGFABCLICKED, REQUEST_CHECKLOCATIONPERMISSIONONTRACKINGFABCLICKED);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForFineLocation();
        }
    }
}
