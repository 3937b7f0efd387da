/*
 * Robolectric tests that start the hub, add four large files (two under Movies, two under
 * Download) and open ShowBigFileActivity from the intent a loaded card starts, then drive its real
 * views: tab titles and badges, the sort popup, folder drill-down, check boxes and the bottom
 * delete card, the info sheet, durations and the image preview. The fields set by the @Before
 * method and by open() are shared by the helpers, so hub, card and screen must be assigned before
 * text(), row() or a MediaStore query is used. Each test either calls open() or builds the screen
 * itself first. Deletions are checked three ways: on disk, in MediaStore rows, and on the hub card
 * after a lifecycle cycle.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import static app.bigfile.list.FileCardsTest.addFile;
import static com.telnetra.cacheclean.MainActivityNewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.bigfile.list.BigFileCleanConfig;
import app.bigfile.list.FileCardsTest;
import app.bigfile.list.LargeFileCard;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.ImagePreviewActivity;

import com.telnetra.cacheclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

/**
 * The file browser as the hub's cards open it: tabs and groups, sort, drill-down, selection and
 * delete, the info sheet, durations, the image preview, and its own scan when nothing was handed over.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowBigFileActivityTest {
    /**
     * Bytes in a mebibyte; being long, products such as 12 * MB are computed in long.
     */
    static final long MB = 1024 * 1024;
    ActivityController<MainActivity2> hubController;
    MainActivity2 hub;
    /**
     * Set by open(); the deletion tests read its count and size after the hub is cycled.
     */
    ScanItemBase card;
    ShowBigFileActivity screen;
    /**
     * The files added before each test, with distinct sizes (a 12, b 15, c 14, d 11 MB), so the
     * default largest-first order is b, c, a, d.
     */
    File a, b, c, d;

    @Before
    public void addBigFiles() throws Exception {
        // The controller is kept so tests can pause and restart the hub and make its card recount.
        hubController = FileCardsTest.startHub();
        hub = hubController.get();
        a = addFile(hub, "Movies/a.mp4", 12 * MB, "video/mp4");
        // b.mkv is given no MIME type.
        b = addFile(hub, "Movies/b.mkv", 15 * MB, null);
        c = addFile(hub, "Download/c.zip", 14 * MB, "application/zip");
        d = addFile(hub, "Download/d.pdf", 11 * MB, "application/pdf");
        // Changed after the card's first scan, so it counts as new.
        d.setLastModified(System.currentTimeMillis() + 3600_000);
    }

    /** Taps the hub's card of this kind once it has loaded; returns the screen it opens. */
    ShowBigFileActivity open(Class<?> kind) throws Exception {
        card = FileCardsTest.load(hub, kind);
        card.onItemClick();
        // The card's tap only records the started intent with Robolectric; building the activity
        // from it gives the screen exactly what the card handed over. setup() runs it to resumed
        // and visible.
        return screen = Robolectric.buildActivity(ShowBigFileActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    /** The laid-out row at position, found on the screen's own list. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null and itemView throws. Only positions that
        // fit in 1920 pixels get a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Item names in list order, so assertions compare orderings rather than objects.
     */
    static List<String> names(List<BigFileItem> items) {
        List<String> names = new ArrayList<>();
        for (BigFileItem item : items) names.add(item.getName());
        return names;
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Paths (_data) of rows in the external MediaStore Files table matching the SQL selection; a
     * null selection returns every row.
     */
    List<String> mediaStorePaths(String selection) {
        List<String> paths = new ArrayList<>();
        // try-with-resources closes the cursor even when an assertion or a read fails.
        try (Cursor cursor = hub.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data"}, selection, null, null)) {
            while (cursor.moveToNext()) paths.add(cursor.getString(0));
        }
        return paths;
    }

    @Test
    public void showsTabsAndGroupsSortsAndDrillsInAndOut() throws Exception {
        open(LargeFileCard.class);
        List<String> tabs = new ArrayList<>();
        for (TextView tab : screen.tabLayout.titleViews) tabs.add(tab.getText().toString());
        assertEquals(Arrays.asList("New", "All", "Type", "Folder", "Extension"), tabs);
        // The New tab's badge is 1 because only d.pdf was modified after the card's scan.
        assertEquals("1", screen.tabLayout.msgViews.get(0).getText().toString());
        assertEquals(Arrays.asList("d.pdf"), names(screen.categories.selectedGroup.items));
        // The Folder tab has 2 groups (Movies, Download) and the Extension tab has 4, one each for
        // mp4, mkv, zip and pdf.
        assertEquals(3, screen.typeList.getAdapter().getItemCount());
        assertEquals(2, screen.dirList.getAdapter().getItemCount());
        assertEquals(4, screen.extensionList.getAdapter().getItemCount());
        // Default order is by size, largest first: 15, 14, 12, 11 MB.
        assertEquals(Arrays.asList("b.mkv", "c.zip", "a.mp4", "d.pdf"), names(screen.allFiles));

        // Name, Z to A, from the sort menu; the choice is kept under "bigfile_sort".
        screen.findViewById(R.id.sort).performClick();
        ((ListView) shadowOf(hub.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 5, 5);
        // Menu position 5 reverses name order, so d sorts before c, b and a.
        assertEquals(Arrays.asList("d.pdf", "c.zip", "b.mkv", "a.mp4"), names(screen.allFiles));
        // The stored value is the menu position itself.
        assertEquals(5, hub.getSharedPreferences("settings", 0).getInt("bigfile_sort", 0));
        // Checking a laid-out row shows that the adapter was rebound, not only the backing list
        // reordered.
        assertEquals("d.pdf", ((TextView) row(screen.allList, 0).findViewById(R.id.name)).getText().toString());

        // Into the Movies folder group and back.
        assertEquals("Movies", screen.categories.pathGroups.get(0).name);
        // Tapping a folder row replaces the tabs with that group's own list.
        row(screen.dirList, 0).findViewById(R.id.clickablearea).performClick();
        assertEquals("Movies", text(R.id.title));
        assertEquals(View.GONE, screen.tabLayout.getVisibility());
        assertEquals(View.VISIBLE, ((View) screen.subList.getParent()).getVisibility());
        // Inside the group both the kept Z-to-A sort and size put b.mkv before a.mp4.
        assertEquals(Arrays.asList("b.mkv", "a.mp4"), names(((FileCategorizer.FileGroup) screen.selectedCategory).items));
        screen.findViewById(R.id.back).performClick();
        // Back leaves the group and restores the screen's own title and tabs.
        assertEquals("Large files", text(R.id.title));
        assertEquals(View.VISIBLE, screen.tabLayout.getVisibility());
        assertEquals(View.GONE, ((View) screen.subList.getParent()).getVisibility());
    }

    @Test
    public void deletesExactlyTheSelectedFilesAndTheCardRecounts() throws Exception {
        open(LargeFileCard.class);
        // One row of the all list, then the whole Movies folder (the largest group) through its check-all.
        row(screen.allList, names(screen.allFiles).indexOf("c.zip")).findViewById(R.id.checkclick).performClick();
        // The badge counts selected files: 1 after c.zip.
        assertEquals("1", ((badge.BadgeBuilder) screen.badge).badgeView.getText().toString());
        row(screen.dirList, 0).findViewById(R.id.clickablearea).performClick();
        // Check-all inside Movies selects both a.mp4 and b.mkv.
        screen.findViewById(R.id.checkall).performClick();
        screen.findViewById(R.id.back).performClick();
        // 1 + 2 = 3 selected across the all list and the folder group.
        assertEquals("3", ((badge.BadgeBuilder) screen.badge).badgeView.getText().toString());

        screen.findViewById(R.id.bottomcard).performClick();
        // The progress view hides when the delete finishes, so this waits for the work to
        // complete.
        waitFor(() -> screen.findViewById(R.id.deleteprogress).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("d.pdf"), names(screen.allFiles));
        assertEquals(1, screen.allList.getAdapter().getItemCount());
        assertFalse(a.exists() || b.exists() || c.exists());
        assertTrue(d.exists());
        // Only d.pdf's MediaStore row is left, so rows are removed together with the files.
        assertEquals(Arrays.asList(d.getAbsolutePath()), mediaStorePaths(null));

        // Back on the hub the card recounts what is left.
        screen.finish();
        // Restarting the hub makes the card rescan.
        hubController.pause().stop().restart().start().resume();
        assertEquals("1", card.numText.getText().toString());
        // One file of 11 MB is left.
        assertEquals(11 * MB, card.getProgressData().getSize());
    }

    @Test
    public void aFileThatStaysOnDiskStaysListed() throws Exception {
        open(LargeFileCard.class);
        row(screen.allList, names(screen.allFiles).indexOf("c.zip")).findViewById(R.id.checkclick).performClick();
        row(screen.allList, names(screen.allFiles).indexOf("d.pdf")).findViewById(R.id.checkclick).performClick();
        // c.zip is now a folder that still holds a file, so deleting it fails.
        assertTrue(c.delete() && c.mkdir() && new File(c, "kept").createNewFile());
        // The delete runs over c.zip (now a non-empty folder) and d.pdf.
        screen.findViewById(R.id.bottomcard).performClick();
        waitFor(() -> screen.findViewById(R.id.deleteprogress).getVisibility() == View.GONE);
        assertFalse(d.exists());
        // Only d.pdf leaves the list; the other files stay in their earlier order.
        assertEquals(Arrays.asList("b.mkv", "c.zip", "a.mp4"), names(screen.allFiles));
        // The MediaStore row is kept for a path that still exists.
        assertTrue(mediaStorePaths(null).contains(c.getAbsolutePath()));
        assertFalse(mediaStorePaths(null).contains(d.getAbsolutePath()));
        screen.finish();
        hubController.pause().stop().restart().start().resume();
        // The card now counts b.mkv, c.zip and a.mp4.
        assertEquals("3", card.numText.getText().toString());
    }

    @Test
    public void infoSheetShowsTheFileAndOpensItAndItsFolder() throws Exception {
        open(LargeFileCard.class);
        // Index 3 is d.pdf, the smallest at 11 MB under the default order.
        BigFileItem pdf = screen.allFiles.get(3);
        // Tapping a row's body opens the bottom info sheet rather than selecting it.
        row(screen.allList, 3).findViewById(R.id.clickablearea).performClick();
        // A document has no thumbnail, so the loader's failure shows the extension badge instead.
        waitFor(() -> screen.findViewById(R.id.bottomextension).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottominfo).getVisibility());
        // Size and date are taken from the item's own formatters, so the check does not hang on
        // locale formatting. The path shown is the parent folder.
        assertEquals(Arrays.asList("d.pdf", pdf.getSizeText(screen), pdf.getDateText(), d.getParent(), "pdf"), Arrays.asList(
                text(R.id.bottomname), text(R.id.bottomsize), text(R.id.bottomdate), text(R.id.bottompath), text(R.id.buttomfileextension)));
        screen.findViewById(R.id.openfile).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The view intent carries the item's MIME type and content URI, not a file path.
        assertEquals(pdf.getUri(), open.getData());

        // The path opens the file's folder; back returns to the tabs.
        row(screen.allList, 3).findViewById(R.id.clickablearea).performClick();
        // The path line opens the file's folder the same way a Folder-tab row does.
        screen.findViewById(R.id.bottompath).performClick();
        assertEquals("Download", text(R.id.title));
        // Download holds c.zip and d.pdf.
        assertEquals(2, screen.fileSubList.getAdapter().getItemCount());
        // Back first closes the drilled-in folder instead of finishing the activity.
        screen.onBackPressed();
        assertEquals("Large files", text(R.id.title));
        assertEquals(View.VISIBLE, screen.tabLayout.getVisibility());
    }

    @Test
    public void withoutHandedFilesAsksForStorageAndScans() throws Exception {
        // With a loaded card set statically and dataReady false, the screen starts with no handed
        // files and must scan itself.
        ShowBigFileActivity.cleanerState = FileCardsTest.load(hub, LargeFileCard.class);
        ShowBigFileActivity.dataReady = false;
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int sdk = Build.VERSION.SDK_INT;
        // API 29 takes the runtime-permission path. The finally block restores the real level so
        // later code sees it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            screen = Robolectric.buildActivity(ShowBigFileActivity.class).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            // Request code 1 is the one passed back below.
            assertEquals(1, request.requestCode);
            assertEquals(Arrays.asList(storage), Arrays.asList(request.requestedPermissions));
            // Categories stay null until the scan has run.
            assertEquals(null, screen.categories);
            // A sort picked while the scan still runs.
            screen.findViewById(R.id.sort).performClick();
            ((ListView) shadowOf(hub.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
            // Robolectric does not answer permission requests itself, so the grant is recorded and
            // the result is delivered by hand.
            shadowOf(hub.getApplication()).grantPermissions(storage);
            screen.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The scan runs off the main thread; categories are set when it finishes.
        waitFor(() -> screen.categories != null);
        assertEquals(Arrays.asList("b.mkv", "c.zip", "a.mp4", "d.pdf"), names(screen.allFiles));
        assertEquals(4, screen.allList.getAdapter().getItemCount());
        // The loading view hides once the scan's results are shown.
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
    }

    /** The preview's page whose view with this id is shown. */
    static View page(ImagePreviewActivity preview, int id) {
        // Returns the first attached pager child whose view with this id is visible. It throws
        // AssertionError if none is.
        for (int i = 0; i < preview.viewPager.getChildCount(); i++) {
            View child = preview.viewPager.getChildAt(i);
            if (child.findViewById(id).getVisibility() == View.VISIBLE) return child.findViewById(id);
        }
        throw new AssertionError("no page shows " + id);
    }

    @Test
    public void rowsShowAudioAndVideoDurations() throws Exception {
        // At 16 MB e.mp3 is the largest, so it becomes row 0, which moves a.mp4 to row 3.
        File audio = addFile(hub, "Music/e.mp3", 16 * MB, "audio/mpeg");
        // The shadow retriever returns this metadata for that exact path; durations are in
        // milliseconds.
        ShadowMediaMetadataRetriever.addMetadata(audio.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        ShadowMediaMetadataRetriever.addMetadata(a.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3723000");
        open(LargeFileCard.class);
        final TextView audioLength = row(screen.allList, 0).findViewById(R.id.videolength);
        final TextView videoLength = row(screen.allList, 3).findViewById(R.id.videolength);
        waitFor(() -> audioLength.getVisibility() == View.VISIBLE && videoLength.getVisibility() == View.VISIBLE);
        // 61000 ms is 61 s, shown as 01:01. 3723000 ms is 3723 s, that is 1 h 2 min 3 s, shown as
        // 01:02:03.
        assertEquals(Arrays.asList("01:01", "01:02:03"), Arrays.asList(audioLength.getText().toString(), videoLength.getText().toString()));
        // d.pdf has no duration, so its field is INVISIBLE and keeps its space.
        assertEquals(View.INVISIBLE, row(screen.allList, 4).findViewById(R.id.videolength).getVisibility());
    }

    @Test
    public void previewPagesGoesFullScreenDeletesAndPlaysVideo() throws Exception {
        // Two screenshots and a screen recording, largest first; the screenshots card shows a grid.
        File s1 = addFile(hub, "Pictures/ScreenShots/s1.png", 300, "image/png");
        addFile(hub, "Pictures/ScreenShots/s2.jpg", 200, "image/jpeg");
        File video = addFile(hub, "DCIM/ScreenShots/v.mp4", 100, "video/mp4");
        open(BigFileCleanConfig.class);
        row(screen.allList, 0).findViewById(R.id.clickablearea).performClick();
        // The preview is built from the intent the row tap started.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView counter = preview.findViewById(R.id.title);
        // The counter is one-based over all three files.
        assertEquals("1 / 3", counter.getText().toString());
        preview.viewPager.setCurrentItem(1);
        assertEquals("2 / 3", counter.getText().toString());

        page(preview, R.id.iv_show_image).performClick();
        assertEquals(View.GONE, preview.findViewById(R.id.titlearea).getVisibility());
        // A second tap on the image brings the title area back.
        page(preview, R.id.iv_show_image).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.titlearea).getVisibility());

        // Delete s2.jpg after confirming; its MediaStore row goes and the pager moves on to the video.
        preview.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting page 2 of 3 leaves the video as page 2 of 2.
        assertEquals("2 / 2", counter.getText().toString());
        // The LIKE filter limits the check to the three screenshot-folder files; s2's row is gone.
        assertEquals(Arrays.asList(s1.getAbsolutePath(), video.getAbsolutePath()), mediaStorePaths("_data LIKE '%ScreenShots%'"));

        page(preview, R.id.playvideo).performClick();
        Intent play = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The browser's own list still holds three entries, so index 2 is the video.
        assertEquals(screen.allFiles.get(2).getUri(), play.getData());
    }
}
