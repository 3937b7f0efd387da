package com.telnetra.cacheclean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import app.storage.MediaStoreScanTest;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command: runs the launcher with storage access, follows it to the hub, lets the cards
 * scan files this run puts in the app's storage and in the MediaStore, and prints each card's
 * title, count and size as the screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /** Makes each file (2 kB) in the app's storage and lists it in the MediaStore, as the media scanner would. */
    public static void addFiles(String... paths) throws Exception {
        Robolectric.setupContentProvider(MediaStoreScanTest.FilesProvider.class, MediaStore.AUTHORITY);
        for (String path : paths) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[2048]); }
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("_size", f.length());
            v.put("date_modified", f.lastModified() / 1000);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        }
    }

    /** Starts the launcher, follows it to the hub and waits until every card has scanned. */
    public static ActivityController<MainActivity2> startHub() throws Exception {
        ShadowEnvironment.addExternalDir(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        checkpermision gate = Robolectric.buildActivity(checkpermision.class).setup().get();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity2> hub = Robolectric.buildActivity(MainActivity2.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 400 && !allFinished(hub.get()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return hub;
    }

    static boolean allFinished(MainActivity2 hub) {
        for (ScanItemBase card : hub.cards) if (!card.finished) return false;
        return true;
    }

    /** Title → "count size" of each card as the hub shows them ("-" for a hidden field). */
    public static Map<String, String> shownCards(MainActivity2 hub) {
        Map<String, String> shown = new LinkedHashMap<>();
        for (ScanItemBase card : hub.cards)
            shown.put(text(card.itemView, R.id.name), text(card.itemView, R.id.num) + " " + text(card.itemView, R.id.size));
        return shown;
    }

    static String text(View card, int id) {
        View v = card.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
    }

    @Test
    public void launcherOpensHubWhoseCardsCountTheFiles() throws Exception {
        addFiles("Download/notes.tmp", "Download/run.log", "Download/photos.zip", "Music/song.mp3");
        MainActivity2 hub = startHub().get();
        Map<String, String> shown = shownCards(hub);
        System.out.println("Landed on " + hub.getClass().getSimpleName() + " (" + hub.getTitle() + "); its cards:");
        for (Map.Entry<String, String> card : shown.entrySet())
            System.out.println("  " + card.getKey() + ": " + card.getValue());
        assertEquals("1 2.05 kB", shown.get("Temporary files"));
        assertEquals("1 2.05 kB", shown.get("Log files"));
        assertEquals("1 2.05 kB", shown.get("Archives"));
        assertEquals("1 2.05 kB", shown.get("Audio"));
    }
}
