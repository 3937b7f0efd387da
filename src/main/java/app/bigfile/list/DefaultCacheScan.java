/*
 * Scan row whose media query matches the file extensions in ScanConfig.documentExtensions, with
 * hidden files skipped. Its results can be selected and deleted, and hasResults reports true.
 */
package app.bigfile.list;

import android.content.Context;

import app.query.ArrayJoiner;
import app.storage.ScanConfig;

public class DefaultCacheScan extends BaseFileListFragment {

    @Override
    public boolean isEnabledForScan() {
      return true;
    }

    public DefaultCacheScan(Context context, int title, int drawable) {
      super(context, title, drawable);
    }

    @Override
    public boolean skipHiddenFiles() {
      return true;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public boolean isPreviewMode() {
      return false;
    }


    @Override
    public String getSelectionClause() {
      // The extension list is copied into an array so ArrayJoiner can build the selection from it.
      return ArrayJoiner.buildNameSelection(ScanConfig.documentExtensions.toArray(new String[0]));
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
  public boolean isFinishedState() {
    return false;
  }

  @Override
  public boolean hasResults() {
    return true;
  }
}
