/*
 * Same storage-permission flow as MainPermissionHelper, but for the checkpermision screen and with
 * request code 5: on API 30 and later, or once both permissions are held, it opens the main
 * activity; otherwise it asks for them.
 */
package com.telnetra.cacheclean;

import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.permission.PermissionUtils;

public final class PermissionHelper {
    public static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    public static void requestStoragePermissions(checkpermision checkpermission) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            checkpermission.openMainActivity();
            return;
        }
        String[] permissions = storagePermissions;
        if (PermissionUtils.hasPermissions(checkpermission, permissions)) {
            checkpermission.openMainActivity();
        } else {
            ActivityCompat.requestPermissions(checkpermission, permissions, 5);
        }
    }

    public static void handlePermissionResult(checkpermision checkpermission, int requestCode, int[] grantResults) {
        // Results with any other code are ignored; a denial goes to showDeniedDialog or
        // onPermissionRationale depending on PermissionUtils.shouldShowRationale.
        if (requestCode == 5) {
            if (PermissionUtils.allGranted(grantResults)) {
                checkpermission.openMainActivity();
            } else if (!PermissionUtils.shouldShowRationale(checkpermission, storagePermissions)) {
                checkpermission.showDeniedDialog();
            } else {
                checkpermission.onPermissionRationale();
            }
        }
    }
}
