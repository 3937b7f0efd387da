/*
 * Builds the screenshot card. It finds image files in the DCIM and screenshot folders through a
 * MediaStore CursorLoader, then groups similar pictures in the background and shows a preview with
 * totals. startLoading starts the query. Its callback turns rows into BitmapBO entries in
 * screenshots, newest first, skipping thumbnail paths, and then starts ImageGrouper on the card's
 * executor. Group updates fill groups, groupsSize and totalSize. onScanFinished posts to the UI
 * thread to show up to six thumbnails, set the totals, list child files and set the dot.
 * createView must run before any preview update, because that is where the six preview ImageViews
 * are collected.
 */
package app.blurry.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.SimPicActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import com.telnetra.cacheclean.R;

import app.query.ArrayJoiner;
import selection.ItemSelector;
import app.storage.AppLogger;
import app.storage.MediaFileQuery;
import app.storage.PermissionCheck;
import app.storage.ScanConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;

public class ScreenshotCard extends ScanItemBase {
    public AppCompatActivity activity;
    public String folderName;
    public List<ImageGroup> groups;
    /**
     * Set by the first cursor delivery so that later deliveries from the same loader are ignored.
     */
    public boolean loaded;
    /**
     * Filled with exactly six views by createView, and updatePreview indexes them 0 to 5.
     */
    public List<ImageView> previewViews;
    public ArrayList<BitmapBO> pictures;
    public List<BigFileItem> groupFiles;
    /**
     * Receives every usable file from the cursor in the loader callback, and is then handed whole
     * to ImageGrouper.
     */
    public ArrayList<BitmapBO> screenshots;
    public long totalSize;
    /**
     * Total size of the latest group list reported by the grouper, and the size used for the
     * preview when the scan finishes.
     */
    public long groupsSize;
    public long lastSize;
    public long savedSize;
    public int loadedCount;
    public int lastPosition;
    public static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public ScreenshotCard(Context context, int title, int drawable) {
        super(context, title, drawable);
        this.pictures = new ArrayList<>();
        this.folderName = "screenshots";
        this.groups = new ArrayList();
        this.groupFiles = new ArrayList();
        this.screenshots = new ArrayList<>();
        this.totalSize = 0L;
        this.lastSize = 0L;
        this.savedSize = 0L;
        this.groupsSize = 0L;
        this.previewViews = new ArrayList();
        this.loadedCount = 0;
        this.lastPosition = -1;
        // The context must be an AppCompatActivity, because the loader manager and UI-thread
        // posting both need it, and any other context fails this cast.
        this.activity = (AppCompatActivity) context;
    }

    /**
     * These static helpers forward to instance members and are called from the anonymous callback
     * classes below.
     */
    public static String selectionOf(ScreenshotCard screenshotCard) {
        return screenshotCard.buildSelection();
    }

    public static long setTotalSize(ScreenshotCard screenshotCard, long totalSize) {
        screenshotCard.totalSize = totalSize;
        return totalSize;
    }

    public static void startGrouping(ScreenshotCard screenshotCard) {
        screenshotCard.groupScreenshots();
    }

    public static void showPreview(ScreenshotCard screenshotCard, long size, List<ImageGroup> groups) {
        screenshotCard.updatePreview(size, groups);
    }

    public static long getTotalSize(ScreenshotCard screenshotCard) {
        return screenshotCard.totalSize;
    }

    @Override
    public void collectPaths(List<String> list) {
    }

