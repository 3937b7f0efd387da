/*
 * Handles the thumbnail cache category, covering a hidden .thumbnails folder under each of the
 * public DCIM and Pictures directories. setChecked works out a count and byte total from children
 * and stores it as progress data. prepareIntent then copies the children, the clean type, the
 * paths of the folders that were found and that total into static fields of
 * CommonCleanNoNeedSelectActivity. Items are not previewable and hidden files are skipped.
 */
package app.bigfile.list;

import android.content.Context;
import android.os.Environment;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CommonCleanNoNeedSelectActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.util.Iterator;

public class ThumbnailCleanConfig extends BaseJunkPreview {
    @Override
    public String getCategoryKey() {
        return "thumb";
    }

    public ThumbnailCleanConfig(Context context, int title, int drawable) {
        super(context, title, drawable);
    }

    @Override
    public void prepareIntent() {
        CommonCleanNoNeedSelectActivity.setFiles(this.children, this);
        CommonCleanNoNeedSelectActivity.setCleanType("thumb");
        // Each folder path is handed over only when the inherited found flag for that folder is
        // set.
        if (this.primaryFound) {
            CommonCleanNoNeedSelectActivity.thumbPath = getPrimaryDirPath();
        }
        if (this.secondaryFound) {
            CommonCleanNoNeedSelectActivity.thumbPath2 = getSecondaryDirPath();
        }
        // totalSize is set only when progress data exists, for example after setChecked has stored
        // a ScanResult.
        if (getProgressData() != null) {
            CommonCleanNoNeedSelectActivity.totalSize = getProgressData().getSize();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void setChecked(boolean checked) {
        Iterator<BigFileItem> it = this.children.iterator();
        long total = 0;
        while (it.hasNext()) {
            total += it.next().getSize();
        }
        BigFileItem.ScanResult scanResult = new BigFileItem.ScanResult(this.children.size(), total);
        setProgressData(scanResult);
        applyData(scanResult);
    }

    @Override
    public Class<?> getTargetActivity() {
        return CommonCleanNoNeedSelectActivity.class;
    }

    @Override
    public String getPrimaryDirPath() {
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        return absolutePath + "/.thumbnails";
    }

    @Override
    public String getSecondaryDirPath() {
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        return absolutePath + "/.thumbnails";
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    @Override
    public boolean skipHiddenFiles() {
        return true;
    }
}
