/*
 * Narrows BigFileScan to the external download folder. The query takes every path under that
 * folder, subfolders included, and onItemsLoaded then keeps only the files lying directly inside
 * it, the opposite of the parent's filter. Its items cannot be selected.
 */
package app.bigfile.list;

import android.content.Context;
import android.os.Environment;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadBigFileScan extends BigFileScan {
    public DownloadBigFileScan(Context context, int title, int drawable) {
      super(context, title, drawable);
    }

    @Override
    public String getSelectionClause() {
      // The LIKE pattern is a prefix match, because the % wildcard appears only at the end.
      return "_data LIKE '" + new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath().toLowerCase() + "%'";
    }

    @Override
    public void onItemsLoaded(List<BigFileItem> bigFileItems) {
      String downloadPath = new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath().toLowerCase();
      if (!downloadPath.endsWith("/")) {
        downloadPath += "/";
      }
      List<BigFileItem> toRemove = new ArrayList<BigFileItem>();
      if (children != null) {
        for (BigFileItem item : children) {
          if (item.getPath() != null && item.getPath().toLowerCase().startsWith(downloadPath) &&
              item.getPath().toLowerCase().replaceAll(downloadPath, "").indexOf("/") == -1) {
            toRemove.add(item);
          }
        }
        // children is cleared and refilled in place rather than replaced, so the same list object
        // keeps only the matched items.
        children.clear();
        children.addAll(toRemove);
      }
    }

    @Override
    public boolean canSelect() {
      return false;
    }

}
