/*
 * Routes the fine location permission check for MapFragment.showUserPositionOnMap through the
 * permissions.dispatcher helpers. The entry method calls through at once when permission is held.
 * Otherwise it has the fragment show a rationale with a request object, or it requests the
 * permission directly. The fragment forwards its permission result to onRequestPermissionsResult,
 * which then calls through or reports the kind of denial.
 */
package net.bridevex.ski.uiv2.tracking.items;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Wrapper class to separate permission code from app code
 */
@SuppressWarnings("all")
final class MapFragmentPermissionsDispatcher {
  /**
   * Request code matched in onRequestPermissionsResult. Any other code falls to the default branch
   * and is ignored.
   */
  private static final int REQUEST_SHOWUSERPOSITIONONMAP = 2;

  private static final String[] PERMISSION_SHOWUSERPOSITIONONMAP = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private MapFragmentPermissionsDispatcher() {
  }

  static void showUserPositionOnMapWithPermissionCheck(@NonNull MapFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWUSERPOSITIONONMAP)) {
      target.showUserPositionOnMap();
    } else {
      // A rationale is shown when the system reports the user declined before. The request object
      // lets the fragment's rationale UI either proceed to the request or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWUSERPOSITIONONMAP)) {
        target.showLocationPermissionRationale(new MapFragmentShowUserPositionOnMapPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_SHOWUSERPOSITIONONMAP, REQUEST_SHOWUSERPOSITIONONMAP);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull MapFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWUSERPOSITIONONMAP:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showUserPositionOnMap();
      } else {
        // After a denial, no rationale means the user chose not to be asked again, so the
        // never-ask message is shown instead of the plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWUSERPOSITIONONMAP)) {
          target.showNeverAskForLocation();
        } else {
          target.showDeniedForLocation();
        }
      }
        break;
      default:
        break;
    }
  }

  private static final class MapFragmentShowUserPositionOnMapPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending rationale from holding the fragment. proceed and cancel do
     * nothing once it has been cleared.
     */
    private final WeakReference<MapFragment> weakTarget;

    private MapFragmentShowUserPositionOnMapPermissionRequest(MapFragment target) {
      this.weakTarget = new WeakReference<MapFragment>(target);
    }

    @Override
    public void proceed() {
      MapFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SHOWUSERPOSITIONONMAP, REQUEST_SHOWUSERPOSITIONONMAP);
    }

    @Override
    public void cancel() {
      MapFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
