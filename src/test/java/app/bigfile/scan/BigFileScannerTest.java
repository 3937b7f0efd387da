/*
 * Runs BigFileScanner over a MediaStore holding two rows, an 11 MiB file and a 1 KiB file, and
 * checks what it hands back. A plain AppCompatActivity supplies the context. The scan reports
 * through a ScanProgress whose onFinished counts its calls, and through a ScanCallback that
 * records each delivered list. The test drives the main looper until a delivery arrives, then
 * expects exactly one delivery, one finish and only the large file.
 */
package app.bigfile.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import app.storage.MediaStoreScanTest;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The big-file scan delivers once both the MediaStore query and the storage walk are done.
 */
@RunWith(RobolectricTestRunner.class)
public class BigFileScannerTest {

    /**
     * Makes the folder if needed and gives the file an exact length with setLength, without
     * writing its bytes.
     */
    private static File sized(File dir, String name, long size) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) { raf.setLength(size); }
        return f;
    }

    @Test
    public void scanDeliversTheMediaStoreBigFiles() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompatActivity will not create without an
        // AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        AppCompatActivity activity = controller.setup().get();
        Robolectric.setupContentProvider(MediaStoreScanTest.FilesProvider.class, MediaStore.AUTHORITY);

        File root = Environment.getExternalStorageDirectory();
        // 11 * 1024 * 1024 bytes in a nested folder under Movies; the other file is 1024 bytes in
        // Download.
        File big = sized(new File(root, "Movies/sub"), "big.mp4", 11L * 1024 * 1024);
        File small = sized(new File(root, "Download"), "small.bin", 1024);
        for (File f : new File[]{big, small}) {
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("_size", f.length());
            v.put("mime_type", "application/octet-stream");
            activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        }

        final List<List<BigFileItem>> delivered = new ArrayList<>();
        final int[] finished = new int[1];
        ScanProgress progress = new ScanProgress(activity, 0) {
            @Override public void onStarted() { }
            @Override public void onFinished() { finished[0]++; }
        };
        new BigFileScanner(activity, progress, new ScanCallback<BigFileItem>() {
            @Override public void onResult(List<BigFileItem> data) { delivered.add(data); }
        }).execute();

        // At most 200 rounds of about 20 ms, close to four seconds in all. Each round runs pending
        // main-looper tasks so that results posted to the main thread get delivered, and the loop
        // stops as soon as one arrives.
        for (int i = 0; i < 200 && delivered.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One delivery and one onFinished call, holding only big.mp4: the 1 KiB file is left out.
        assertEquals(1, delivered.size());
        assertEquals(1, finished[0]);
        assertEquals(1, delivered.get(0).size());
        assertEquals("big.mp4", delivered.get(0).get(0).getName());
    }
}
