/*
 * Lists large files from the device's media store as a scan card and prepares their display.
 * loadFiles starts a cursor loader whose selection comes from getSelectionClause, sorted by size
 * descending. When the cursor arrives, the rows are parsed, re-sorted and post-processed on the
 * given executor, then the card is updated on the main thread. The children list and the finished
 * flag are shared by loading, removal (collectPaths), totals (setChecked) and the six-slot preview
 * (bindScreenshots). A recent successful clean recorded in shared preferences hides the results
 * for five minutes.
 */
package app.bigfile.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.storage.AppLogger;
import app.storage.FormatUtils;
import app.storage.MediaFileQuery;

import app.query.ArrayJoiner;
import thumbnail.ImageLoader;
import thumbnail.ThumbnailCallback;
import filecolors.FileTypeColors;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import com.telnetra.cacheclean.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;

/**
 * Subclasses provide the media-store selection and can override the boolean hooks that shape the
 * card and the detail screen.
 */
public abstract class BaseFileListFragment extends ScanItemBase {


    /**
     * Set from the constructor's context, so that context must be an AppCompatActivity or
     * construction throws ClassCastException; it also scopes the LoaderManager.
     */
    public AppCompatActivity activity;
    /**
     * Counts thumbnail outcomes in the preview, capped at 5.
     */
    public int shownCount;
    /**
     * Result of markSelected on the loaded list; drives the visibility of the new dot.
     */
    public boolean hasDuplicates;

    /**
     * Created in bindLayout only in preview mode and handed to the thumbnail loader.
     */
    public Handler handler;

    public BaseFileListFragment(Context context, int title, int image) {
        super(context, title, image);
        activity = (AppCompatActivity) context;

    }

    /**
     * Copies this card's list and hook results into static fields of ShowBigFileActivity, so it
     * must run before that activity reads them; each field is assigned from the hook named on its
     * line.
     */
    @Override
    public void prepareIntent() {
        ShowBigFileActivity.setDeleting(false);
        ShowBigFileActivity.setAllFiles(this.children);
        ShowBigFileActivity.showTypeTab = isFinishedState();
        ShowBigFileActivity.showDirTab = canSelect();
        ShowBigFileActivity.showExtensionTab = canDelete();
        ShowBigFileActivity.checkAllVisible = isEnabledForScan();
        ShowBigFileActivity.showNewTab = hasResults();
        ShowBigFileActivity.pathClickable = isShowingAll()  ;
        ShowBigFileActivity.rowMode = isGridMode()  ;
        ShowBigFileActivity.gridMode = isLightMode()  ;
        ShowBigFileActivity.checkAllChecked = shouldKeepSelection();
    }

    /**
     * After the base refresh, the icon is hidden in preview mode and the new dot is always hidden.
     */
    @Override
    public void refresh() {
        super.refresh();
        if(isPreviewMode()) {
            getIconView().setVisibility(View.INVISIBLE);
        }

        if (getNewDot() != null)
            getNewDot().setVisibility(View.INVISIBLE);
    }

    /**
     * SQL WHERE clause for the MediaStore Files query; it is also logged when the loader is
     * created.
     */
    public abstract String getSelectionClause();

    public boolean shouldKeepSelection() {
        return false;
    }

    /**
     * Overridden to do nothing, so the base class's progress hiding does not run for this card.
     */
    @Override
    public void hideProgress() {
        return;
    }

    /**
     * Drops every child whose path appears in removedFiles; it does nothing before the load has
     * finished.
     */
    @Override
    public void collectPaths(List<String> removedFiles) {
        if (children == null || !finished) return;
        List<BigFileItem> removedItems = new ArrayList<>();
        for (BigFileItem item : children) {
            if (removedFiles.contains(item.getPath())) {
                removedItems.add(item);
            }
        }
        // Only when something was removed are the totals recomputed; setChecked(false) applies
        // them without animation.
        if (removedItems.size() > 0) {
            AppLogger.logList("remove", removedItems);
            children.removeAll(removedItems);
            setChecked(false);
        }
    }

    /**
     * Hook called on the background thread with the parsed, size-sorted list, before selection
     * marking and APK parsing.
     */
    public void onItemsLoaded(List<BigFileItem> items) {

    }

    /**
     * Recomputes the file count and total size from children and makes them the progress data; the
     * true branch animates from the old data to the new one.
     */
    @Override
    public void setChecked(boolean checked) {
        long total = 0;
        if (children != null) {
            for (BigFileItem item : children) {
                total += item.getSize();
            }
        }
        BigFileItem.ScanResult curData = new BigFileItem.ScanResult(children.size(), total);
        if(checked) {
            // For example, an old size of 500 and a new total of 300 give a delta of 200, which is
            // reported through notifyProgress; no report is made if the total did not shrink.
            long delta = getProgressData().getSize() - total;
            if(delta  > 0) {
                notifyProgress(delta);
            }
            animateData(getProgressData(), curData);
            setProgressData(curData);
        }else{
            setProgressData(curData);
            applyData(curData);
        }
        if(isPreviewMode()) {
            bindScreenshots();
        }
    }

