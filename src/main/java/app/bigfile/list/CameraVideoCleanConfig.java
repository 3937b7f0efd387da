/*
 * Lists only videos stored under the DCIM "camera" folder, using one query clause that joins a
 * path prefix test with a video MIME and extension test. Items are view-only: they can't be
 * selected or deleted. Hidden files are skipped, and preview and light modes are on.
 */
package app.bigfile.list;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.query.ArrayJoiner;
import app.storage.ScanConfig;

public class CameraVideoCleanConfig extends BaseFileListFragment {
    public CameraVideoCleanConfig(Context context, int title, int drawable) {
        super(context, title, drawable);
    }

    @Override
    public String getSelectionClause() {
        return getCameraQuery();
    }

    public String getCameraQuery() {
        // The lowercased folder path is followed by a LIKE wildcard, giving _data LIKE
        // '<dcim>/camera%' AND (<video clause>). The parentheses keep any OR inside the video
        // clause from binding looser than the AND.
        return "_data LIKE '" + new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera").getAbsolutePath().toLowerCase() + "%' AND (" + ArrayJoiner.buildMimeSelection("video/", ScanConfig.videoExtensions) + ")";
    }

    @Override
    public boolean canSelect() {
        return false;
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public boolean hasResults() {
        return true;
    }

    @Override
    public boolean isEnabledForScan() {
        return true;
    }

    @Override
    public boolean isFinishedState() {
        return false;
    }

    @Override
    public boolean skipHiddenFiles() {
        return true;
    }

    @Override
    public boolean isPreviewMode() {
        return true;
    }

    @Override
    public boolean isLightMode() {
        return true;
    }
}
