/*
 * Robolectric tests for the checkpermision gate. With all-files access denied, its button opens
 * the system all-files settings page; on a later restart after access is allowed, it starts
 * MainActivity2 and finishes. Below Android 11 it asks for the runtime storage permissions with
 * request code 5. A denial shows a dialog that leads to the app's details settings, and a grant
 * moves on to MainActivity2. allFilesAccess changes the app-op the tests toggle, and nextScreen
 * names whichever screen the gate started last.
 */
package com.telnetra.cacheclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The launcher without storage access: the permission screen, its button and the way on. */
@RunWith(RobolectricTestRunner.class)
public class CheckPermisionTest {

    /**
     * Sets the all-files storage app-op for this process's uid in the shadow AppOpsManager.
     */
    static void allFilesAccess(int mode) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), "com.telnetra.cacheclean", mode);
    }

    static String nextScreen(checkpermision gate) {
        Intent next = shadowOf(gate).getNextStartedActivity();
        // Settings intents are identified by their action, explicit intents by target class. This
        // consumes the intent, so a second call sees the next one.
        return next.getAction() != null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void withoutAllFilesAccessTheGateSendsToSettingsAndOnOnceGranted() {
        // Gives the environment an external storage directory inside the app's files dir.
        ShadowEnvironment.addExternalDir(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<checkpermision> controller = Robolectric.buildActivity(checkpermision.class).setup();
        checkpermision gate = controller.get();

        gate.findViewById(R.id.reqp).performClick();
        // Peeks so that nextScreen can still consume the same intent.
        Intent settings = shadowOf(gate).peekNextStartedActivity();
        assertEquals("package:com.telnetra.cacheclean", settings.getDataString());
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, nextScreen(gate));

        controller.pause().stop().restart();
        // Coming back without access starts nothing.
        assertEquals(null, shadowOf(gate).getNextStartedActivity());
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // A second return with access allowed lets the gate move on.
        controller.stop().restart();
        assertEquals(MainActivity2.class.getName(), nextScreen(gate));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void belowAndroid11TheGateAsksForTheRuntimePermission() {
        int sdk = Build.VERSION.SDK_INT;
        // Q is API 29, before all-files access exists. The finally block restores the level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            // Robolectric grants the app every permission it lists, so none is listed here.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.telnetra.cacheclean").requestedPermissions = new String[0];
            checkpermision gate = Robolectric.buildActivity(checkpermision.class).setup().get();
            gate.findViewById(R.id.reqp).performClick();
            assertEquals(5, shadowOf(gate).getLastRequestedPermission().requestCode);
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextScreen(gate));

            // -1 is PERMISSION_DENIED for both storage permissions.
            gate.onRequestPermissionsResult(5, PermissionHelper.storagePermissions, new int[]{-1, -1});
            AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
            denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the click's posted work before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextScreen(gate));
            assertTrue(gate.isFinishing());

            // A fresh gate is built because the first one finished.
            gate = Robolectric.buildActivity(checkpermision.class).setup().get();
            // 0 is PERMISSION_GRANTED, which sends straight on to the hub.
            gate.onRequestPermissionsResult(5, PermissionHelper.storagePermissions, new int[]{0, 0});
            assertEquals(MainActivity2.class.getName(), nextScreen(gate));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
