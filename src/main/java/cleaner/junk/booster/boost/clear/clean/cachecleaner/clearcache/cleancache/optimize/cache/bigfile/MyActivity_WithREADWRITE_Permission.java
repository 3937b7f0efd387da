/*
 * A subclass reaches startScan through requestPermissionAndScan: directly when
 * needsPermissionCheck is false, otherwise through PermissionHelper, which also receives the
 * results this activity forwards from onRequestPermissionsResult. The three dialog methods share
 * one OK/Cancel prompt and differ only in their buttons: one hands the choice to a
 * PermissionCallback, one opens the app's system settings, and one asks again with request code 1.
 * The remaining hooks are empty here, for subclasses to override.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.permission.PermissionCallback;
import app.storage.PermissionHelper;

import com.telnetra.cacheclean.R;

/**
 * A screen that scans storage: it asks for storage access through PermissionHelper, which calls
 * startScan once access is there.
 */
public abstract class MyActivity_WithREADWRITE_Permission extends MyActivity {

    /**
     * Starts the subclass's scan; it is called directly when no permission check is needed.
     */
    public abstract void startScan();

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void onScanFinished() {
    }

    public void onScanCancelled() {
    }

    /** False for screens that scan without asking, because access was granted before they open. */
    public boolean needsPermissionCheck() {
        return true;
    }

    /**
     * Entry point for a scan; subclasses call this instead of startScan so the access check is not
     * skipped.
     */
    public void requestPermissionAndScan() {
        if (needsPermissionCheck()) {
            PermissionHelper.requestStoragePermissions(this);
        } else {
            startScan();
        }
    }

    /** Called when access stays denied for good. */
    public void onPermissionDenied() {
    }

    /** Called when access was denied but may be asked for again. */
    public void onPermissionRationale() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and grant results reach PermissionHelper; the permission names are
        // not passed on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * OK calls proceed and Cancel calls cancel, so the callback decides what happens next.
     */
    public void showRationaleDialog(final PermissionCallback callback) {
        askForAccess(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.proceed();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.cancel();
            }
        });
    }

    /** The user chose "don't ask again": only the app's settings page can grant access now. */
    public void showPermissionDialog() {
        askForAccess(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page in system settings; nothing here checks access
                // again when the user returns.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPermissionDenied();
            }
        });
    }

    public void showPermissionDialogRetry() {
        askForAccess(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Request code 1, so the outcome comes back through onRequestPermissionsResult
                // with that code.
                ActivityCompat.requestPermissions(MyActivity_WithREADWRITE_Permission.this, PermissionHelper.getStoragePermissions(), 1);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel here leads to the rationale hook, not to onPermissionDenied.
                onPermissionRationale();
            }
        });
    }

    /**
     * Closing the dialog with the back button or an outside tap calls neither listener, because no
     * cancel listener is set.
     */
    private void askForAccess(DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.needpermission)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, cancel)
                .show();
    }
}
