/*
 * Supplies a name-based query clause and a fixed set of list flags to BaseFileListFragment.
 * refresh adds nothing to the inherited behaviour, the category counts as having results and takes
 * part in scans, and hidden files are left out.
 */
package app.bigfile.list;

import android.content.Context;

import app.query.ArrayJoiner;
import app.storage.ScanConfig;

/**
 * Config for files matched by the names in ScanConfig.archiveExtensions. Unlike the temp config, items
 * here can be selected and deleted.
 */
public class MediaTypesCleanConfig extends BaseFileListFragment {
    public MediaTypesCleanConfig(Context context, int title, int drawable) {
        super(context, title, drawable);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public String getSelectionClause() {
        // The extension set is copied into a String[] so it can go to buildNameSelection as
        // separate names, the same way the temp config passes its two names.
        return ArrayJoiner.buildNameSelection(ScanConfig.archiveExtensions.toArray(new String[0]));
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

}
