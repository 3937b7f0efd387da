/*
 * Hubs are built through Robolectric or StartAppTest.startHub. The day/night and review tests rely
 * on values that one hub saves in shared preferences and a later hub in the same test reads back.
 * The gain test polls the main looper, because the shown figure is updated from another thread.
 * lightTheme reads the hub's current theme attribute, so it reflects a theme change without a new
 * activity.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdCacheManager;
import app.bigfile.list.LogCacheScan;
import com.telnetra.cacheclean.R;
import com.telnetra.cacheclean.StartAppTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The hub's own jobs: a tapped card, the storage gain after a clean, the day/night toggle, the review prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /**
     * resolveAttribute follows references, and a non-zero data value means isLightTheme resolves
     * to true.
     */
    static boolean lightTheme(MainActivity2 hub) {
        TypedValue value = new TypedValue();
        hub.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void tappedCardOpensItsScreenAndItsCleanShowsTheGain() throws Exception {
        StartAppTest.addFiles("Download/run.log");
        ActivityController<MainActivity2> controller = StartAppTest.startHub();
        MainActivity2 hub = controller.get();
        ScanItemBase log = null;
        // Keeps the last LogCacheScan among the cards; if there is none, log stays null and the
        // click below throws NullPointerException.
        for (ScanItemBase card : hub.cards) if (card instanceof LogCacheScan) log = card;

        // Read before the tap, so the check is relative to whatever earlier tests left in the
        // counter.
        int taps = AdCacheManager.getCounter();
        log.itemView.performClick();
        assertEquals(CommonCleanNoNeedSelectActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // No ad ever loads here, so nothing resets the interstitial counter.
        assertEquals(taps + 1, AdCacheManager.getCounter());

        log.checked = true; // what the clean screen does to its card
        // A full stop/restart/resume cycle drives the hub through its return-to-screen path, where
        // the gain is expected to appear.
        controller.pause().stop().restart().start().resume();
        TextView gain = hub.findViewById(R.id.increasetext);
        // Polls at most 100 times at 50 ms each, about 5 seconds, and idles the main looper on
        // each pass so posted text updates land; it stops early once the expected text shows.
        for (int i = 0; i < 100 && !gain.getText().toString().equals("+ 2.05 kB"); i++) {
            Thread.sleep(50); // the gain counts up on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, hub.findViewById(R.id.increasebar).getVisibility());
        assertEquals("+ 2.05 kB", gain.getText().toString());
        // The cleaned card's count is expected to drop to 0.
        assertEquals("0", ((TextView) log.itemView.findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void dayNightToggleSwitchesAndIsRemembered() {
        MainActivity2 hub = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TextView title = hub.findViewById(R.id.title);
        TextView count = hub.cards.get(0).itemView.findViewById(R.id.num);
        // Light mode starts with a black title and #282828 card counts.
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals(Color.parseColor("#282828"), count.getCurrentTextColor());
        assertTrue(lightTheme(hub));

        hub.findViewById(R.id.theme22).performClick();
        // Lets delayed work from the toggle run before the colours are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(Color.WHITE, count.getCurrentTextColor());
        assertFalse(lightTheme(hub));
        // In dark mode the toggle shows the day drawable, the mode a tap would switch to.
        assertEquals(R.drawable.day, shadowOf(((ImageView) hub.findViewById(R.id.theme22)).getDrawable()).getCreatedFromResId());

        // A new hub must come up dark from the saved mode alone.
        MainActivity2 again = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(lightTheme(again));
        assertEquals(R.drawable.day, shadowOf(((ImageView) again.findViewById(R.id.theme22)).getDrawable()).getCreatedFromResId());

        again.findViewById(R.id.theme22).performClick();
        // The second tap returns to mode 0 with a black title, checked here without idling the
        // looper.
        assertEquals(0, again.styler.getThemeMode());
        assertEquals(Color.BLACK, ((TextView) again.findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void theFifteenthOpenAsksForAReviewOnce() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings2", 0);
        // Starting at 13, the first setup should raise the count to 14 without a review, and the
        // second to 15 with reviewed set. After the third, the count is expected to stay at 15.
        prefs.edit().putInt("open", 13).apply();
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertFalse(prefs.getBoolean("reviewed", false));
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertTrue(prefs.getBoolean("reviewed", false));
        Robolectric.buildActivity(MainActivity2.class).setup();
        assertEquals(15, prefs.getInt("open", 0));
    }
}
