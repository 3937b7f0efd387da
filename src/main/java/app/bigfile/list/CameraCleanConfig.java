/*
 * Lists video items picked by a MIME and extension clause, then drops every item whose path lies
 * under the DCIM "camera" folder, so only videos kept elsewhere remain. The drop runs on the
 * inherited children list after loading. Items can be selected and deleted, hidden files are
 * skipped, and preview and light modes are on.
 */
package app.bigfile.list;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.query.ArrayJoiner;
import app.storage.ScanConfig;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

public class CameraCleanConfig extends BaseFileListFragment {
    public CameraCleanConfig(Context context, int title, int drawable) {
        super(context, title, drawable);
    }

    @Override
    public String getSelectionClause() {
        return getCameraQuery();
    }

    // Removes items that lie in the camera folder.
    @Override
    public void onItemsLoaded(List<BigFileItem> list) {
        try {
            // This path and each item path are both lowercased before the prefix test, so an item
            // at .../DCIM/Camera/a.mp4 still matches .../dcim/camera.
            String cameraPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera").getAbsolutePath().toLowerCase();
            List<BigFileItem> inCamera = new ArrayList<>();
            // This filters this.children in place; the list argument is not read.
            List<BigFileItem> items = this.children;
            if (items != null) {
                for (BigFileItem bigFileItem : items) {
                    if (bigFileItem.getPath() != null && bigFileItem.getPath().toLowerCase().startsWith(cameraPath)) {
                        inCamera.add(bigFileItem);
                    }
                }
                // Matches are gathered first and removed in a single removeAll, because removing
                // from children inside the for-each loop would throw
                // ConcurrentModificationException.
                this.children.removeAll(inCamera);
            }
        } catch (Exception e) {
            // Any exception, such as a null item in children, is only printed; removal comes after
            // the loop, so a failure inside the loop leaves children unfiltered.
            e.printStackTrace();
        }
    }

    public String getCameraQuery() {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        // The clause is built from the "video/" MIME prefix and the video extension set and has no
        // path condition, which is why camera items are taken out afterwards in onItemsLoaded.
        return ArrayJoiner.buildMimeSelection("video/", ScanConfig.videoExtensions);
    }

    @Override
    public boolean canSelect() {
        return true;
    }

    @Override
    public boolean canDelete() {
        return true;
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
