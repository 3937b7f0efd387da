/*
 * Entry screen that gates the app on storage access before forwarding to MainActivity2. onCreate
 * first schedules the BootReceiver alarm; if access is already held it forwards at once, otherwise
 * it shows the request layout, loads AdConfig settings and defaults, and wires the request button.
 * On API 30 and later the button opens the all-files access settings and onRestart forwards when
 * the user comes back with access granted; below that it asks for runtime permissions through
 * PermissionHelper, whose result arrives in onRequestPermissionsResult.
 */
package com.telnetra.cacheclean;

import config.AdConfig;
import config.ConfigSettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.BootReceiver;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class checkpermision extends AppCompatActivity {

    public void onPermissionRationale() {
    }

    /**
     * Static entry for the dialog listener; it only calls openAppSettings.
     */
    public static void openSettingsFromDialog(checkpermision checkpermission) {
        checkpermission.openAppSettings();
    }

    /**
     * From API 30, broad file access comes only from the all-files access grant, so the runtime
     * read permission is checked only below that.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return getPackageManager().checkPermission("android.permission.READ_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * finish() only marks this screen for closing, so the launch below still runs;
     * overridePendingTransition(0, 0) removes the switch animation.
     */
    public void openMainActivity() {
        finish();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity2.class);
        // The new task clears this screen, so it is not left under the main one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Shown after a denial when the rationale check fails; both buttons finish this screen, the
     * positive one after opening this app's details page.
     */
    public void showDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.help_content);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                checkpermision.this.finish();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                checkpermision.openSettingsFromDialog(checkpermision.this);
                checkpermision.this.finish();
            }
        });
        // Showing a dialog on a finishing or destroyed activity fails, so it returns early;
        // isDestroyed exists only from API 17, hence the version test, and the try-catch covers
        // failures the checks miss.
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        try {
            builder.show();
        } catch (Exception ignored) {
        }
    }

    public void requestStoragePermission() {
        PermissionHelper.requestStoragePermissions(this);
    }

    public final void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI points the details screen at this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs on every create, before the access check, with 300000L * 60 = 18,000,000.
        BootReceiver.setAlarmInterval(this, 300000L * 60);
        if (!hasStoragePermission()) {
            // Theme and window feature must be set before setContentView;
            // supportRequestWindowFeature throws once content has been added.
            setTheme(R.style.AppTheme);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            // Fullscreen with sticky immersive mode
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            // Each flag is added only on the API level that defines it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
            }
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            setContentView(getLayoutId());

            // Settings and defaults from R.xml.config are applied before fetchAndActivate is
            // called.
            final AdConfig config = AdConfig.getInstance();
            config.setConfigSettings(new ConfigSettings.Builder().build());
            config.setDefaults(this, R.xml.config);
            config.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                        }
                    });


            findViewById(R.id.reqp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From API 30 access comes from the all-files settings page, whose grant
                    // returns no callback, so onRestart rechecks it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        try {

                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                            startActivity(intent);

                        } catch (Exception e) {
                            // Reached when no activity handles the per-app page; the general
                            // all-files access list opens instead.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivity(intent);
                        }

                    } else {
                        requestStoragePermission();
                    }

                }
            });
        } else {
            // Access already held: nothing is shown and this screen forwards and closes at once.
            Intent intent = new Intent();
            if (DeviceUtils.isAndroid11OrLater()) {
                intent.setClass(this, MainActivity2.class);
            } else {
                intent.setClass(this, MainActivity2.class);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper acts only on request code 5, the code its own request uses.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Fires when the user returns from the settings page opened above; below API 30 the result
     * comes through onRequestPermissionsResult instead, so only API 30 and later are checked here.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && hasStoragePermission()) {

            Intent intent = new Intent();
            if (DeviceUtils.isAndroid11OrLater()) {
                intent.setClass(this, MainActivity2.class);
            } else {
                intent.setClass(this, MainActivity2.class);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }


    /**
     * Layout shown while access is missing.
     */
    public int getLayoutId() {
        return R.layout.checkpermission;
    }
}
