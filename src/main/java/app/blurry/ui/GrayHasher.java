package app.blurry.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Grey-level helpers for photo comparison: a downscaled decode, a grey copy and a 64-bin grey
 * histogram that ImageGrouper compares between neighbouring shots.
 */
public class GrayHasher {
    public static final int BINS = 64;
    public static final int MAX_SIDE = 256;

    /**
     * Decodes the file downscaled so its longer side is about MAX_SIDE pixels; null if it fails.
     */
    public Bitmap loadBitmap(String path) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(path, opts);
            int side = Math.max(opts.outWidth, opts.outHeight);
            int sample = 1;
            while (side / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            return decode(path, opts);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Bitmap decode(String path, BitmapFactory.Options opts) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    /**
     * Returns a grey copy (luma 0.299/0.587/0.114) and recycles the source.
     */
    public Bitmap toGray(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int g = gray(px[i]);
            px[i] = 0xff000000 | (g << 16) | (g << 8) | g;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        src.recycle();
        return out;
    }

    public static int gray(int color) {
        return (((color >> 16) & 0xff) * 299 + ((color >> 8) & 0xff) * 587 + (color & 0xff) * 114) / 1000;
    }

    /**
     * Pixel counts per grey level, 4 levels to a bin.
     */
    public int[] computeHistogram(Bitmap grayBitmap) {
        int w = grayBitmap.getWidth(), h = grayBitmap.getHeight();
        int[] px = new int[w * h];
        grayBitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] hist = new int[BINS];
        for (int c : px) {
            hist[(c & 0xff) * BINS / 256]++;
        }
        return hist;
    }

    /**
     * Histogram intersection of the two normalised histograms. The match needed rises from 0.8 to
     * 0.9 as the time between the shots (ms, either sign) grows to 90 s.
     */
    public boolean isSimilar(int[] h1, int[] h2, long timeDiff) {
        if (h1 == null || h2 == null || h1.length != h2.length) return false;
        double s1 = 0, s2 = 0;
        for (int i = 0; i < h1.length; i++) {
            s1 += h1[i];
            s2 += h2[i];
        }
        if (s1 == 0 || s2 == 0) return false;
        double common = 0;
        for (int i = 0; i < h1.length; i++) {
            common += Math.min(h1[i] / s1, h2[i] / s2);
        }
        double need = 0.8 + 0.1 * Math.min(Math.abs(timeDiff), 90000L) / 90000.0;
        return common >= need;
    }
}
