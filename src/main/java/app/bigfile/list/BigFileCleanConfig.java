/*
 * Defines a view-only list of images and videos found in the ScreenShots folders under the public
 * DCIM and Pictures directories. The query clause narrows the scan to those two folders.
 * onItemsLoaded then trims the caller's list in place, so the same list object carries the
 * filtered result onward. The flags turn off selection, deletion and grid mode and turn on preview
 * and light modes. Opening the category leads to ShowBigFileActivity, and compareSize orders two
 * sizes by sign only.
 */
package app.bigfile.list;

import android.content.Context;
import android.os.Environment;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import app.query.ArrayJoiner;
import app.storage.ScanConfig;

import java.util.ArrayList;
import java.util.List;

public class BigFileCleanConfig extends BaseFileListFragment {
    @Override
    public void prepareIntent() {
        super.prepareIntent();
    }

    @Override
    public Class<?> getTargetActivity() {
        return ShowBigFileActivity.class;
    }

    public BigFileCleanConfig(Context context, int title, int drawable) {
        super(context, title, drawable);
    }

    @Override
    public String getSelectionClause() {
        // Each path is a platform public directory with "/ScreenShots/" appended, trailing slash
        // included, and both paths go to ArrayJoiner.buildPathSelection together as one clause.
        return ArrayJoiner.buildPathSelection(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/ScreenShots/", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/ScreenShots/");
    }

    // Keeps only image and video items.
    @Override
    public void onItemsLoaded(List<BigFileItem> list) {
        if (list != null) {
            List<BigFileItem> kept = new ArrayList<>();
            for (BigFileItem bigFileItem : list) {
                // An item is kept if its extension is in either extension set, or if its
                // lowercased MIME type starts with "video" or "image". Null items are dropped, and
                // a null MIME type only fails the MIME tests. For example, an item whose extension
                // is in neither set but whose type is "Image/PNG" is kept, since "image/png"
                // starts with "image".
                if (bigFileItem != null && (ScanConfig.imageExtensions.contains(bigFileItem.getExtension()) || ScanConfig.videoExtensions.contains(bigFileItem.getExtension()) || ((bigFileItem.getMimeType() != null && bigFileItem.getMimeType().toLowerCase().startsWith("video")) || (bigFileItem.getMimeType() != null && bigFileItem.getMimeType().toLowerCase().startsWith("image"))))) {
                    kept.add(bigFileItem);
                }
            }
            // Clearing and refilling changes the caller's own list object rather than handing back
            // a new one; a null list is left untouched.
            list.clear();
            list.addAll(kept);
        }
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
        return false;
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
    public boolean shouldKeepSelection() {
        return false;
    }

    @Override
    public boolean isPreviewMode() {
        return true;
    }

    @Override
    public boolean isLightMode() {
        return true;
    }

    @Override
    public boolean isGridMode() {
        return false;
    }

    @Override
    public int compareSize(long a, long b) {
        // Compares rather than subtracting, because a - b can overflow and casting the result to
        // int can flip its sign.
        if (a < b) {
            return -1;
        }
        // For example, compareSize(5, 3) passes the first test and returns 1, and compareSize(7,
        // 7) returns 0.
        return a == b ? 0 : 1;
    }

}
