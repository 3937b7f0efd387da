/*
 * Each test first registers FilesProvider under the media authority in setUp. It then writes real
 * files with add and queries them through the app's content resolver, so ArrayJoiner's selection
 * strings run as real SQL against those rows. scan sends each selection with
 * ArrayJoiner.PROJECTION and "_size DESC", hands the cursor to MediaFileQuery.parseMediaFiles, and
 * returns the parsed names sorted alphabetically. The type test skips scan and reads the parsed
 * list in cursor order instead.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import app.query.ArrayJoiner;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the scans' MediaStore selections against a files table the test fills, and parses the rows
 * with MediaFileQuery.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreScanTest {
    /**
     * Each test gets a fresh root, so the absolute paths stored in _data change between runs; that
     * is why path selections are built from tmp.getRoot() rather than fixed strings.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Stands in for the media provider's files table; selections run as real SQLite. */
    public static class FilesProvider extends ContentProvider {
        /**
         * Set in onCreate; SQLiteDatabase.create(null) gives an in-memory database, so the table
         * starts empty each time the provider is set up.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only these five columns exist, so ArrayJoiner.PROJECTION and every selection must
            // name nothing else, or the query fails inside SQLite.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER, mime_type TEXT)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query goes to the one files table, with the caller's sort
            // order passed as ORDER BY.
            return db.query("files", projection, selection, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // The new row id, which SQLite numbers from 1, becomes the last path segment of the
            // returned uri.
            return Uri.withAppendedPath(uri, "" + db.insert("files", null, values));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return db.delete("files", s, a); }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Its authority is MediaStore.AUTHORITY, so resolver calls on this uri reach the provider
     * registered in setUp.
     */
    private final Uri files = MediaStore.Files.getContentUri("external");

    @Before
    public void setUp() {
        // Must run before add or scan, since both go through the resolver to this provider.
        Robolectric.setupContentProvider(FilesProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes size zero bytes to disk and inserts a matching row; date_modified is stored in
     * seconds (milliseconds / 1000), and a null mime leaves that column NULL, so such files can
     * only be matched by name or path.
     */
    private File add(String path, int size, String mime) throws IOException {
        File f = new File(tmp.getRoot(), path);
        // Creates nested folders such as DCIM/Camera before the stream opens the file.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_size", size);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("mime_type", mime);
        RuntimeEnvironment.getApplication().getContentResolver().insert(files, v);
        return f;
    }

    private List<String> scan(String selection) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(files, ArrayJoiner.PROJECTION, selection, null, "_size DESC");
        List<BigFileItem> items = MediaFileQuery.parseMediaFiles(RuntimeEnvironment.getApplication(), cursor);
        cursor.close();
        List<String> names = new ArrayList<>();
        for (BigFileItem item : items) {
            // Every parsed item is expected to be flagged as coming from the media store and to
            // keep its row id, which is at least 1.
            assertTrue(item.isInMediaStore());
            assertTrue(item.getId() > 0);
            names.add(item.getName());
        }
        // Sorting makes the assertions independent of the order parseMediaFiles returns.
        Collections.sort(names);
        return names;
    }

    @Test
    public void selectionsPickTheirFiles() throws IOException {
        // The rows mix upper-case extensions, files with and without a mime type, a folder whose
        // name holds a single quote, and a zero-byte apk.
        add("Download/app.apk", 50, "application/vnd.android.package-archive");
        add("Download/notes.TMP", 10, null);
        add("Download/catalog", 10, null);
        add("Download/run.log", 10, "text/plain");
        add("Music/song.mp3", 30, "audio/mpeg");
        add("Music/voice.amr", 20, null);
        add("DCIM/Camera/clip.mkv", 40, null);
        add("DCIM/Camera/photo.jpg", 60, "image/jpeg");
        add("DCIM/Camera/movie.mp4", 70, "video/mp4");
        add("DCIM/ScreenShots/shot.png", 5, "image/png");
        add("it's/big.bin", 80, null);
        add("Download/empty.apk", 0, null);

        // empty.apk also ends in .apk but has 0 bytes, and it is expected not to appear.
        assertEquals(Arrays.asList("app.apk"), scan(ArrayJoiner.buildNameSelection("apk")));
        // notes.TMP matches "tmp" despite the upper case, so the name match is expected to ignore
        // case.
        assertEquals(Arrays.asList("notes.TMP"), scan(ArrayJoiner.buildNameSelection("tmp", "temp")));
        // catalog ends in the letters "log" with no dot and is expected not to match, so only a
        // real extension counts.
        assertEquals(Arrays.asList("run.log"), scan(ArrayJoiner.buildNameSelection("log")));
        // voice.amr has no mime type, so it can only be found through ScanConfig.audioTypes;
        // song.mp3 matches on its audio/ prefix.
        assertEquals(Arrays.asList("song.mp3", "voice.amr"), scan(ArrayJoiner.buildMimeSelection("audio/", ScanConfig.audioTypes)));
        // clip.mkv has no mime type and is expected to match through ScanConfig.videoExtensions,
        // while movie.mp4 matches on video/.
        assertEquals(Arrays.asList("clip.mkv", "movie.mp4"), scan(ArrayJoiner.buildMimeSelection("video/", ScanConfig.videoExtensions)));
        String dcim = new File(tmp.getRoot(), "DCIM").getAbsolutePath();
        // Of the three files in DCIM/Camera, only photo.jpg is expected from this selection.
        assertEquals(Arrays.asList("photo.jpg"), scan(ArrayJoiner.join(dcim, new String[]{"Camera"})));
        assertEquals(Arrays.asList("shot.png"), scan(ArrayJoiner.buildPathSelection(dcim + "/ScreenShots/")));
        // The folder name holds a single quote, which the built selection must keep inside its SQL
        // string literal without ending it early.
        String quoted = new File(tmp.getRoot(), "it's").getAbsolutePath() + "/";
        assertEquals(Arrays.asList("big.bin"), scan(ArrayJoiner.buildPathSelection(quoted)));
        // big.bin (80) and movie.mp4 (70) are picked, but photo.jpg at exactly 60 is not, so the
        // bound is expected to be strictly greater than 60.
        assertEquals(Arrays.asList("big.bin", "movie.mp4"), scan(ArrayJoiner.sizeSelection(60)));
    }

    @Test
    public void parsedItemsCarryTheirType() throws IOException {
        // With "_size DESC", this 60-byte row comes first and the 10-byte one second.
        add("DCIM/Camera/photo.jpg", 60, "image/jpeg");
        // The name has no extension, so its video type can only come from the mime column.
        add("Movies/noext", 10, "video/mp4");
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(files, ArrayJoiner.PROJECTION, null, null, "_size DESC");
        List<BigFileItem> items = MediaFileQuery.parseMediaFiles(RuntimeEnvironment.getApplication(), cursor);
        assertEquals(BigFileItem.TYPE_IMAGE, items.get(0).getType());
        assertEquals(BigFileItem.TYPE_VIDEO, items.get(1).getType());
        assertEquals("image/jpeg", items.get(0).getMimeType());
    }
}
