/*
 * Checks that each file card on the hub reports how many MediaStore rows of its kind exist.
 * startHub registers a MediaStore files provider and builds the hub. addFile and addApk then write
 * sparse files under external storage and insert their rows, and addApk also gives the shadow
 * package manager the archive's info and, when asked, an installed copy. load starts one card on
 * the hub's own executor and waits for its progress data, after which the test reads the number
 * the card shows.
 */
package app.bigfile.list;

import static com.telnetra.cacheclean.MainActivityNewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.MediaStore;

import app.storage.MediaStoreScanTest;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The hub's file cards count the MediaStore rows of their kind.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCardsTest {

    /** The hub over a MediaStore files table; the public folders lie in external storage, as on a device. */
    public static ActivityController<MainActivity2> startHub() {
        // Registered before the hub is built, so any MediaStore query the hub or its cards make
        // goes to this provider.
        Robolectric.setupContentProvider(MediaStoreScanTest.FilesProvider.class, MediaStore.AUTHORITY);
        // Points the shadowed public folders, such as Download, DCIM and Movies, at the external
        // storage root, so a public folder resolves into the same tree that addFile writes into.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        return Robolectric.buildActivity(MainActivity2.class).setup();
    }

    /** Writes a file of the given size under external storage and adds its MediaStore row. */
    public static File addFile(Context context, String path, long size, String mime) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        // setLength gives the file its exact size without writing the bytes, so the 11 MiB file
        // below costs no write time.
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) { raf.setLength(size); }
        ContentValues v = new ContentValues();
        // The row carries only the path, size and MIME type; a null mime, as for the .mkv below,
        // is stored as a null mime_type.
        v.put("_data", f.getAbsolutePath());
        v.put("_size", size);
        v.put("mime_type", mime);
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        return f;
    }

    /** An APK archive of package pkg at version 5; installedVersion -1 leaves the package uninstalled. */
    static void addApk(Context context, String path, String pkg, int installedVersion) throws IOException {
        // The size is fixed at 100 bytes. The archive version is always 5, so installedVersion 5
        // gives an installed copy at the same version.
        File f = addFile(context, path, 100, "application/vnd.android.package-archive");
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.versionCode = 5;
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.packageName = pkg;
        archive.applicationInfo.nonLocalizedLabel = pkg + " app";
        // The shadow package manager answers archive lookups for this absolute path with the
        // PackageInfo built here, so the file needs no real APK contents.
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(f.getAbsolutePath(), archive);
        // Zero counts as a version here; only a negative value, such as the -1 used for the second
        // APK, leaves the package uninstalled.
        if (installedVersion >= 0) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = pkg;
            installed.versionCode = installedVersion;
            shadowOf(context.getPackageManager()).installPackage(installed);
        }
    }

    /** Starts the hub's card of this class on the hub's pool, as the hub does, and waits for its result. */
    public static ScanItemBase load(MainActivity2 hub, Class<?> kind) throws InterruptedException {
        // Matches on the exact class, so a subclass of kind is not taken, and the first card of
        // that class wins.
        for (final ScanItemBase card : hub.cards) {
            if (card.getClass() == kind) {
                card.startLoading(hub.executor);
                // Waits until the card has produced progress data, which the test treats as its
                // finished result.
                waitFor(() -> card.getProgressData() != null);
                return card;
            }
        }
        // Fails the test when the hub has no card of this class, instead of returning null.
        throw new AssertionError("no " + kind);
    }

    @Test
    public void eachCardCountsItsKind() throws Exception {
        MainActivity2 hub = startHub().get();
        addApk(hub, "Download/old.apk", "com.a.old", 5);
        addApk(hub, "Download/Telegram/new.apk", "com.a.new", -1);
        addFile(hub, "Download/pack.zip", 300, "application/zip");
        addFile(hub, "Documents/report.pdf", 400, "application/pdf");
        addFile(hub, "DCIM/Camera/trip.mp4", 500, "video/mp4");
        addFile(hub, "Movies/WhatsApp/clip.mp4", 600, "video/mp4");
        addFile(hub, "Music/song.mp3", 700, "audio/mpeg");
        addFile(hub, "bluetooth/card.vcf", 800, "text/x-vcard");
        addFile(hub, "Pictures/ScreenShots/shot.png", 900, "image/png");
        // 11 * 1024 * 1024 = 11,534,336 bytes, far above every other file here (at most 900
        // bytes), and it has no MIME type.
        addFile(hub, "Movies/big.mkv", 11L * 1024 * 1024, null);

        // The LinkedHashMap loads the cards one after another in this order. Map equality ignores
        // order, so a failure prints every mismatched count at once.
        Map<Class<?>, Integer> expected = new LinkedHashMap<>();
        expected.put(ApkCard.class, 1);
        expected.put(ApkInstallerCard.class, 1);
        expected.put(MediaTypesCleanConfig.class, 1);
        expected.put(DefaultCacheScan.class, 1);
        expected.put(CameraVideoCleanConfig.class, 1);
        expected.put(CameraCleanConfig.class, 2);
        expected.put(BigFileScan.class, 1);
        expected.put(DownloadBigFileScan.class, 2);
        expected.put(LargeFileCard.class, 1);
        expected.put(BluetoothCard.class, 1);
        expected.put(AudioCard.class, 1);
        expected.put(BigFileCleanConfig.class, 1);
        Map<Class<?>, Integer> counted = new LinkedHashMap<>();
        Map<Class<?>, ScanItemBase> cards = new LinkedHashMap<>();
        for (Class<?> kind : expected.keySet()) {
            cards.put(kind, load(hub, kind));
            // Parses the shown count, so a card showing anything other than a plain number fails
            // here with NumberFormatException.
            counted.put(kind, Integer.parseInt(cards.get(kind).numText.getText().toString()));
        }
        assertEquals(expected, counted);
        // The APK card's preview cell shows the archive's icon through the thumbnail loader.
        final BigFileItem apk = cards.get(ApkCard.class).children.get(0);
        // The assertion repeats the condition, so the test fails if the wait returns without a
        // thumbnail.
        waitFor(() -> apk.hasThumbnail());
        assertTrue(apk.hasThumbnail());
    }
}
