/*
 * Drives the storage-permission flow for the main activity: on API 30 and later it rescans at
 * once, and below that it rescans only when both storage permissions are held, otherwise asking
 * for them with request code 2. handlePermissionResult acts only on that same code, so the two
 * numbers must stay equal.
 */
package com.telnetra.cacheclean;

import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.permission.PermissionUtils;

public final class MainPermissionHelper {
    public static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    public static void requestStoragePermissions(main main) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            main.rescanCache();
            return;
        }
        String[] permissions = storagePermissions;
        if (PermissionUtils.hasPermissions(main, permissions)) {
            main.rescanCache();
        } else {
            ActivityCompat.requestPermissions(main, permissions, 2);
        }
    }

    public static void handlePermissionResult(main main, int requestCode, int[] grantResults) {
        if (requestCode == 2) {
            if (PermissionUtils.allGranted(grantResults)) {
                main.rescanCache();
            } else if (!PermissionUtils.shouldShowRationale(main, storagePermissions)) {
                main.showSettingsDialog();
            } else {
                main.showPermissionDialog();
            }
        }
    }
}
