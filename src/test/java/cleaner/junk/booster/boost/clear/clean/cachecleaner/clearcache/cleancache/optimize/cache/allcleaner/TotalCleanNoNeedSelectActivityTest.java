/*
 * file writes real files under external storage and inserts their paths and sizes into the shared
 * FilesProvider table. The hub's LogCacheScan card then runs on the hub's executor until it
 * finishes with progress data. The card's children and the "log" clean type are handed to
 * TotalCleanNoNeedSelectActivity through static fields before that activity is built. The list is
 * laid out so its rows exist, then the bottom card starts the clean. The test waits for cleanDone,
 * then checks the deleted files, the cleared clipboard, the saved time and the result view.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bigfile.list.LogCacheScan;
import app.storage.MediaStoreScanTest;
import com.telnetra.cacheclean.MainActivityNewTest;
import com.telnetra.cacheclean.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** TotalCleanNoNeedSelectActivity fed by the hub's log card, as CommonClean is: lists the logs and deletes them all. */
@RunWith(RobolectricTestRunner.class)
public class TotalCleanNoNeedSelectActivityTest {

    /**
     * Only _data and _size are set, so the mime_type and date_modified columns stay NULL for these
     * rows.
     */
    File file(String path, int bytes) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[bytes]); }
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_size", f.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        return f;
    }

    @Test
    public void listsTheLogCategoryAndDeletesAllOfIt() throws Exception {
        // Points public-directory lookups at the same external root the files are written under.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Registered here because this class has no setup method of its own; the table starts
        // empty for this test.
        Robolectric.setupContentProvider(MediaStoreScanTest.FilesProvider.class, MediaStore.AUTHORITY);
        File run = file("Download/run.log", 100);
        File old = file("Download/old.log", 300);
        // keep.txt is not a log and must survive the clean.
        File keep = file("Download/keep.txt", 50);
        MainActivity2 hub = Robolectric.buildActivity(MainActivity2.class).setup().get();
        LogCacheScan card = null;
        for (ScanItemBase c : hub.cards) if (c instanceof LogCacheScan) card = (LogCacheScan) c;
        card.startLoading(hub.executor);
        LogCacheScan scanned = card;
        // Both conditions are needed: the finished flag and non-null progress data.
        MainActivityNewTest.waitFor(() -> scanned.finished && scanned.getProgressData() != null);

        // Set before the activity is built, so it has the card's children and type when it creates
        // its list.
        TotalCleanNoNeedSelectActivity.setData(card.children, card);
        TotalCleanNoNeedSelectActivity.cleanType = "log";
        TotalCleanNoNeedSelectActivity t = Robolectric.buildActivity(TotalCleanNoNeedSelectActivity.class).setup().get();
        RecyclerView list = t.findViewById(R.id.recycleview);
        // A measure and layout pass is what makes the RecyclerView create its rows; without it
        // getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Only the two .log files are listed; the 300-byte old.log comes first and the 100-byte
        // run.log second.
        assertEquals(2, list.getChildCount());
        assertEquals("old.log", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(run.getPath(), ((TextView) list.getChildAt(1).findViewById(R.id.path)).getText().toString());

        ClipboardManager clip = t.getSystemService(ClipboardManager.class);
        // A non-empty clip is set before the clean so the later check can see it replaced with
        // empty text.
        clip.setPrimaryClip(ClipData.newPlainText("", "secret"));
        t.findViewById(R.id.bottomcard).performClick();
        MainActivityNewTest.waitFor(() -> t.cleanDone);
        assertFalse(run.exists());
        assertFalse(old.exists());
        assertTrue(keep.exists());
        assertEquals("", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The time is saved in the "setting" preferences file, not "settings", under the key
        // "lastcleansucclog".
        assertTrue(t.getSharedPreferences("setting", 0).getLong("lastcleansucclog", 0) > 0);
        assertEquals(View.VISIBLE, t.findViewById(R.id.bigfileresult).getVisibility());
    }
}
