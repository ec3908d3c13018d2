package net.bridevex.ski.permissionsv2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import net.bridevex.ski.R;

import permissions.dispatcher.PermissionRequest;

public class PermissionsHelper {
    public static boolean isPermissionGranted(Context context, String permission) {
        return isAtLeastOnePermissionGranted(context, permission);
    }

    public static boolean isAtLeastOnePermissionGranted(Context context, String... permissions) {
        for (String permission: permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void showRationaleForFineLocation(Context context, final PermissionRequest request) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.permission_coarse_location_rationale)
                .setPositiveButton(R.string.permission_rationale_allow, (dialogInterface, i) -> request.proceed())
                .setNegativeButton(R.string.permission_rationale_deny, (dialogInterface, i) -> request.cancel())
                .show();
    }

    public static void showDeniedForFineLocation(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.permission_coarse_location_deniend)
                .setPositiveButton(R.string.all_understood, (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    public static void showNeverAskForFineLocation(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.permission_coarse_location_never_ask)
                .setPositiveButton(R.string.all_understood, (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }
}