    @Override
    public void doWork(ExecutorService executorService) {
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void prepareIntent() {
        // Passes the current groups and this card to SimPicActivity before the target activity is
        // opened.
        SimPicActivity.setPicData(this.groups, this);
    }

    @Override
    public void refresh() {
        super.refresh();
        // The icon and dot keep their layout space while hidden.
        getIconView().setVisibility(View.INVISIBLE);
        getNewDot().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
    }

    @Override
    public void startLoading(ExecutorService executorService) {
        super.startLoading(executorService);
        // The base class runs first, then the MediaStore query starts, and that query drives the
        // whole scan.
        loadScreenshots();
    }

    @Override
    public void setChecked(boolean checked) {
        // Drops groups holding at most one picture and recomputes the totals from the groups that
        // remain. For groups of size 300 with count 3 and size 100 with count 1, allSize is 400,
        // keptSize is 300 and the count is 3.
        if (this.groups != null) {
            List removed = new ArrayList();
            long keptSize = 0;
            long allSize = 0;
            int i = 0;
            for (ImageGroup imageGroup : this.groups) {
                if (imageGroup != null) {
                    allSize += imageGroup.getSize();
                    keptSize += imageGroup.getSize();
                    i += imageGroup.getCount();
                    // Groups with a single picture hold no duplicates
                    if (imageGroup.getCount() <= 1) {
                        keptSize -= imageGroup.getSize();
                        removed.add(imageGroup);
                        i -= imageGroup.getCount();
                    }
                }
            }
            this.groups.removeAll(removed);
            BigFileItem.ScanResult scanResult = new BigFileItem.ScanResult(i, keptSize);
            // If the previously shown size exceeds the size of all groups, the difference is
            // reported, so a shown size of 500 reports 100.
            long sizeDiff = getProgressData().getSize() - allSize;
            if (sizeDiff > 0) {
                notifyProgress(sizeDiff);
            }
            // The animation needs the old data, so it runs before setProgressData replaces it.
            animateData(getProgressData(), scanResult);
            setProgressData(scanResult);
            updatePreview(scanResult.getSize(), this.groups);
        }
    }

    @Override
    public Class getTargetActivity() {
        return SimPicActivity.class;
    }

    /**
     * Joins the DCIM path with the configured screenshot folders, and the result is passed to the
     * query as its selection clause with no arguments.
     */
    public final String buildSelection() {
        return ArrayJoiner.join(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), ScanConfig.SCREENSHOT_DIRS.toArray(new String[0]));
    }

