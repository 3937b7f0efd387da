/*
 * Lists files above a fixed size threshold, enabling selection, deletion and showing all of them,
 * with fixed answers for the other overrides.
 */
package app.bigfile.list;

import android.content.Context;

import app.query.ArrayJoiner;

public class LargeFileCard extends BaseFileListFragment {

    public LargeFileCard(Context ctx, int lid, int img) {
        super(ctx, lid, img);
    }

    @Override
    public String getSelectionClause() {
        // 10 * 1024 * 1024 is 10,485,760 bytes, and ArrayJoiner.sizeSelection turns that threshold
        // into the clause.
        return ArrayJoiner.sizeSelection(10 * 1024 * 1024);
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
        return false;
    }

    @Override
    public boolean isFinishedState() {
        return true;
    }

    @Override
    public boolean isShowingAll() {
        return true;
    }

    @Override
    public boolean isPreviewMode() {
        return true;
    }

}