    /**
     * Suffix of the preference key used by shouldShowResult; subclasses that keep the default
     * share one key.
     */
    public String getCleanKey() {
        return "aaa";
    }


    @Override
    public boolean hasResults() {
        return true;
    }

    public boolean isShowingAll() {
        return false;
    }

    @Override
    public boolean isEnabledForScan() {
        return true;
    }

    public boolean isPreviewMode() {
        return false;
    }

    /**
     * True, so the base runs doWork in onPreExecute on the main thread, where initLoader must be
     * called.
     */
    @Override
    public boolean isLoading() {
        return true;
    }

    public boolean hasPendingResults() {
        return false;
    }

    @Override
    public Class getTargetActivity() {
        return ShowBigFileActivity.class;
    }


    public boolean isLightMode() {
        return false;
    }

    public boolean isGridMode() {
        return false;
    }

    /**
     * Runs on the main thread (see isLoading), so loadFiles can call initLoader there.
     */
    @Override
    public void doWork(ExecutorService executorService) {

        loadFiles(executorService);

    }

    @Override
    public int getLayoutRes() {
        return isPreviewMode() ? R.layout.previewable_item : R.layout.mainitem;
    }

    /**
     * Builds the loader callbacks and starts a loader; the parsing work later runs on
     * executorService.
     */
    public void loadFiles(ExecutorService executorService) {
        LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                AppLogger.log("onLoaderReset");
            }

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                AppLogger.log("onCreateLoader");
                AppLogger.log("selection=" + getSelectionClause());
                // Queries the external Files table with the shared projection and this card's
                // selection, largest files first.
                return new CursorLoader(
                        activity,
                        MediaStore.Files.getContentUri("external"),
                        ArrayJoiner.PROJECTION,
                        getSelectionClause(),
                        null,
                        MediaStore.Files.FileColumns.SIZE + " DESC");
            }

            @Override
            public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
                // The finished flag lets only the first delivered cursor be processed, even if the
                // loader delivers again.
                if( finished) return;
                finished = true;
                new AsyncTask<Void, Integer, Void>() {

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    public void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);

                    }

                    @Override
                    public Void doInBackground(Void... params) {
                        AppLogger.log("onLoadFinished");
                        if (cursor != null) {
                            // Parsing replaces children; it reads the cursor here, off the main
                            // thread.
                            children = MediaFileQuery.parseMediaFiles(loader.getContext(), cursor);
                        }
                        // Largest files first
                        Collections.sort(children, new Comparator<BigFileItem>() {
                            @Override
                            public int compare(BigFileItem o1, BigFileItem o2) {
                                return compareSize(o2.getSize(), o1.getSize());
                            }
                        });
                        if(children!=null) {
                            onItemsLoaded(children);
                            if (!(BaseFileListFragment.this instanceof
                                    TempFileCleanConfig)
                                    && !(BaseFileListFragment.this instanceof
                                    LogCacheScan)) {
                                // TempFileCleanConfig and LogCacheScan skip selection marking, so
                                // hasDuplicates keeps its previous value for them.
                                hasDuplicates = markSelected(children);
                            }
                            // Every card other than ApkCard fills in APK details for any .apk
                            // items in its own list.
                            if(!(BaseFileListFragment.this instanceof ApkCard)) {
                                for (BigFileItem item : children) {
                                    if (item != null && "apk".equals(item.getExtension()) && item.getPath() != null) {
                                        ApkCard.parseApkInfo(context, item, item.getPath());
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void v) {
                        super.onPostExecute(v);
                        // Runs on the main thread; if a clean happened within the last five
                        // minutes, the card shows an empty list instead of the results.
                        if (shouldShowResult()) {

                            if(getNewDot()!=null) {
                                // Without pending results, the dot follows hasDuplicates. With
                                // pending results, an active selection and a non-empty list force
                                // it visible.
                                if(!hasPendingResults()  ){
                                    getNewDot().setVisibility(hasDuplicates?View.VISIBLE:View.INVISIBLE);
                                }else{
                                    if(selector !=null && selector.hasSelection() ) {
                                        if(children != null && children.size()>0) {
                                            BaseFileListFragment.this.getNewDot().setVisibility(View.VISIBLE);
                                        }else{
                                            getNewDot().setVisibility(hasDuplicates?View.VISIBLE:View.INVISIBLE);
                                        }
                                    }else{
                                        getNewDot().setVisibility(hasDuplicates?View.VISIBLE:View.INVISIBLE);
                                    }
                                }
                            }
                            setChildren(children);
                            refreshView();
                        } else {

                            if (getNewDot() != null)
                                getNewDot().setVisibility(View.INVISIBLE);
                            setChildren(new ArrayList<>());
                            refreshView();
                        }
                        // Notifies the main activity once the card has its final list, whether
                        // that list is real or empty.
                        notifyMainActivity();
                        // Parsed already, so this scan's loader and its cursor are let go.
                        LoaderManager.getInstance(activity).destroyLoader(loader.getId());
                    }
                }.executeOnExecutor(executorService);
            }
        };
        // The id is the current time plus a random int, truncated to int, so each call almost
        // surely gets a new loader rather than reusing a finished one.
        LoaderManager.getInstance(activity).initLoader((int) (System.currentTimeMillis() + new Random().nextInt()), null, callbacks);

    }

    /**
     * Binds one preview cell: an extension badge colored by file type, then an asynchronous
     * thumbnail. The size label is hidden until the thumbnail either loads or fails.
     */
    public void bindPreviewItem(final View cardItem, final BigFileItem file, final TextView sizetextView, final boolean showAppearAnimation, final long size) {
        final ImageView iconView = cardItem.findViewById(R.id.icon);
        final View cover;
        cover = cardItem.findViewById(R.id.extention);
        if (cover != null)
            cover.setVisibility(View.VISIBLE);
        // The label stays hidden while the thumbnail loads; both callbacks decide its final state.
        sizetextView.setVisibility(View.GONE);
        TextView extensionView = cardItem.findViewById(R.id.fileextension);
        if (extensionView !=null) {
            extensionView.setText(file.getExtension());
            extensionView.setVisibility(View.VISIBLE);
            GradientDrawable shape =  new GradientDrawable();
            shape.setColor(FileTypeColors.getColor(context,file.getExtension()));
            shape.setCornerRadius(10);
            extensionView.setBackground(shape);
        }
        AnimationUtils.loadAnimation(context, R.anim.show_not_bounce);
        if (iconView != null) {
            iconView.setImageBitmap(null);
            // Items without a thumbnail keep an invisible icon until the load finishes or fails.
            if(!file.hasThumbnail()) {
                iconView.setVisibility(View.INVISIBLE);
            }
            if (cover != null)
                cover.setVisibility(View.INVISIBLE);
            // When the thumbnail loads, the cover is shown and the item is marked as loaded. The
            // size label is set, hidden for ApkCard, and kept only when showAppearAnimation is
            // true.
            ImageLoader.loadThumbnail(context, iconView, false, file, 10, new ThumbnailCallback() {

                @Override
                public void onLoaded() {
                    if (cover != null)
                        cover.setVisibility(View.VISIBLE);
                    if (showAppearAnimation) {
                        sizetextView.setVisibility(View.VISIBLE);
                    }
                    file.setThumbLoaded(true);
                    if(BaseFileListFragment.this instanceof ApkCard) {
                        sizetextView.setVisibility(View.GONE);
                    }else{
                        sizetextView.setText(FormatUtils.formatFileSize(context, size));
                    }
                    // Only the cells shown with the appear animation keep their size label
                    if (!showAppearAnimation)
                        sizetextView.setVisibility(View.GONE);
                    if (shownCount < 5) {
                        shownCount++;
                    }
                }

                // On failure, the plain icon is shown, the cover hidden and the item marked
                // failed; the label rules match onLoaded.
                @Override
                public void onFailed() {

                    if (showAppearAnimation) {
                        sizetextView.setVisibility(View.VISIBLE);
                    }
                    if (iconView != null)
                        iconView.setVisibility(View.VISIBLE);
                    if (cover != null)
                        cover.setVisibility(View.INVISIBLE);
                    file.setThumbFailed(true);
                    if(BaseFileListFragment.this instanceof ApkCard) {
                        sizetextView.setVisibility(View.GONE);
                    }else{
                        sizetextView.setText(FormatUtils.formatFileSize(context, size));
                    }
                    // Only the cells shown with the appear animation keep their size label
                    if (!showAppearAnimation)
                        sizetextView.setVisibility(View.GONE);
                    if (shownCount < 5) {
                        shownCount++;
                    }
                }
            }, handler);
        }

    }

    /**
     * Fills up to six preview slots with the first six children, which are the largest after
     * sorting; unused slots become invisible.
     */
    public void bindScreenshots() {
        List<View> screenshots = new ArrayList<>();
        View screenshotpic1 = itemView.findViewById(R.id.screenshotpic1);
        View screenshotpic2 = itemView.findViewById(R.id.screenshotpic2);
        View screenshotpic3 = itemView.findViewById(R.id.screenshotpic3);
        View screenshotpic4 = itemView.findViewById(R.id.screenshotpic4);
        View screenshotpic5 = itemView.findViewById(R.id.screenshotpic5);
        View screenshotpic6 = itemView.findViewById(R.id.screenshotpic6);
        screenshots.add(screenshotpic1);
        screenshots.add(screenshotpic2);
        screenshots.add(screenshotpic3);
        screenshots.add(screenshotpic4);
        screenshots.add(screenshotpic5);
        screenshots.add(screenshotpic6);
        if (children != null) {
            List<BigFileItem> previewItems = new ArrayList<>();
            for (BigFileItem f : children) {
                previewItems.add(f);
                if (previewItems.size() >= 6) break;
            }
            long total = 0;
            // Slots 0 to 4 use their own size label. Slot 5 uses the parent's othersize label and
            // gets no appear animation.
            for (int i = 0; i < 6; i++) {
                if (i < previewItems.size()) {
                    total += children.get(i).getSize();
                    bindPreviewItem(screenshots.get(i), children.get(i), i < 5 ? screenshots.get(i).findViewById(R.id.size) : ((ViewGroup) screenshots.get(i).getParent()).findViewById(R.id.othersize), i < 5, children.get(i).getSize());
                    // total already includes slot 5 here. With a progress size of 1000 and items
                    // of 300, 200, 100, 50, 40 and 30, total is 720 and the label reads 280.
                    if (i == 5) {
                        // The last slot shows the size of all remaining files
                        bindPreviewItem(screenshots.get(i), children.get(i), i < 5 ? screenshots.get(i).findViewById(R.id.size) : ((ViewGroup) screenshots.get(i).getParent()).findViewById(R.id.othersize), false, getProgressData().getSize()

                                - total);
                    }
                } else {
                    screenshots.get(i).setVisibility(View.INVISIBLE);
                }
            }
            // The whole preview card is hidden when there are no children.
            itemView.findViewById(R.id.screenshotpreviewcard).setVisibility(children == null || children.size() < 1 ? View.GONE : View.VISIBLE);

            // With 7 or more files a counter is shown; for example, 9 files give "+4", counted
            // past the first five slots.
            itemView.findViewById(R.id.screenshotnum).setVisibility(children != null && children.size() >= 7 ? View.VISIBLE : View.INVISIBLE);
            if (children != null && children.size() >= 7) {
                ((TextView) itemView.findViewById(R.id.screenshotnum)).setText("+" + (children.size() - 5));
            }
        }
    }

    /**
     * Finishes a load: shows the icon, rebinds the preview in preview mode and hides both progress
     * views.
     */
    public void refreshView() {
        showIcon();
        if(isPreviewMode()) {
            bindScreenshots();
        }
        if(this.progressBar!=null)
        this.progressBar.setVisibility(View.INVISIBLE);
        if(this.spinner!=null)
        this.spinner.setVisibility(View.INVISIBLE);
        // For TempFileCleanConfig and LogCacheScan the dot is shown whenever the list is
        // non-empty; it is not hidden here otherwise.
        if((this instanceof TempFileCleanConfig|| this instanceof LogCacheScan) && getNewDot()!=null){
            if(children!=null && children.size()>0) {
                getNewDot().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The handler is made here, on the thread that binds the layout, so thumbnail callbacks can be
     * posted back through it.
     */
    @Override
    public void bindLayout(ViewGroup group) {
        if(isPreviewMode()) {
            handler = new Handler();
        }
    }



    /**
     * Returns false if a successful clean for this key was recorded within the last 300,000 ms. A
     * missing key (-1) always allows showing.
     */
    public boolean shouldShowResult() {

        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // A clean time in the future is moved back into the past
        if(System.currentTimeMillis() < sp.getLong("lastcleansucc" + getCleanKey(), -1)) {
            // A stored time ahead of the clock is rewritten to 2,000,000 ms before now, which is
            // past the five-minute window, so the results show.
            sp.edit().putLong("lastcleansucc" + getCleanKey(), (System.currentTimeMillis() - 2000000L)).apply();
            AppLogger.log("resett");
        }
        if(System.currentTimeMillis() - sp.getLong("lastcleansucc" + getCleanKey(), -1) < 5* 60 * 1000 ) {
            AppLogger.log(getCleanKey()+"shouldnotshow");
            return false;
        }else{
            AppLogger.log(getCleanKey()+"shouldshow");
        }
        return true;
    }
}
