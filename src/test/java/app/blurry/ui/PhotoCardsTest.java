/*
 * Builds three pictures in DCIM/Camera and checks the hub's similar-photo and blurry-photo cards,
 * along with the grouper and detector behind them. makePhotos draws two bitmaps. It writes a sharp
 * and a softened copy of the first as JPEG and a heavily softened copy of the second as PNG, four
 * seconds apart, and inserts a MediaStore row for each; setUp then builds the hub. scan starts one
 * card on the hub's executor and waits for its progress data. The last test calls ImageGrouper and
 * BlurDetector directly with BitmapBO lists built by shots, whose times differ by a chosen gap.
 */
package app.blurry.ui;

import static com.telnetra.cacheclean.MainActivityNewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore;

import app.storage.FormatUtils;
import app.storage.MediaStoreScanTest;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The hub's two photo cards over real pictures in DCIM/Camera: a sharp shot, a second, slightly
 * softer shot of the same scene, and a different, blurred picture. Native graphics decodes the
 * pixels for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCardsTest {
    /**
     * Set by makePhotos, which setUp runs again before each test.
     */
    public static File sharp, softer, blurred;
    MainActivity2 hub;

    /** Writes the three pictures four seconds apart and registers their MediaStore rows. */
    public static void makePhotos() throws IOException {
        Robolectric.setupContentProvider(MediaStoreScanTest.FilesProvider.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        Bitmap scene = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.WHITE);
        // Draws a checkerboard of 40-pixel black squares on white, with odd columns starting one
        // square lower: x = 0 fills y = 0, 80 and 160, while x = 40 fills y = 40, 120 and 200.
        for (int x = 0; x < 320; x += 40) {
            for (int y = (x / 40 % 2) * 40; y < 240; y += 80) canvas.drawRect(x, y, x + 40, y + 40, new Paint());
        }
        // A gray field with a dark-gray circle of radius 80 at the center, unlike the
        // checkerboard; the test expects it in no group with the other two.
        Bitmap other = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(other).drawColor(Color.GRAY);
        Paint dark = new Paint();
        dark.setColor(Color.DKGRAY);
        new Canvas(other).drawCircle(160, 120, 80, dark);
        long now = System.currentTimeMillis();
        // Times run from oldest to newest: sharp is 8 s before now, softer 4 s before, and blurred
        // is now.
        sharp = write(new File(dir, "IMG_1.jpg"), scene, Bitmap.CompressFormat.JPEG, now - 8000);
        softer = write(new File(dir, "IMG_2.jpg"), soften(scene, 2), Bitmap.CompressFormat.JPEG, now - 4000);
        blurred = write(new File(dir, "IMG_3.png"), soften(other, 16), Bitmap.CompressFormat.PNG, now);
    }

    static Bitmap soften(Bitmap b, int factor) {
        // Scales down by factor and back up with filtering, which smooths edges: factor 2 goes
        // from 320x240 to 160x120 and back, and factor 16 goes through 20x15.
        return Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(b, b.getWidth() / factor, b.getHeight() / factor, true), b.getWidth(), b.getHeight(), true);
    }

    static File write(File f, Bitmap b, Bitmap.CompressFormat format, long time) throws IOException {
        // Quality 90 only affects the JPEGs; PNG is lossless and ignores it.
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(format, 90, out); }
        // The file time and date_modified agree; date_modified is in seconds, hence time / 1000.
        f.setLastModified(time);
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_size", f.length());
        v.put("date_modified", time / 1000);
        v.put("mime_type", format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        return f;
    }

    /** Starts the hub's own card of that type, as its delayed start does, and waits for its result. */
    public static <T extends ScanItemBase> T scan(MainActivity2 hub, Class<T> type) throws InterruptedException {
        for (ScanItemBase card : hub.cards) {
            if (type.isInstance(card)) {
                card.startLoading(hub.executor);
                waitFor(() -> card.getProgressData() != null);
                return type.cast(card);
            }
        }
        throw new AssertionError(type);
    }

    @Before
    public void setUp() throws IOException {
        makePhotos();
        hub = Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    @Test
    public void similarCardGroupsTheTwoAlikeShots() throws InterruptedException {
        ScreenshotCard card = scan(hub, ScreenshotCard.class);
        assertEquals(1, card.groups.size());
        List<String> paths = new ArrayList<>();
        for (BitmapBO bo : card.groups.get(0).getBitmaps()) paths.add(bo.getPicPath());
        // Newer first: softer, written 4 s after sharp, comes before it.
        assertEquals(Arrays.asList(softer.getPath(), sharp.getPath()), paths);
        assertEquals("2", card.numText.getText().toString());
        // The card counts both grouped shots and shows their combined size.
        assertEquals(FormatUtils.formatFileSize(hub, sharp.length() + softer.length()), card.sizeText.getText().toString());
    }

    @Test
    public void blurryCardFindsTheBlurredPictureAndHandsItOn() throws InterruptedException {
        BlurryPhotoCleanFragment card = scan(hub, BlurryPhotoCleanFragment.class);
        assertEquals(1, card.bigFiles.size());
        assertEquals(blurred.getPath(), card.bigFiles.get(0).getPath());
        // Tapping the card starts ShowBigFileActivity and hands the card's list over as that
        // activity's static allFiles.
        card.itemView.performClick();
        assertEquals(ShowBigFileActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals(card.bigFiles, ShowBigFileActivity.allFiles);
    }

    static List<BitmapBO> shots(long gap, File... files) {
        List<BitmapBO> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            BitmapBO bo = new BitmapBO();
            bo.setPicPath(files[i].getPath());
            // Each later file's time is lower by gap: gap 4000 gives 1000000 and 996000.
            bo.setPicTime(1000000 - i * gap);
            list.add(bo);
        }
        return list;
    }

    static int groupCount(ImageGrouper grouper, List<BitmapBO> shots) {
        grouper.startGrouping(shots);
        // The count is read as soon as startGrouping returns.
        return grouper.resultGroups.size();
    }

    @Test
    public void grouperSplitsByTimeReusesCachedHistogramsAndSkipsUndecodable() throws IOException {
        ImageGrouper grouper = new ImageGrouper(hub);
        assertEquals(1, groupCount(grouper, shots(4000, softer, sharp)));
        // With both files deleted the grouper still forms the group, so it works from what it kept
        // from the first run rather than decoding again.
        softer.delete();
        sharp.delete();
        assertEquals(1, groupCount(grouper, shots(4000, softer, sharp)));
        // A gap of 91000 splits the two shots where 4000 did not, and with one shot on each side
        // no group forms.
        assertEquals(0, groupCount(grouper, shots(91000, softer, sharp)));
        File broken = new File(blurred.getParentFile(), "IMG_4.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) { out.write(new byte[]{1, 2, 3}); }
        // A 3-byte file cannot be decoded, so it forms no group even with itself, 1000 apart.
        assertEquals(0, groupCount(grouper, shots(1000, broken, broken)));
        BlurDetector detector = new BlurDetector(hub);
        // The detector passes over the undecodable file and reports only the blurred one.
        detector.detect(shots(0, broken, blurred));
        assertEquals(1, detector.blurryPhotos.size());
        assertEquals(blurred.getPath(), detector.blurryPhotos.get(0).getPicPath());
    }
}
