/*
 * Builds one external storage holding temp files, a log, a plain text file, two thumbnail images
 * and four folders, then runs each junk card against it. setUp writes the files and inserts a
 * MediaStore row for each, leaves the folders without rows, and only then builds the hub. scan
 * starts a card on the hub's executor and waits until it has finished. cleanThrough opens the
 * card's clean screen from the intent that the tap starts, checks every listed row against the
 * screen's static bigFiles and cleans. It then checks that exactly the named files are gone and
 * that the card shows zero after the hub returns. The list all is shared: cleanThrough checks
 * every entry of it, so a test that deletes something itself has to drop it from all.
 */
package app.bigfile.list;

import static com.telnetra.cacheclean.MainActivityNewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.FormatUtils;
import app.storage.MediaStoreScanTest;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CommonCleanNoNeedSelectActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import com.telnetra.cacheclean.R;
import filecolors.FileTypeColors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The hub's four junk cards on one mixed storage: each counts its own kind, hands it to the
 * no-select clean screen, which lists and deletes exactly those, and the card then shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanCardsTest {
    ActivityController<MainActivity2> hubController;
    MainActivity2 hub;
    File ext;
    /**
     * Every path from setUp, files and folders alike; cleanThrough expects each one to still exist
     * unless it was cleaned.
     */
    List<File> all = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        ext = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStoragePublicDirectory(ext.toPath());
        Robolectric.setupContentProvider(MediaStoreScanTest.FilesProvider.class, MediaStore.AUTHORITY);
        // Each entry is "path:size" for a file or ends in "/" for a folder: "Download/a.tmp:300"
        // becomes a 300-byte file, and "Empty1/" becomes an empty folder.
        for (String p : new String[]{"Download/a.tmp:300", "Download/b.temp:200", "Download/run.log:100", "Download/keep.txt:50",
                "DCIM/.thumbnails/t1.jpg:400", "Pictures/.thumbnails/t2.jpg:500", "Empty1/", "Music/Empty2/", ".hidden/", "x/cache/"}) {
            // java.io.File drops the trailing slash, so the entry "Empty1/" equals new File(ext,
            // "Empty1"), which the empty-folder test relies on when it removes that folder from
            // all.
            File f = new File(ext, p.split(":")[0]);
            all.add(f);
            // Folders are made and skipped before the MediaStore insert, so none of them has a row
            // of its own.
            if (p.endsWith("/")) { f.mkdirs(); continue; }
            f.getParentFile().mkdirs();
            // Writes real zero bytes, so f.length() below equals the size given in the entry.
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[Integer.parseInt(p.split(":")[1])]); }
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("_size", f.length());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        }
        // The hub is built only after every file and row exists.
        hubController = Robolectric.buildActivity(MainActivity2.class).setup();
        hub = hubController.get();
    }

    <T extends ScanItemBase> T scan(Class<T> type) throws InterruptedException {
        for (ScanItemBase c : hub.cards) {
            if (type.isInstance(c)) {
                c.startLoading(hub.executor);
                // Requires both the finished flag and progress data before the counts are read.
                waitFor(() -> c.finished && c.getProgressData() != null);
                return type.cast(c);
            }
        }
        throw new AssertionError(type);
    }

    /** Taps the card, checks the listed rows and cleans; returns the screen. */
    CommonCleanNoNeedSelectActivity cleanThrough(ScanItemBase card, String... names) throws InterruptedException {
        // The tap records the started intent. Robolectric does not launch it, so the screen is
        // built here from that intent.
        card.itemView.performClick();
        CommonCleanNoNeedSelectActivity screen = Robolectric.buildActivity(CommonCleanNoNeedSelectActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.searchbutton).getVisibility());
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // The RecyclerView is measured and laid out by hand at 1000 by 2000 pixels; without this
        // it has no child rows to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<File> listed = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched to the static CommonCleanNoNeedSelectActivity.bigFiles by position,
            // so the adapter has to show that list in its own order.
            BigFileItem item = CommonCleanNoNeedSelectActivity.bigFiles.get(i);
            assertEquals(item.getName(), ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals(item.getPath(), ((TextView) row.findViewById(R.id.path)).getText().toString());
            assertEquals(item.getSizeText(screen), ((TextView) row.findViewById(R.id.size)).getText().toString());
            assertEquals(item.getDateText(), ((TextView) row.findViewById(R.id.date)).getText().toString());
            assertEquals(FileTypeColors.getColor(screen, item.getExtension()),
                    ((GradientDrawable) row.findViewById(R.id.fileextension).getBackground()).getColor().getDefaultColor());
            listed.add(new File(item.getPath()));
        }
        List<File> expected = new ArrayList<>();
        for (String n : names) expected.add(new File(ext, n));
        // The adapter count also covers rows beyond the laid-out area, and the two containsAll
        // checks compare listed and expected as sets, ignoring order.
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        assertTrue(listed.containsAll(expected) && expected.containsAll(listed));

        screen.findViewById(R.id.bottomcard).performClick();
        // Waits for the screen's cleaned flag, then runs main-looper tasks posted up to two
        // seconds ahead, so the result views checked below have been shown.
        waitFor(() -> screen.cleaned);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each file has to exist exactly when it was not named, and its path is the failure
        // message, so a wrongly kept or wrongly deleted file is named.
        for (File f : all) assertEquals(f.getPath(), !expected.contains(f), f.exists());
        // The screen stores a success time under "lastcleansucc" plus the static cleanType in the
        // "setting" preferences; any positive value passes.
        assertTrue(screen.getSharedPreferences("setting", 0).getLong("lastcleansucc" + CommonCleanNoNeedSelectActivity.cleanType, 0) > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bigfileresult).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lottieviewresult).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.deleteprogress).getVisibility());

        screen.findViewById(R.id.result_ok).performClick();
        // Takes the hub through stop and restart, after which the cleaned card has to report zero,
        // show its success icon and hide its info layout.
        hubController.pause().stop().restart().resume();
        assertEquals(0, card.getProgressData().getCount());
        assertEquals(View.VISIBLE, card.getSuccessIcon().getVisibility());
        assertEquals(View.INVISIBLE, card.infoLayout.getVisibility());
        return screen;
    }

    @Test
    public void tempCardCleansTmpAndTempFiles() throws Exception {
        TempFileCleanConfig card = scan(TempFileCleanConfig.class);
        assertEquals("2", card.numText.getText().toString());
        // 500 is the 300 bytes of a.tmp plus the 200 of b.temp; run.log and keep.txt are not
        // counted.
        assertEquals(FormatUtils.formatFileSize(hub, 500), card.getSizeText().getText().toString());
        cleanThrough(card, "Download/a.tmp", "Download/b.temp");
    }

    @Test
    public void logCardCleansLogFiles() throws Exception {
        LogCacheScan card = scan(LogCacheScan.class);
        assertEquals("1", card.numText.getText().toString());
        cleanThrough(card, "Download/run.log");
    }

    @Test
    public void emptyFolderCardCleansEmptyFoldersAndRecountsDeletedOnes() throws Exception {
        ExternalStorageCacheScan card = scan(ExternalStorageCacheScan.class);
        // Only Empty1 and Music/Empty2 are counted. .hidden and x/cache, though empty, are left
        // out, as the clean below lists only Music/Empty2.
        assertEquals("2", card.numText.getText().toString());
        assertEquals(View.GONE, card.getSizeText().getVisibility());
        // A folder deleted elsewhere is dropped when the hub comes back.
        File gone = new File(ext, "Empty1");
        // Records Empty1 as deleted through the hub's static list, then removes it from disk and
        // from all so that cleanThrough does not expect it to exist.
        MainActivity2.addDeletedPaths(Arrays.asList(new BigFileItem(gone)));
        gone.delete();
        all.remove(gone);
        // After the restart the hub has applied the recorded deletion, and the count drops from 2
        // to 1.
        hubController.pause().stop().restart().resume();
        assertEquals("1", card.numText.getText().toString());
        cleanThrough(card, "Music/Empty2");
    }

    @Test
    public void thumbnailCardCleansBothThumbnailFolders() throws Exception {
        ThumbnailCleanConfig card = scan(ThumbnailCleanConfig.class);
        assertEquals("2", card.numText.getText().toString());
        // 900 is the 400 bytes in DCIM/.thumbnails plus the 500 in Pictures/.thumbnails.
        assertEquals(FormatUtils.formatFileSize(hub, 900), card.getSizeText().getText().toString());
        CommonCleanNoNeedSelectActivity screen = cleanThrough(card, "DCIM/.thumbnails/t1.jpg", "Pictures/.thumbnails/t2.jpg");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.thumbnaillayer).getVisibility());
        // The screen's thumbnail panel shows the card's primary and secondary folders and the same
        // 900-byte total.
        assertEquals(card.getPrimaryDirPath(), ((TextView) screen.findViewById(R.id.thumbpath)).getText().toString());
        assertEquals(card.getSecondaryDirPath(), ((TextView) screen.findViewById(R.id.thumbpath2)).getText().toString());
        assertEquals(FormatUtils.formatFileSize(hub, 900), ((TextView) screen.findViewById(R.id.thumbsize)).getText().toString());
    }
}
