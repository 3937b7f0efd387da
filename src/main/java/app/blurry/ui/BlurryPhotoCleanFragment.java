/*
 * Finds blurry photos and shows them as a card with thumbnail previews. Starting a load runs a
 * MediaStore cursor query filtered by buildDcimFilter; the first result is turned into BitmapBO
 * records, newest first, and passed to a BlurDetector on the card's executor. Detector callbacks
 * store the blurry list and its byte total and forward progress. On finish they copy each photo's
 * file record into bigFiles and update the card on the UI thread. prepareIntent hands bigFiles to
 * the big-file screen, and setChecked trims the preview to files still listed.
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

import app.query.ArrayJoiner;
import app.storage.AppLogger;
import app.storage.MediaFileQuery;
import app.storage.PermissionCheck;
import app.storage.ScanConfig;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import com.telnetra.cacheclean.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class BlurryPhotoCleanFragment extends ScanItemBase {
    /**
     * Every photo found by the media query, sorted newest first; this is the detector's input.
     */
    public ArrayList<BitmapBO> allPictures = new ArrayList<>();
    /**
     * Set by the first cursor delivery so that later loader callbacks do not rescan.
     */
    public boolean cursorLoaded;
    public BlurDetector detector;
    public static final Uri EXTERNAL_IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public long reclaimableBytes = 0;
    public long selectedBytes = 0;
    public long scannedBytes = 0;
    public ArrayList<BitmapBO> pendingPhotos = new ArrayList<>();
    public String screenshotFolder = "screenshots";
    /**
     * Replaced by the detector's own list in setBlurryResults; readers guard it by synchronizing
     * on the list object itself.
     */
    public List<BitmapBO> blurryPhotos = new ArrayList();
    /**
     * Sum of the blurry photos' sizes in bytes, set together with blurryPhotos.
     */
    public long totalSize = 0;
    /**
     * The six preview ImageViews in layout order, filled by createView.
     */
    public List<ImageView> previewViews = new ArrayList();
    public int selectedIndex = -1;
    public AppCompatActivity activity;
    /**
     * File records of the blurry photos, appended by finishScan and handed to ShowBigFileActivity.
     */
    public List<BigFileItem> bigFiles = new ArrayList();

    @Override
    public void doWork(ExecutorService executor) {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.photocard;
    }

    public boolean isPreviewVisible() {
        return true;
    }

    public BlurryPhotoCleanFragment(Context ctx, int nameRes, int iconRes) {
        super(ctx, nameRes, iconRes);
        // The context must be an AppCompatActivity, or the cast throws; the loader manager,
        // UI-thread posts and permission check all use it.
        this.activity = (AppCompatActivity) ctx;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The icon stays hidden until finishScan calls showIcon.
        getIconView().setVisibility(View.INVISIBLE);
        // The new-results dot is also hidden until finishScan sets its state.
        getNewDot().setVisibility(View.INVISIBLE);
    }

    @Override
    public void startLoading(ExecutorService executor) {
        super.startLoading(executor);
        // Runs after the base class setup; the blur scan itself starts only once the cursor
        // arrives.
        startMediaLoader();
    }

    public boolean isPhotoEnabled() {
        return true;
    }

    @Override
    public boolean isEnabledForScan() {
        return true;
    }

    public boolean isDeleteEnabled() {
        return true;
    }

    public boolean isCompressEnabled() {
        return false;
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
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void onReset() {
    }

    @Override
    public boolean isFinishedState() {
        return false;
    }

    @Override
    public void collectPaths(List<String> list) {
    }

    @Override
    public void bindLayout(ViewGroup parentView) {
    }

    @Override
    public void prepareIntent() {
        // Passes this card's results and display flags to ShowBigFileActivity through its static
        // fields. With the overrides in this class, the type, directory, extension and new tabs
        // and row mode are off, while the check-all box is visible and checked and grid mode is
        // on.
        ShowBigFileActivity.setDeleting(false);
        ShowBigFileActivity.setAllFiles(this.bigFiles);
        ShowBigFileActivity.showTypeTab = isFinishedState();
        ShowBigFileActivity.showDirTab = canSelect();
        ShowBigFileActivity.showExtensionTab = canDelete();
        ShowBigFileActivity.checkAllVisible = isEnabledForScan();
        ShowBigFileActivity.showNewTab = hasResults();
        ShowBigFileActivity.rowMode = isCompressEnabled();
        ShowBigFileActivity.gridMode = isDeleteEnabled();
        ShowBigFileActivity.checkAllChecked = isPhotoEnabled();
    }

    @Override
    public boolean hasResults() {
        return false;
    }

    @Override
    public Class getTargetActivity() {
        return ShowBigFileActivity.class;
    }

    class MediaLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            AppLogger.log("onLoaderReset");
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            AppLogger.log("onCreateLoader");
            AppLogger.log("selection=" + BlurryPhotoCleanFragment.this.buildDcimFilter());
            // Queries the external Files table with the shared projection and the DCIM filter as
            // selection, with no selection arguments, newest modification first.
            return new CursorLoader(BlurryPhotoCleanFragment.this.activity, MediaStore.Files.getContentUri("external"), ArrayJoiner.PROJECTION, BlurryPhotoCleanFragment.this.buildDcimFilter(), null, "date_modified DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A CursorLoader can deliver a cursor again after its content changes; only the first
            // delivery is processed.
            if (BlurryPhotoCleanFragment.this.cursorLoaded) {
                return;
            }
            AppLogger.log("bluonLoadFinished");
            BlurryPhotoCleanFragment.this.cursorLoaded = true;
            List<BigFileItem> items = new ArrayList<>();
            if (data != null) {
                // A null cursor leaves the list empty, and the scan still runs with no pictures.
                items = MediaFileQuery.parseMediaFiles(loader.getContext(), data);
            }
            if (items != null && items.size() > 0) {
                // Negating compareSize sorts descending: for times 5 and 9, compareSize gives -1,
                // negated to 1, so 9 comes first.
                Collections.sort(items, new Comparator<BigFileItem>() {
                    @Override
                    public int compare(BigFileItem o1, BigFileItem o2) {
                        return -BlurryPhotoCleanFragment.this.compareSize(o1.getLastModified(), o2.getLastModified());
                    }
                });
                // thumbnail caches are not real photos
                for (BigFileItem file : items) {
                    // The path is lower-cased first, so any capitalisation of the folder name is
                    // skipped, and null entries or paths are dropped.
                    if (file != null && file.getPath() != null && !file.getPath().toLowerCase().contains(".thumbnails")) {
                        BitmapBO bitmapBO = new BitmapBO();
                        bitmapBO.setPicTime(file.getLastModified());
                        bitmapBO.setPicSize(file.getSize());
                        bitmapBO.setPicPath(file.getPath());
                        bitmapBO.setPicId(file.getId());
                        bitmapBO.setDetail(file);
                        BlurryPhotoCleanFragment.this.allPictures.add(bitmapBO);
                    }
                }
            }
            // allPictures is sorted by picTime, which holds the same lastModified values, so the
            // detector receives photos newest first.
            Collections.sort(BlurryPhotoCleanFragment.this.allPictures, new Comparator<BitmapBO>() {
                @Override
                public int compare(BitmapBO first, BitmapBO second) {
                    return -BlurryPhotoCleanFragment.this.compareSize(first.getPicTime(), second.getPicTime());
                }
            });
            // Reached once per instance, since later deliveries return early above.
            BlurryPhotoCleanFragment.this.runBlurScan();
        }
    }

    public void startMediaLoader() {
        MediaLoaderCallbacks callbacks = new MediaLoaderCallbacks();
        LoaderManager manager = LoaderManager.getInstance(this.activity);
        // a new loader id on every start
        int loaderId = (int) (System.currentTimeMillis() + new Random().nextInt());
        manager.initLoader(loaderId, null, callbacks);
    }

    @Override
    public ViewGroup createView(MainActivity2.TaskCallback callback) {
        ViewGroup root = super.createView(callback);
        // Added in order, so index i of previewViews matches screenshotpic(i+1); refreshPreview
        // and updatePreviewCards index all six, so this must run before them.
        ImageView img1 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic1);
        ImageView img2 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic2);
        ImageView img3 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic3);
        ImageView img4 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic4);
        ImageView img5 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic5);
        ImageView img6 = (ImageView) this.parentLayout.findViewById(R.id.screenshotpic6);
        this.previewViews.add(img1);
        this.previewViews.add(img2);
        this.previewViews.add(img3);
        this.previewViews.add(img4);
        this.previewViews.add(img5);
        this.previewViews.add(img6);
        return root;
    }

    public final void refreshPreview() {
        // Rebuilds the preview from blurryPhotos: up to six thumbnails are shown, unused slots are
        // hidden, and the card shows only when at least one photo exists.
        List<BitmapBO> previewList = new ArrayList<>();
        List<BitmapBO> list = this.blurryPhotos;
        if (list != null) {
            // Locks the same list object the detector callback synchronizes on while reading it.
            synchronized (list) {
                for (BitmapBO blurryPhotoBO : this.blurryPhotos) {
                    previewList.add(blurryPhotoBO);
                    if (previewList.size() >= 6) {
                        break;
                    }
                }
                for (int i = 0; i < 6; i++) {
                    if (i < previewList.size()) {
                        ImageLoader.loadThumbnail(this.context, this.previewViews.get(i), previewList.get(i).getPicPath(), 0);
                        this.previewViews.get(i).setVisibility(View.VISIBLE);
                    } else {
                        this.previewViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
                this.parentLayout.findViewById(R.id.screenshotpreviewcard).setVisibility(this.blurryPhotos.size() >= 1 ? View.VISIBLE : View.GONE);
                // The count label appears only from seven photos up and reads the total minus
                // five: with 10 photos it shows +5.
                this.parentLayout.findViewById(R.id.screenshotnum).setVisibility(this.blurryPhotos.size() < 7 ? View.INVISIBLE : View.VISIBLE);
                if (this.blurryPhotos.size() >= 7) {
                    TextView countView = (TextView) this.parentLayout.findViewById(R.id.screenshotnum);
                    countView.setText("+" + (this.blurryPhotos.size() - 5));
                }
            }
        }
    }

    public final void runBlurScan() {
        AppLogger.log("findBlurryPicture");
        // The BlurDetector is built and run inside doInBackground on this.executor, off the UI
        // thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... arg0) {
                BlurryPhotoCleanFragment.this.detector = new BlurDetector(BlurryPhotoCleanFragment.this.context);
                BlurryPhotoCleanFragment.this.detector.setTotal(BlurryPhotoCleanFragment.this.allPictures.size());
                BlurryPhotoCleanFragment.this.detector.setCallback(new BlurDetector.BlurScanCallback() {
                    @Override
                    public void onResult(List<BitmapBO> blurryPhotos, double progress) {
                        // Empty results are skipped, so an earlier non-empty list and total stay
                        // in place. Sizes are summed as a long: photos of 2,000,000 and 3,500,000
                        // bytes give 5,500,000.
                        synchronized (blurryPhotos) {
                            if (blurryPhotos.size() > 0) {
                                long size = 0;
                                for (BitmapBO bit : blurryPhotos) {
                                    size = size + bit.getPicSize();
                                }
                                BlurryPhotoCleanFragment.this.setBlurryResults(size, blurryPhotos);
                            }
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        BlurryPhotoCleanFragment.this.onBlurProgress(progress);
                    }

                    @Override
                    public void onFinished() {
                        AppLogger.log("onSearchFinish");
                        // finishScan reads the list and total stored by the last non-empty
                        // onResult.
                        BlurryPhotoCleanFragment.this.finishScan();
                    }
                });
                BlurryPhotoCleanFragment.this.detector.detect(BlurryPhotoCleanFragment.this.allPictures);
                return null;
            }
        }.executeOnExecutor(this.executor, new Void[0]);
    }

    public void onBlurProgress(int progress) {
        updateProgress(progress);
    }

    public void setBlurryResults(long totalSize, List<BitmapBO> list) {
        // Keeps the detector's list reference itself rather than a copy, which is why readers
        // synchronize on it.
        this.blurryPhotos = list;
        this.totalSize = totalSize;
    }

    /**
     * Same preview layout as refreshPreview but built from the given list. It then stores a
     * ScanResult of photo count and total bytes and applies it to the card. finishScan calls it on
     * the UI thread.
     */
    public final void updatePreviewCards(long totalSize, List<BitmapBO> list) {
        List<BitmapBO> previewList = new ArrayList<>();
        if (list != null) {
            synchronized (list) {
                for (BitmapBO blurryPhotoBO : list) {
                    previewList.add(blurryPhotoBO);
                    if (previewList.size() >= 6) {
                        break;
                    }
                }
                for (int i = 0; i < 6; i++) {
                    if (i < previewList.size()) {
                        ImageLoader.loadThumbnail(this.context, this.previewViews.get(i), previewList.get(i).getPicPath(), 0);
                        this.previewViews.get(i).setVisibility(View.VISIBLE);
                    } else {
                        this.previewViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
                this.parentLayout.findViewById(R.id.screenshotpreviewcard).setVisibility(list.size() >= 1 ? View.VISIBLE : View.GONE);
                this.parentLayout.findViewById(R.id.screenshotnum).setVisibility(list.size() < 7 ? View.INVISIBLE : View.VISIBLE);
                if (list.size() >= 7) {
                    TextView countView = (TextView) this.parentLayout.findViewById(R.id.screenshotnum);
                    countView.setText("+" + (list.size() - 5));
                }
                BigFileItem.ScanResult result = new BigFileItem.ScanResult(list.size(), totalSize);
                setProgressData(result);
                applyData(getProgressData());
            }
        }
    }

    public void finishScan() {
        AppLogger.log("blurScanFinished");
        // finished is set even without storage permission, in which case no UI update follows.
        this.finished = true;
        List<BitmapBO> list = this.blurryPhotos;
        if (list != null && list.size() > 0) {
            // bigFiles is appended to without being cleared first.
            for (BitmapBO bmp : this.blurryPhotos) {
                AppLogger.log("add2" + bmp.getDetail());
                this.bigFiles.add(bmp.getDetail());
            }
        }
        // All view changes need storage permission and are posted to the UI thread, since this
        // method is reached from the detector callback.
        if (PermissionCheck.hasStoragePermission(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BlurryPhotoCleanFragment.this.updatePreviewCards(BlurryPhotoCleanFragment.this.totalSize, BlurryPhotoCleanFragment.this.blurryPhotos);
                    if (BlurryPhotoCleanFragment.this.progressBar != null) {
                        BlurryPhotoCleanFragment.this.progressBar.setVisibility(View.INVISIBLE);
                    }
                    if (BlurryPhotoCleanFragment.this.getSpinner() != null) {
                        BlurryPhotoCleanFragment.this.getSpinner().setVisibility(View.INVISIBLE);
                    }
                    BlurryPhotoCleanFragment.this.setChildren(BlurryPhotoCleanFragment.this.bigFiles);
                    if (BlurryPhotoCleanFragment.this.bigFiles != null) {
                        // markSelected's result decides the dot, unless the selector already holds
                        // a selection and bigFiles is non-empty; then the dot is shown regardless.
                        // isPreviewVisible returns true in this class, so the outer branch taken
                        // is the first.
                        boolean hasSmall = BlurryPhotoCleanFragment.this.markSelected(BlurryPhotoCleanFragment.this.bigFiles);
                        if (BlurryPhotoCleanFragment.this.getNewDot() != null) {
                            if (BlurryPhotoCleanFragment.this.isPreviewVisible()) {
                                if (BlurryPhotoCleanFragment.this.selector == null || !BlurryPhotoCleanFragment.this.selector.hasSelection() || BlurryPhotoCleanFragment.this.bigFiles.size() <= 0) {
                                    BlurryPhotoCleanFragment.this.getNewDot().setVisibility(hasSmall ? View.VISIBLE : View.INVISIBLE);
                                } else {
                                    BlurryPhotoCleanFragment.this.getNewDot().setVisibility(View.VISIBLE);
                                }
                            } else {
                                BlurryPhotoCleanFragment.this.getNewDot().setVisibility(hasSmall ? View.VISIBLE : View.INVISIBLE);
                            }
                        }
                    }
                    BlurryPhotoCleanFragment.this.showIcon();
                    // The main activity is notified last, after the icon and dot are set.
                    BlurryPhotoCleanFragment.this.notifyMainActivity();
                }
            });
        }
    }

    @Override
    public void setChecked(boolean checked) {
        Set<String> pathSet = new HashSet<>();
        // Recomputes photo count and total bytes from bigFiles as it stands now.
        long size = 0;
        if (this.bigFiles != null) {
            for (BigFileItem item : this.bigFiles) {
                size += item.getSize();
                pathSet.add(item.getPath());
            }
        }
        BigFileItem.ScanResult newData = new BigFileItem.ScanResult(this.bigFiles.size(), size);
        // Only a drop in total size is reported: going from 10,000,000 to 7,000,000 bytes calls
        // notifyProgress(3,000,000), while an unchanged or larger total reports nothing.
        long sizeDiff = getProgressData().getSize() - size;
        if (sizeDiff > 0) {
            notifyProgress(sizeDiff);
        }
        // The old data is read for the animation before it is replaced.
        animateData(getProgressData(), newData);
        setProgressData(newData);
        // keep only the blurry photos whose files are still listed
        List<BitmapBO> remaining = new ArrayList<>();
        List<BitmapBO> list = this.blurryPhotos;
        if (list != null) {
            for (BitmapBO bo : list) {
                // Paths are matched exactly against those collected from bigFiles.
                if (bo != null && bo.getPicPath() != null && pathSet.contains(bo.getPicPath())) {
                    remaining.add(bo);
                }
            }
            // Emptied and refilled in place, so every holder of this same list object sees the
            // pruned contents.
            this.blurryPhotos.clear();
            this.blurryPhotos.addAll(remaining);
        }
        refreshPreview();
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
    }

    @Override
    public int compareSize(long a, long b) {
        if (a < b) {
            return -1;
        }
        return a == b ? 0 : 1;
    }

    public final String buildDcimFilter() {
        // Builds the media selection from the public DCIM directory's absolute path and the folder
        // names in ScanConfig, combined by ArrayJoiner.join.
        String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        return ArrayJoiner.join(dcimPath, ScanConfig.FOLDER_NAMES.toArray(new String[0]));
    }
}