    public void loadScreenshots() {
        LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                AppLogger.log("onLoaderReset");
            }

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                AppLogger.log("onCreateLoader");
                AppLogger.log("selection=" + ScreenshotCard.selectionOf(ScreenshotCard.this));
                // Queries the external Files table with the shared projection, ordered by
                // modification time with the newest first.
                return new CursorLoader(ScreenshotCard.this.activity, MediaStore.Files.getContentUri("external"), ArrayJoiner.PROJECTION, ScreenshotCard.selectionOf(ScreenshotCard.this), null, "date_modified DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                if (ScreenshotCard.this.loaded) {
                    return;
                }
                AppLogger.log("onLoadFinished");
                ScreenshotCard.this.loaded = true;
                List<BigFileItem> files = new ArrayList<>();
                if (cursor != null) {
                    // A null cursor leaves the empty list, so grouping still runs and ends with no
                    // groups.
                    files = MediaFileQuery.parseMediaFiles(loader.getContext(), cursor);
                }
                if (files != null && files.size() > 0) {
                    // Negating compareSize puts later modification times first.
                    Collections.sort(files, new Comparator<BigFileItem>() {
                        @Override
                        public int compare(BigFileItem first, BigFileItem second) {
                            return -ScreenshotCard.this.compareSize(first.getLastModified(), second.getLastModified());
                        }
                    });
                    Iterator<BigFileItem> it = files.iterator();
                    while (it.hasNext()) {
                        BigFileItem bigFileItem = it.next();
                        // Null items and null paths are skipped, as are paths containing
                        // ".thumbnails" in any letter case.
                        if (bigFileItem != null && bigFileItem.getPath() != null && !bigFileItem.getPath().toLowerCase().contains(".thumbnails")) {
                            BitmapBO bitmapBO = new BitmapBO();
                            bitmapBO.setPicTime(bigFileItem.getLastModified());
                            bitmapBO.setPicSize(bigFileItem.getSize());
                            bitmapBO.setPicPath(bigFileItem.getPath());
                            bitmapBO.setPicId(bigFileItem.getId());
                            bitmapBO.setDetail(bigFileItem);
                            ScreenshotCard.this.screenshots.add(bitmapBO);
                        }
                    }
                }
                // Grouping starts only after every row has been added to screenshots.
                ScreenshotCard.startGrouping(ScreenshotCard.this);
            }
        };
        // A random loader id makes each call start a fresh load
        LoaderManager.getInstance(this.activity).initLoader((int) (System.currentTimeMillis() + new Random().nextInt()), null, loaderCallbacks);
    }

    public final void groupScreenshots() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Runs on this.executor through executeOnExecutor, so grouping and its callbacks
                // run off the UI thread.
                ImageGrouper imageGrouper = new ImageGrouper(ScreenshotCard.this.context);
                imageGrouper.setCallback(new ImageGrouper.GroupCallback() {
                    @Override
                    public void onProgress(int progress) {
                        ScreenshotCard.this.onProgress(progress);
                    }

                    @Override
                    public void onPathScanned(String pathScanned) {
                    }

                    @Override
                    public void onGroupsUpdated(List<ImageGroup> groups) {
                        // A null or empty update leaves the previous groups and sizes in place.
                        if (groups != null && groups.size() > 0) {
                            Iterator<ImageGroup> it = groups.iterator();
                            long total = 0;
                            while (it.hasNext()) {
                                total = total + it.next().getSize();
                            }
                            ScreenshotCard.setTotalSize(ScreenshotCard.this, total);
                            // The size passed is the total just computed from these groups.
                            ScreenshotCard.this.setGroups(groups.size(), ScreenshotCard.getTotalSize(ScreenshotCard.this), groups);
                        }
                    }

                    @Override
                    public void onFinished() {
                        ScreenshotCard.this.onScanFinished();
                    }
                });
                imageGrouper.startGrouping(ScreenshotCard.this.screenshots);
                return null;
            }
        }.executeOnExecutor(this.executor, new Void[0]);
    }

    /**
     * Stores the grouper's list itself, so later changes to it by the grouper are seen here.
     */
    public void setGroups(int count, long size, List<ImageGroup> groups) {
        this.groups = groups;
        this.groupsSize = size;
    }

    @Override
    public ViewGroup createView(MainActivity2.TaskCallback taskCallback) {
        // Preview views are looked up after the base class has built parentLayout.
        ViewGroup viewGroup = super.createView(taskCallback);
        ImageView imageView = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic1);
        ImageView imageView2 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic2);
        ImageView imageView3 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic3);
        ImageView imageView4 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic4);
        ImageView imageView5 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic5);
        ImageView imageView6 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic6);
        this.previewViews.add(imageView);
        this.previewViews.add(imageView2);
        this.previewViews.add(imageView3);
        this.previewViews.add(imageView4);
        this.previewViews.add(imageView5);
        this.previewViews.add(imageView6);
        return viewGroup;
    }

    @Override
    public int compareSize(long a, long b) {
        if (a < b) {
            return -1;
        }
        return a == b ? 0 : 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.photocard;
    }

    @Override
    public void bindLayout(ViewGroup viewGroup) {
    }

    /**
     * Marks the card finished even when storage permission is missing, but without permission the
     * view is left untouched.
     */
    public void onScanFinished() {
        this.finished = true;
        if (PermissionCheck.hasStoragePermission(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScreenshotCard.showPreview(ScreenshotCard.this, ScreenshotCard.this.groupsSize, ScreenshotCard.this.groups);
                    if (ScreenshotCard.this.getSpinner() != null) {
                        ScreenshotCard.this.getSpinner().setVisibility(View.INVISIBLE);
                    }
                    if (ScreenshotCard.this.groups != null && ScreenshotCard.this.groups.size() > 0) {
                        // Counts and sizes are summed over every group, which includes any
                        // single-picture groups that setChecked has not yet removed.
                        BigFileItem.ScanResult scanResult = new BigFileItem.ScanResult(0, 0L);
                        for (ImageGroup imageGroup : ScreenshotCard.this.groups) {
                            scanResult.setSize(scanResult.getSize() + imageGroup.getSize());
                            scanResult.setCount(scanResult.getCount() + imageGroup.getCount());
                        }
                        ScreenshotCard.this.setProgressData(scanResult);
                        ScreenshotCard.this.applyData(scanResult);
                        if (ScreenshotCard.this.progressBar != null) {
                            ScreenshotCard.this.progressBar.setVisibility(View.INVISIBLE);
                        }
                        // Each picture's underlying file record is collected so the card's
                        // children list holds every grouped file.
                        for (ImageGroup imageGroup2 : ScreenshotCard.this.groups) {
                            List<BitmapBO> groupPictures = imageGroup2.getBitmaps();
                            if (groupPictures != null) {
                                Iterator<BitmapBO> it = groupPictures.iterator();
                                while (it.hasNext()) {
                                    ScreenshotCard.this.groupFiles.add(it.next().getDetail());
                                }
                            }
                        }
                        ScreenshotCard.this.setChildren(ScreenshotCard.this.groupFiles);
                        List<BigFileItem> list = ScreenshotCard.this.groupFiles;
                        if (list != null) {
                            boolean selected = ScreenshotCard.this.markSelected(list);
                            if (ScreenshotCard.this.getNewDot() != null) {
                                if (ScreenshotCard.this.showsPreviewButton()) {
                                    ItemSelector itemSelector = ScreenshotCard.this.selector;
                                    // A dot is shown whenever the selector holds a selection and
                                    // there are grouped files, and otherwise it follows whether
                                    // markSelected reported a selection.
                                    if (itemSelector != null && itemSelector.hasSelection() && ScreenshotCard.this.groupFiles.size() > 0) {
                                        ScreenshotCard.this.getNewDot().setVisibility(View.VISIBLE);
                                    } else {
                                        ScreenshotCard.this.getNewDot().setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                                    }
                                } else {
                                    ScreenshotCard.this.getNewDot().setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                                }
                            }
                        }
                        ScreenshotCard.this.showIcon();
                    } else {
                        if (ScreenshotCard.this.progressBar != null) {
                            ScreenshotCard.this.progressBar.setVisibility(View.INVISIBLE);
                        }
                        // With no groups, the card shows zero count and zero size.
                        ScreenshotCard.this.applyData(new BigFileItem.ScanResult(0, 0L));
                    }
                    ScreenshotCard.this.showIcon();
                    // The main activity is notified last, after the card's data and views have
                    // been updated.
                    ScreenshotCard.this.notifyMainActivity();
                }
            });
        }
    }

    /**
     * Needs createView to have run, because it reads previewViews indices 0 to 5.
     */
    public final void updatePreview(long size, List<ImageGroup> list) {
        final List<BitmapBO> allPictures = new ArrayList<>();
        if (list != null) {
            // Holds the list's monitor while reading it and filling thumbnails.
            synchronized (list) {
                Iterator<ImageGroup> it = list.iterator();
                while (it.hasNext()) {
                    allPictures.addAll(it.next().getBitmaps());
                }
                // Up to six thumbnails; the remainder is shown as a counter
                for (int i = 0; i < 6; i++) {
                    if (i < allPictures.size()) {
                        ImageLoader.loadThumbnail(this.context, this.previewViews.get(i), allPictures.get(i).getPicPath(), 0);
                        this.previewViews.get(i).setVisibility(View.VISIBLE);
                    } else {
                        this.previewViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
            // GONE removes the preview card entirely when there are no pictures.
            this.parentLayout.findViewById(R.id.screenshotpreviewcard).setVisibility(allPictures.size() >= 1 ? View.VISIBLE : View.GONE);
            this.parentLayout.findViewById(R.id.screenshotnum).setVisibility(allPictures.size() < 7 ? View.INVISIBLE : View.VISIBLE);
            // The counter appears from 7 pictures upward and shows the total minus five, so 10
            // pictures show "+5".
            if (allPictures.size() >= 7) {
                ((TextView) this.parentLayout.findViewById(R.id.screenshotnum)).setText("+" + (allPictures.size() - 5));
            }
            // The count stored is the number of pictures across all groups, not the number of
            // groups.
            setProgressData(new BigFileItem.ScanResult(allPictures.size(), size));
            applyData(getProgressData());
        }
    }

    public void onProgress(int progress) {
        updateProgress(progress);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void hideProgress() {
    }

    public boolean showsPreviewButton() {
        return true;
    }
}
