/*
 * Drives the similar-photos screen as the hub's ScreenshotCard opens it, over the sharp, softer
 * and blurred photos PhotoCardsTest.makePhotos writes. setUp starts MainActivity2, scans for the
 * card, taps it and builds SimPicActivity from the intent that tap recorded. The tests then check
 * the one group of two photos, automatic and hand selection with the badge and confirm bar, and
 * deletion through the confirm bar and through ImagePreviewActivity. Files on disk and the
 * MediaStore rows are checked as well. Native graphics mode lets the preview decode real bitmap
 * widths.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.blurry.ui.PhotoCardsTest;
import app.blurry.ui.ScreenshotCard;
import app.storage.FormatUtils;
import badge.BadgeBuilder;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.telnetra.cacheclean.MainActivityNewTest;
import com.telnetra.cacheclean.R;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The similar-photos screen as the hub's card opens it, over the pictures PhotoCardsTest writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimPicActivityTest {
    ActivityController<MainActivity2> hubController;
    ScreenshotCard card;
    SimPicActivity sim;

    @Before
    public void setUp() throws Exception {
        PhotoCardsTest.makePhotos();
        // setup() takes the hub through create, start and resume before the card scan.
        hubController = Robolectric.buildActivity(MainActivity2.class).setup();
        card = PhotoCardsTest.scan(hubController.get(), ScreenshotCard.class);
        // The click only records the next activity; SimPicActivity is built by hand from that
        // intent.
        card.itemView.performClick();
        sim = Robolectric.buildActivity(SimPicActivity.class, shadowOf(hubController.get()).getNextStartedActivity()).setup().get();
    }

    /**
     * Asserts the screen shows exactly one similar group and returns that group row's inner photo
     * grid.
     */
    RecyclerView groupGrid() {
        RecyclerView groups = sim.findViewById(R.id.lv_similar_pic);
        assertEquals(1, groups.getChildCount());
        return groups.getChildAt(0).findViewById(R.id.recyclerView);
    }

    String badge() {
        return ((BadgeBuilder) sim.badge).badgeView.getText().toString();
    }

    /**
     * The _data paths of every external MediaStore file, ordered by path, so the lists compared
     * against it are stable.
     */
    static List<String> mediaPaths() {
        List<String> paths = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data"}, null, null, "_data")) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    @Test
    public void showsTheGroupAndAutoSelectKeepsTheSharperShot() {
        assertEquals(2, groupGrid().getChildCount());
        // Automatic selection marks only the softer shot and leaves the sharp one unselected.
        assertEquals(Arrays.asList(PhotoCardsTest.softer.getPath()), pathsOf(sim.getSelectedPhotos()));
        assertEquals("1", badge());
    }

    @Test
    public void aRecycledCellKeepsEachPhotosCheck() {
        RecyclerView grid = groupGrid();
        ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(grid.getChildViewHolder(grid.getChildAt(0)), 1);
        assertEquals(Arrays.asList(PhotoCardsTest.softer.getPath()), pathsOf(sim.getSelectedPhotos()));
    }

    @Test
    public void handSelectionShowsCountAndSizeInConfirmMode() {
        // Tapping the second cell adds the sharp shot to the selection, giving a badge of 2.
        groupGrid().getChildAt(1).findViewById(R.id.clickarea).performClick();
        assertEquals("2", badge());
        sim.findViewById(R.id.bottomcard).performClick();
        assertEquals(View.VISIBLE, sim.findViewById(R.id.selectedframe).getVisibility());
        // The confirm bar shows the two files' combined length formatted by FormatUtils.
        assertEquals(FormatUtils.formatFileSize(sim, PhotoCardsTest.sharp.length() + PhotoCardsTest.softer.length()),
                ((TextView) sim.findViewById(R.id.confirmbarsize)).getText().toString());
        // The selected list keeps selection order: the auto-selected softer shot first, then the
        // hand-picked sharp one.
        assertEquals(Arrays.asList(PhotoCardsTest.softer.getPath(), PhotoCardsTest.sharp.getPath()), sim.selectedAdapter.data);
    }

    @Test
    public void deleteRemovesOnlyTheChosenPhotoAndShowsTheResult() throws InterruptedException {
        sim.findViewById(R.id.bottomcard).performClick();
        // Confirming deletes the one auto-selected photo, the softer shot.
        sim.findViewById(R.id.doconfirm).performClick();
        // The worker deletes the file; the shown group loses the photo only on the main thread.
        for (int i = 0; i < 400 && PhotoCardsTest.softer.exists(); i++) Thread.sleep(10);
        // The group still counts 2 photos here because its update is queued for the main thread
        // and has not run yet.
        assertEquals(2, sim.similarAdapter.groups.get(0).getCount());
        // The circular reveal never ends without a render thread, so the revealed result view is
        // what the test waits for.
        MainActivityNewTest.waitFor(() -> sim.findViewById(R.id.bigfileresult).getVisibility() == View.VISIBLE);
        assertFalse(PhotoCardsTest.softer.exists());
        assertTrue(PhotoCardsTest.sharp.exists() && PhotoCardsTest.blurred.exists());
        // The softer shot's MediaStore row is gone too, leaving the other two paths in path order.
        assertEquals(Arrays.asList(PhotoCardsTest.sharp.getPath(), PhotoCardsTest.blurred.getPath()), mediaPaths());
        assertEquals(View.VISIBLE, sim.findViewById(R.id.bigfileresult).getVisibility());
        // Restarting the hub makes it rescan; with only one photo of the pair left, the card shows
        // 0.
        hubController.pause().stop().restart();
        assertEquals("0", card.numText.getText().toString());
    }

    @Test
    public void previewShowsThePhotoAndDeletesIt() throws InterruptedException {
        groupGrid().getChildAt(0).findViewById(R.id.image).performClick();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, shadowOf(sim).getNextStartedActivity()).setup().get();
        // The preview opens at the first of the group's two photos.
        assertEquals("1 / 2", preview.titleView.getText().toString());
        SubsamplingScaleImageView page = preview.viewPager.getChildAt(0).findViewById(R.id.iv_show_image);
        // The subsampling view decodes off the main thread, so its source width is zero until
        // decoding ends.
        MainActivityNewTest.waitFor(() -> page.getSWidth() > 0);
        assertEquals(320, page.getSWidth());
        assertEquals(PhotoCardsTest.softer.getPath(), preview.currentItem.getFilePath());
        preview.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work the confirmed delete queued before the pager is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(PhotoCardsTest.sharp.getPath(), PhotoCardsTest.blurred.getPath()), mediaPaths());
        // One page is left and it now shows the sharp shot.
        assertEquals("1 / 1", preview.titleView.getText().toString());
        assertEquals(PhotoCardsTest.sharp.getPath(), preview.currentItem.getFilePath());
        // A page the pager drops stops being recoloured.
        View shown = preview.viewPager.getChildAt(0);
        // destroyItem is the call the pager makes when it drops a page.
        preview.viewPager.getAdapter().destroyItem(preview.viewPager, 0, shown);
        assertFalse(preview.shownViews.contains(shown.findViewById(R.id.all)));
    }

    static List<String> pathsOf(List<BitmapBO> photos) {
        List<String> paths = new ArrayList<>();
        for (BitmapBO bo : photos) paths.add(bo.getPicPath());
        return paths;
    }
}
