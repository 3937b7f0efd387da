package selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import app.bigfile.list.AudioCard;
import app.bigfile.list.LargeFileCard;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A card's new items are those changed after the card's items were last shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemSelectorTest {

    static BigFileItem changedAt(long time) {
        BigFileItem item = new BigFileItem();
        item.lastModified = time;
        return item;
    }

    @Test
    public void newItemsAreThoseChangedAfterTheCardWasLastShown() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        AppCompatActivity activity = controller.setup().get();
        activity.getSharedPreferences("selector", 0).edit().putLong("lastshown" + LargeFileCard.class.getName(), 5000).apply();

        LargeFileCard big = new LargeFileCard(activity, 0, 0);
        BigFileItem same = changedAt(5000), later = changedAt(5001);
        assertTrue(big.markSelected(Arrays.asList(same, later)));
        assertEquals(Arrays.asList(false, true), Arrays.asList(same.isChecked(), later.isChecked()));
        assertTrue(big.selector.hasSelection());

        // Each card keeps its own time; a card never shown takes the current time, so its first
        // scan finds nothing new.
        assertFalse(new AudioCard(activity, 0, 0).markSelected(Arrays.asList(changedAt(5001))));

        // Once the card's items are shown they are no longer new, for later selectors too.
        big.selector.notifyListener(big.children);
        assertFalse(big.selector.hasSelection());
        assertFalse(new ItemSelector(activity, big).select(later));
    }
}
