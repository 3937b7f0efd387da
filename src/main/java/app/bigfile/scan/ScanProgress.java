/*
 * Holds scan counters and the views that show them; subclasses supply onStarted and onFinished.
 * Setters store values from any thread. updateViewNow copies them onto the views on the UI thread,
 * at most once per 50 ms unless forced, and only while storage permission is granted. Views left
 * null are skipped.
 */
package app.bigfile.scan;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import app.storage.FormatUtils;
import app.storage.PermissionCheck;

public abstract class ScanProgress<T> {

    public Activity activity;
    public ViewGroup container;
    public TextView dirView;
    public TextView fileCountView;
    public TextView sizeView;
    public TextView bigCountView;
    public TextView statusView;
    public CircularProgressBar progressBar;
    public boolean hidden = true;

    public int dirCount;
    public int fileCount;
    public int bigCount;
    public int progress;
    public String statusText;
    public long totalSize;
    public long startTime = 50;
    public long lastUpdate;//记录上一次刷新的时间戳(毫秒)


    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    public void setBigCount(int count) {
        this.bigCount = count;
    }


    /**
     * A containerID of 0 means there is no container: container stays null and hidden stays true.
     */
    public ScanProgress(Activity activity, int containerID) {
        this.activity = activity;
        if (containerID != 0) {
            this.container = (ViewGroup) activity.findViewById(containerID);
            hidden = false;
        } else {
            hidden = true;
        }

    }


    public abstract void onStarted();

    public void updateView() {
        this.updateViewNow(false);
    }

    public void updateViewNow(boolean force) {
        long now = System.currentTimeMillis();
        // lastUpdate starts at 0, so the first call always passes. Example: after a refresh at
        // 1000 ms, a call at 1030 is dropped and a call at 1050 refreshes.
        if (force || now - lastUpdate >= 50L) {
            lastUpdate = now;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Permission is checked when the Runnable runs on the UI thread, so no view is
                    // written without it.
                    if (PermissionCheck.hasStoragePermission(activity)) {
                        if (fileCountView != null) {
                            fileCountView.setText(fileCount + " files");
                        }
                        if (sizeView != null) {
                            sizeView.setText(FormatUtils.formatFileSize(activity,totalSize));
                        }
                        if (bigCountView != null) {
                            String bigCountText = "" + bigCount;
                            bigCountView.setText(bigCountText);
                        }
                        if (dirView != null) {
                            String dirText = "" + dirCount;
                            dirView.setText(dirText);
                        }
                        if (statusView != null) {
                            // String concatenation shows "null" while statusText is unset.
                            String status = "" + statusText;
                            statusView.setText(status);
                        }
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                    }
                }
            });
        }
    }


    public abstract void onFinished();


}
