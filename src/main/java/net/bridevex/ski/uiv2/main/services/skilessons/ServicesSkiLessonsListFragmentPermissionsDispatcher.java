/*
 * Routes the fragment's fine location request. If the permission is already held, it calls
 * requestCoarseLocationPermission directly; otherwise it shows the rationale or asks the system.
 * The answer comes back through onRequestPermissionsResult with this request code. A refusal goes
 * to the never-ask-again handler when the system would no longer show a rationale, and to the
 * denied handler otherwise.
 */
package net.bridevex.ski.uiv2.main.services.skilessons;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class ServicesSkiLessonsListFragmentPermissionsDispatcher {
  /**
   * Results that carry any other request code are ignored in onRequestPermissionsResult.
   */
  private static final int REQUEST_REQUESTCOARSELOCATIONPERMISSION = 3;

  private static final String[] PERMISSION_REQUESTCOARSELOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private ServicesSkiLessonsListFragmentPermissionsDispatcher() {
  }

  static void requestCoarseLocationPermissionWithPermissionCheck(@NonNull ServicesSkiLessonsListFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTCOARSELOCATIONPERMISSION)) {
      target.requestCoarseLocationPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCOARSELOCATIONPERMISSION)) {
        target.showFineLocationPermissionRationale(new ServicesSkiLessonsListFragmentRequestCoarseLocationPermissionPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_REQUESTCOARSELOCATIONPERMISSION, REQUEST_REQUESTCOARSELOCATIONPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull ServicesSkiLessonsListFragment target, int requestCode, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTCOARSELOCATIONPERMISSION:
      // An empty grantResults array counts as not granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestCoarseLocationPermission();
      } else {
        // After a refusal, the absence of a rationale means the user chose not to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCOARSELOCATIONPERMISSION)) {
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

  private static final class ServicesSkiLessonsListFragmentRequestCoarseLocationPermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a destroyed fragment in memory.
     * proceed and cancel do nothing once the fragment has been collected.
     */
    private final WeakReference<ServicesSkiLessonsListFragment> weakTarget;

    private ServicesSkiLessonsListFragmentRequestCoarseLocationPermissionPermissionRequest(ServicesSkiLessonsListFragment target) {
      this.weakTarget = new WeakReference<ServicesSkiLessonsListFragment>(target);
    }

    @Override
    public void proceed() {
      ServicesSkiLessonsListFragment target = weakTarget.get();
      if (target == null) return;
      // Uses the same request code, so the answer lands in the same switch case as a direct
      // request.
      target.requestPermissions(PERMISSION_REQUESTCOARSELOCATIONPERMISSION, REQUEST_REQUESTCOARSELOCATIONPERMISSION);
    }

    @Override
    public void cancel() {
      ServicesSkiLessonsListFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForFineLocation();
    }
  }
}
