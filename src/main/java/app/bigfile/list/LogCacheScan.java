/*
 * Scan row for log files, found through a media selection built from the name "log", that hands
 * its children to CommonCleanNoNeedSelectActivity. Its items cannot be selected or deleted one by
 * one.
 */
package app.bigfile.list;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CommonCleanNoNeedSelectActivity;

import app.query.ArrayJoiner;

public class LogCacheScan extends BaseFileListFragment {

    public LogCacheScan(Context context, int title, int drawable) {
      super(context, title, drawable);
    }

    @Override
    public void prepareIntent() {
      // The clean type passed here is the same "log" string that getCleanKey returns.
      CommonCleanNoNeedSelectActivity.setFiles(children, this);
      CommonCleanNoNeedSelectActivity.setCleanType("log");
    }
    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public boolean isEnabledForScan() {
      return true;
    }

    @Override
    public Class getTargetActivity() {
      return CommonCleanNoNeedSelectActivity.class;
    }

    @Override
    public String getCleanKey() {
      return "log";
    }

    @Override
    public String getSelectionClause() {
      return ArrayJoiner.buildNameSelection("log");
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
  public boolean isFinishedState() {
    return false;
  }

  @Override
  public boolean hasResults() {
    return false;
  }
}
