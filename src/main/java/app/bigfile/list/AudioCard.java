/*
 * Lists audio files by a MIME-type selection and enables selecting, deleting and showing all of
 * them, with the other overrides returning fixed answers.
 */
package app.bigfile.list;

import android.content.Context;

import app.storage.ScanConfig;

import app.query.ArrayJoiner;

public class AudioCard extends BaseFileListFragment{
    public AudioCard(Context ctx, int lid, int img) {
        super(ctx, lid, img);
    }

    

    @Override
    public String getSelectionClause(){
        // The "audio/" prefix and the extension list in ScanConfig.audioTypes are both handed to
        // ArrayJoiner.buildMimeSelection, which builds the clause.
        return ArrayJoiner.buildMimeSelection("audio/", ScanConfig.audioTypes);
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
    public boolean isShowingAll() {
        return true;
    }

    @Override
    public boolean isPreviewMode() {
        return true;
    }
}
