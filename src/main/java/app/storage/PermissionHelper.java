/*
 * Runs the storage-permission flow for a MyActivity_WithREADWRITE_Permission. On API levels above
 * Q it starts the scan without asking. Otherwise it starts the scan if READ and WRITE external
 * storage are held, shows a rationale dialog, or requests them with code 1. handlePermissionResult
 * handles codes 1, 2 and 3. When everything is granted it calls startScan, onScanFinished or
 * onScanCancelled. Otherwise it shows one of two dialogs, chosen by whether a rationale should
 * still be shown. The rationale callback holds the activity weakly; it either requests again with
 * code 1 or shows the retry dialog.
 */
package app.storage;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.os.Build;

import androidx.core.app.ActivityCompat;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity_WithREADWRITE_Permission;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import java.lang.ref.WeakReference;

public final class PermissionHelper {

    /**
     * The three arrays hold the same two permissions. Codes 2 and 3 check the rationale against
     * their own arrays, and code 1 uses this one.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
    };

    public static final String[] STORAGE_PERMISSIONS_REQUEST_2 = {
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
    };

    public static final String[] STORAGE_PERMISSIONS_REQUEST_3 = {
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns the shared array itself, so a caller that changes its elements changes
     * STORAGE_PERMISSIONS for every later request.
     */
    public static String[] getStoragePermissions() {
        return STORAGE_PERMISSIONS;
    }

    public static void requestStoragePermissions(MyActivity_WithREADWRITE_Permission activity ) {
        // SDK_INT > Q means API 30 and above; on these levels the scan starts with no permission
        // check at all.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.Q){
            activity.startScan();
            return;
        }
        if (PermissionUtils.hasPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.startScan();
        } else {
            // System's "show rationale on the first negative attempt" heuristicの確認。
            if (PermissionUtils.shouldShowRationale(activity, STORAGE_PERMISSIONS)) {
                // The dialog receives a weak callback: proceed requests the permissions with code
                // 1, and cancel shows the retry dialog.
                activity.showRationaleDialog(new WeakPermissionCallback(activity));
            } else {
                // Code 1 ties this request to case 1 of handlePermissionResult.
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
            }
        }
    }



    public static void handlePermissionResult(
            MyActivity_WithREADWRITE_Permission activity,
            int requestCode, int[] grantResults
    ) {
        // Any other request code matches no case and is ignored.
        switch (requestCode) {
            case 1:
                if (PermissionUtils.allGranted(grantResults)) {
                    activity.startScan();
                } else {
                    if (!PermissionUtils.shouldShowRationale(activity, STORAGE_PERMISSIONS)) {
                        // ユーザが「今後表示しない」と選択したケース。
                        activity.showPermissionDialog();
                    } else {
                        // Denied, but the system still allows asking again, so the retry dialog is
                        // offered.
                        activity.showPermissionDialogRetry();
                    }
                }
                break;
            case 2:
                if (PermissionUtils.allGranted(grantResults)) {
                    // Under code 2, full grant calls onScanFinished rather than starting a scan.
                    activity.onScanFinished();
                } else {
                    if (!PermissionUtils.shouldShowRationale(activity, STORAGE_PERMISSIONS_REQUEST_2)) {
                        // ユーザが「今後表示しない」と選択したケース。
                        activity.showPermissionDialog();
                    } else {
                        activity.showPermissionDialogRetry();
                    }
                }
                break;
            case 3:
                if (PermissionUtils.allGranted(grantResults)) {
                    // Under code 3, full grant calls onScanCancelled.
                    activity.onScanCancelled();
                } else {
                    if (!PermissionUtils.shouldShowRationale(activity, STORAGE_PERMISSIONS_REQUEST_3)) {
                        // ユーザが「今後表示しない」と選択したケース。
                        activity.showPermissionDialog();
                    } else {
                        activity.showPermissionDialogRetry();
                    }
                }
                break;
        }
    }

    /**
     * 通过WeakReference持有Activity，防止被关联的Activity不能被垃圾收集回收。
     */
    public static final class WeakPermissionCallback implements PermissionCallback {

        public final WeakReference<MyActivity_WithREADWRITE_Permission> activityRef;

        public WeakPermissionCallback(MyActivity_WithREADWRITE_Permission activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            MyActivity_WithREADWRITE_Permission activity = activityRef.get();
            // The activity has already been collected, so there is nothing to request.
            if (activity == null) {
                return;
            }
            // Uses the same code 1 as the direct request, so the result is handled by case 1 of
            // handlePermissionResult.
            ActivityCompat.requestPermissions(
                    activity,
                    getStoragePermissions(),
                    1
            );
        }

        @Override
        public void cancel() {
            MyActivity_WithREADWRITE_Permission activity = activityRef.get();
            // As in proceed, a collected activity means the retry dialog is not shown.
            if (activity == null) {
                return;
            }
            activity.showPermissionDialogRetry();
        }
    }

}
