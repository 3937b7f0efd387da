/*
 * Robolectric tests of the clipboard card on the MainActivity2 hub. scanCard starts the hub, finds
 * its ClipboardCard and runs it on the hub's executor, draining the main looper until the card
 * finishes. The tests then check the item count, the card click that opens ShowClipBoardActivity,
 * the clean on that screen's bottom card, and the card's look after the hub resumes.
 */
package app.bigfile.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import badge.BadgeBuilder;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ShowClipBoardActivity;
import com.telnetra.cacheclean.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The hub's clipboard card reads the clip, its screen lists it and the clean empties the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardCardTest {
    /**
     * The application clipboard is shared with the activities under test, so setting it before
     * scanCard decides what the card reads.
     */
    final ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    ActivityController<MainActivity2> hub;

    /** Starts the hub and runs its clipboard card to a result, as the hub's delayed start does. */
    ClipboardCard scanCard() throws InterruptedException {
        hub = Robolectric.buildActivity(MainActivity2.class).setup();
        ClipboardCard card = null;
        // This keeps the last ClipboardCard among the hub's cards. If there is none, card stays
        // null and startLoading throws.
        for (ScanItemBase c : hub.get().cards) if (c instanceof ClipboardCard) card = (ClipboardCard) c;
        card.startLoading(hub.get().executor);
        // Polls up to 1000 times at 20 ms, about 20 seconds in all. Each pass idles the main
        // looper so results posted from the executor are delivered.
        for (int i = 0; i < 1000 && !card.finished; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(card.finished);
        return card;
    }

    @Test
    public void cleanEmptiesTheClipboardAndMarksTheCard() throws Exception {
        ClipData clip = ClipData.newPlainText("note", "pin 4711");
        // The clip holds two items, so the card's size text reads 2.
        clip.addItem(new ClipData.Item("call Ann"));
        clipboard.setPrimaryClip(clip);
        ClipboardCard card = scanCard();
        assertEquals("2", card.getSizeText().getText().toString());
        // An invisible success icon means the card found something to clean.
        assertEquals(View.INVISIBLE, card.getSuccessIcon().getVisibility());

        card.itemView.performClick();
        // The click records the intent on the hub's shadow without launching anything, so the test
        // builds the screen from that intent by hand.
        ShowClipBoardActivity screen = Robolectric.buildActivity(ShowClipBoardActivity.class,
                shadowOf(hub.get()).getNextStartedActivity()).setup().get();
        // Stopping the hub here lets the later restart, start and resume run the hub's return
        // path.
        hub.pause().stop();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row shows the first clip item's text.
        assertEquals("pin 4711", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("2", ((BadgeBuilder) screen.badge).badgeView.getText().toString());

        screen.findViewById(R.id.bottomcard).performClick();
        // Advancing the looper by one second runs any delayed work posted by the clean.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the clean, the clipboard holds one item with empty text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).coerceToText(screen).toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bigfileresult).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lottieviewresult).getVisibility());

        screen.finish();
        // Returning to the hub must refresh the card: success icon shown, count hidden, and no
        // view in the card still showing 2.
        hub.restart().start().resume();
        assertEquals(View.VISIBLE, card.getSuccessIcon().getVisibility());
        assertEquals(View.GONE, card.getSizeText().getVisibility());
        ArrayList<View> counts = new ArrayList<>();
        card.itemView.findViewsWithText(counts, "2", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(counts.isEmpty());
    }

    @Test
    public void emptyClipboardLeavesNothingToClean() throws Exception {
        ClipboardCard card = scanCard();
        assertEquals(0, card.clipTexts.size());
        assertEquals(View.VISIBLE, card.getSuccessIcon().getVisibility());
        assertEquals(View.GONE, card.getSizeText().getVisibility());
        card.itemView.performClick();
        // With nothing to clean, the card's click starts no activity.
        assertNull(shadowOf(hub.get()).getNextStartedActivity());
    }
}
