/*
 * Routes FeedFragment's fine location request through PermissionUtils. If the permission is
 * already held, it goes straight to requestFineLocationPermission; otherwise it shows a rationale
 * or asks the system. The result callback then sends the fragment to the same method or to one of
 * its two denial messages.
 */
package net.bridevex.ski.uiv2.main.feed;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FeedFragmentPermissionsDispatcher {
    /**
     * Request code 0 tags the system prompt, so onRequestPermissionsResult handles only its own
     * answer.
     */
    private static final int REQUEST_REQUESTFINELOCATIONPERMISSION = 0;
    private static final String[] PERMISSION_REQUESTFINELOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

    private FeedFragmentPermissionsDispatcher() {
    }

    static void requestFineLocationPermissionWithPermissionCheck(FeedFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTFINELOCATIONPERMISSION)) {
            target.requestFineLocationPermission();
        } else {
            // The rationale appears when the user has declined before. The PermissionRequest
            // object lets that UI either re-ask or give up.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTFINELOCATIONPERMISSION)) {
                target.showFineLocationPermissionRationale(new FeedFragmentRequestFineLocationPermissionPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_REQUESTFINELOCATIONPERMISSION, REQUEST_REQUESTFINELOCATIONPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(FeedFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_REQUESTFINELOCATIONPERMISSION:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.requestFineLocationPermission();
            } else {
                // After a denial, a false rationale flag means the user chose not to be asked
                // again, so the never-ask message replaces the plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTFINELOCATIONPERMISSION)) {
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

    private static final class FeedFragmentRequestFineLocationPermissionPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so an open rationale does not keep a finished fragment alive. proceed and
         * cancel do nothing once the fragment is gone.
         */
        private final WeakReference<FeedFragment> weakTarget;

        private FeedFragmentRequestFineLocationPermissionPermissionRequest(FeedFragment target) {
            this.weakTarget = new WeakReference<FeedFragment>(target);
        }

        @Override
        public void proceed() {
            FeedFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_REQUESTFINELOCATIONPERMISSION, REQUEST_REQUESTFINELOCATIONPERMISSION);
        }

        @Override
        public void cancel() {
            FeedFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForFineLocation();
        }
    }
}
