/*
 * Lists large files for the big-file screen, selected by a media query on paths containing a
 * /download/ segment, and opens ShowBigFileActivity. After loading, onItemsLoaded drops the files
 * that sit directly in the external download folder. Files in its subfolders and in other download
 * folders stay, and the items remain selectable and deletable.
 */
package app.bigfile.list;

import android.content.Context;
import android.os.Environment;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BigFileScan extends BaseFileListFragment {

    public BigFileScan(Context context, int title, int drawable) {
      super(context, title, drawable);
    }

    @Override
    public boolean isEnabledForScan() {
      return true;
    }

  @Override
  public void prepareIntent() {
    super.prepareIntent();
  }

  @Override
    public Class getTargetActivity() {
      return ShowBigFileActivity.class;
    }

    @Override
    public void onItemsLoaded(List<BigFileItem> bigFileItems) {
      // The prefix is lowercased and ends with a slash, and each path is lowercased too, so the
      // match ignores case. Example: with root /storage/emulated/0, download/a.mp4 is removed,
      // while download/x/a.mp4 stays because after stripping the prefix it still contains a slash.
      // The passed list is not read; the filtering works on children.
      String downloadPath = new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath().toLowerCase();
      if (!downloadPath.endsWith("/")) {
        downloadPath += "/";
      }
      List<BigFileItem> toRemove = new ArrayList<BigFileItem>();
      if (children != null) {
        for (BigFileItem item : children) {
          if (item.getPath() != null &&  item.getPath().toLowerCase().startsWith(downloadPath) &&
              item.getPath().toLowerCase().replaceAll(downloadPath, "").indexOf("/") == -1) {
            toRemove.add(item);
          }
        }
        children.removeAll(toRemove);
      }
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
      return false;
    }

  @Override
  public boolean isPreviewMode() {
    return true;
  }

  @Override
  public int compareSize(long a, long b) {
    if (a < b) {
      return -1;
    } else if (a == b) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public String getSelectionClause() {
    return "_data LIKE '%/download/%'";
  }

  @Override
  public boolean shouldKeepSelection() {
    return false;
  }

  @Override
    public boolean isFinishedState() {
      return true;
    }

  @Override
  public boolean isLightMode() {
    return false;
  }

  @Override
  public boolean isGridMode() {
    return false;
  }
}
