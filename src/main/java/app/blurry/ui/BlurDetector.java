/*
 * Scores how sharp each photo is, on the calling thread. detect runs measure on each photo, which
 * decodes a downscaled copy through GrayHasher, turns it grey and takes laplacianVariance. Photos
 * that score low go into blurryPhotos, and progress is reported after every photo. The callback
 * receives the live blurryPhotos list itself.
 */
package app.blurry.ui;

import android.content.Context;
import android.graphics.Bitmap;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds blurry photos: the blur score is the variance of a 4-neighbour Laplacian over a downscaled
 * grey copy, stored in BitmapBO.definition; a score below BLUR_THRESHOLD counts as blurry. Runs on
 * the calling thread and reports through BlurScanCallback.
 */
public class BlurDetector {
    public static final double BLUR_THRESHOLD = 100;
    public Context context;
    public int total;
    public BlurScanCallback callback;
    public List<BitmapBO> blurryPhotos = new ArrayList<>();
    public GrayHasher hasher = new GrayHasher();

    public BlurDetector(Context context) {
        this.context = context;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCallback(BlurScanCallback callback) {
        this.callback = callback;
    }

    public void detect(List<BitmapBO> pictures) {
        int done = 0;
        for (BitmapBO bo : pictures) {
            double definition = measure(bo.getPicPath());
            // A failed decode returns -1, so that photo keeps its old definition and is never
            // listed, but it still counts toward progress.
            if (definition >= 0) {
                bo.definition = definition;
                if (bo.definition < BLUR_THRESHOLD) {
                    synchronized (blurryPhotos) {
                        blurryPhotos.add(bo);
                    }
                }
            }
            done++;
            if (callback != null) {
                // Progress is a percentage of the count given to setTotal, e.g. 10 done of 40
                // gives 25; with total 0 it reads 100.
                int progress = total > 0 ? done * 100 / total : 100;
                callback.onResult(blurryPhotos, progress);
                callback.onProgress(progress);
            }
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * The blur score of the picture at path, or -1 when it cannot be decoded.
     */
    public double measure(String path) {
        Bitmap bitmap = path == null ? null : hasher.loadBitmap(path);
        if (bitmap == null) return -1;
        Bitmap gray = hasher.toGray(bitmap);
        double definition = laplacianVariance(gray);
        // toGray already recycled the decoded bitmap, so only the grey copy is left to free here.
        gray.recycle();
        return definition;
    }

    public static double laplacianVariance(Bitmap grayBitmap) {
        int w = grayBitmap.getWidth(), h = grayBitmap.getHeight();
        // In a flat area the four equal neighbours cancel the -4 times centre term and give 0,
        // while edges give large values, so a sharp photo has a high variance. Border pixels are
        // skipped, so a 3x3 image has n = 1 and variance 0. Smaller images return 0 and count as
        // blurry.
        if (w < 3 || h < 3) return 0;
        int[] px = new int[w * h];
        grayBitmap.getPixels(px, 0, w, 0, 0, w, h);
        double sum = 0, sumSq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int lap = (px[i - 1] & 0xff) + (px[i + 1] & 0xff) + (px[i - w] & 0xff) + (px[i + w] & 0xff) - 4 * (px[i] & 0xff);
                sum += lap;
                sumSq += (double) lap * lap;
                n++;
            }
        }
        double mean = sum / n;
        return sumSq / n - mean * mean;
    }

    public interface BlurScanCallback {
        void onResult(List<BitmapBO> blurryPhotos, double progress);

        void onProgress(int progress);

        void onFinished();
    }
}
