/*
 * Lists files matched by the names "tmp" and "temp" and opens them in
 * CommonCleanNoNeedSelectActivity instead of a selectable list. Before that activity starts,
 * prepareIntent hands it this category's items and the "tmp" clean type through static setters.
 * getCleanKey returns the same "tmp" key.
 */
package app.bigfile.list;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CommonCleanNoNeedSelectActivity;
import app.query.ArrayJoiner;

public class TempFileCleanConfig extends BaseFileListFragment {
    public TempFileCleanConfig(Context context, int title, int drawable) {
        super(context, title, drawable);
    }

    @Override
    public void prepareIntent() {
        // Replaces the inherited prepareIntent without calling it, so only these two static
        // handoffs are made: the children list together with this config, then the clean type.
        CommonCleanNoNeedSelectActivity.setFiles(this.children, this);
        CommonCleanNoNeedSelectActivity.setCleanType("tmp");
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public String getSelectionClause() {
        // Names are passed as separate arguments; adding another temp name means adding another
        // argument here.
        return ArrayJoiner.buildNameSelection("tmp", "temp");
    }

    @Override
    public Class<?> getTargetActivity() {
        return CommonCleanNoNeedSelectActivity.class;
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
    public String getCleanKey() {
        return "tmp";
    }

}
