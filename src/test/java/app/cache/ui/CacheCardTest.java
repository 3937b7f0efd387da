package app.cache.ui;

import static com.telnetra.cacheclean.MainActivityNewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.FormatUtils;
import badge.BadgeBuilder;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.killer.ShowProcessActivity;
import com.telnetra.cacheclean.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The hub's memory card (below N) hands its running apps to ShowProcessActivity, which kills them. */
@RunWith(RobolectricTestRunner.class)
public class CacheCardTest {
    final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void cleanKillsTheListedAppsAndMarksTheCard() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        ActivityController<MainActivity2> hub = Robolectric.buildActivity(MainActivity2.class).setup();
        CacheCard card = null;
        for (ScanItemBase c : hub.get().cards) if (c instanceof CacheCard) card = (CacheCard) c;
        // Started as the hub's delayed start does; the clock stays short of that start, whose
        // pre-O AppTask waits on the main thread for size callbacks Robolectric posts to it.
        card.startLoading(hub.get().executor);
        final CacheCard scanned = card;
        waitFor(() -> scanned.finished);
        // The host's /proc holds no Android app process, so the scan finds nothing to clean.
        assertTrue(card.cacheItems.isEmpty());
        assertEquals(View.VISIBLE, card.getSuccessIcon().getVisibility());

        // The run cannot put app processes into /proc: two running apps, added the way doWork adds them.
        for (String pkg : new String[] {"com.example.chat", "com.example.game"}) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            shadowOf(hub.get().getPackageManager()).installPackage(pi);
            long memory = pkg.endsWith("game") ? 80000000L : 20000000L;
            CacheItem item = new CacheItem(pkg, memory, FormatUtils.formatFileSize(hub.get(), memory), pkg, 100, pi.applicationInfo, pi, null);
            card.cacheItems.add(item);
            card.addCacheItem(item);
        }
        card.openDetail();
        hub.pause().stop();
        ShowProcessActivity screen = Robolectric.buildActivity(ShowProcessActivity.class,
                shadowOf(hub.get()).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        assertEquals("com.example.game", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("2", ((BadgeBuilder) screen.badge).badgeView.getText().toString());

        screen.findViewById(R.id.bottomcard).performClick();
        waitFor(() -> screen.findViewById(R.id.bigfileresult).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lottieviewresult).getVisibility());
        assertEquals("com.example.chat", shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertTrue(card.cacheItems.isEmpty());
        assertTrue(card.checked);
        assertFalse(card.shouldShow());

        screen.finish();
        hub.restart().start().resume();
        assertFalse(card.checked);
        assertEquals(View.GONE, card.getContainer().getVisibility());
        assertEquals(View.VISIBLE, card.getSuccessIcon().getVisibility());
    }
}
