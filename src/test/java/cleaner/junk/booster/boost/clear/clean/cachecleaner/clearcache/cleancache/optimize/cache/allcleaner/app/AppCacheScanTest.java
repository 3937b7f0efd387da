/*
 * Forces SDK_INT to 25 so the AppTask scan takes its pre-Oreo path, and installs two packages.
 * After the hub is set up, their PackageStats go straight into the package manager shadow's static
 * map. doWork runs on its own thread while waitFor keeps the main looper delivering the size
 * callbacks. Only the app whose cache plus external cache is large enough should reach
 * AppCacheCard.apps.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import static com.telnetra.cacheclean.MainScreenTest.install;
import static com.telnetra.cacheclean.MainActivityNewTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.pm.PackageStats;
import android.os.Build;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.AppCacheCard;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppCacheScanTest {
    /**
     * Only the two cache fields are set; every other size stays 0.
     */
    static PackageStats stats(String pkg, long cache, long externalCache) {
        PackageStats s = new PackageStats(pkg);
        s.cacheSize = cache;
        s.externalCacheSize = externalCache;
        return s;
    }

    @Test
    public void beforeOreoCacheComesFromPackageSizeInfoAndSmallCachesAreDropped() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        install("com.example.big", "Big", 0);
        install("com.example.small", "Small", 0);
        MainActivity2 hub = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The shadow's static stats map is read by reflection and filled directly with the entries
        // below.
        Map<String, PackageStats> sizes = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
        // 40000 + 2000 gives the 42000 bytes expected as this app's cache size.
        sizes.put("com.example.big", stats("com.example.big", 40000, 2000));
        sizes.put("com.example.small", stats("com.example.small", 20000, 9000)); // 29000 bytes: at most 29 KB
        // The hub's own package gets all-zero sizes, so it adds nothing to the totals.
        sizes.put(hub.getPackageName(), stats(hub.getPackageName(), 0, 0));

        AppTask task = null;
        // Exact class match rather than instanceof, so the ExcludedAppTask subclass is not picked.
        for (ScanItemBase c : hub.cards) if (c.getClass() == AppTask.class) task = (AppTask) c;
        // On a device the sizes arrive on a binder thread; here the main looper delivers them
        // while the scan waits on another thread.
        final AppTask scan = task;
        Thread worker = new Thread(() -> scan.doWork(hub.executor));
        worker.start();
        // Waits for both the worker thread to end and the card to report finished.
        waitFor(() -> !worker.isAlive() && AppCacheCard.getInstance().finished);

        assertEquals(1, AppCacheCard.apps.size());
        assertEquals("com.example.big", AppCacheCard.apps.get(0).packageName);
        assertEquals(42000, AppCacheCard.apps.get(0).cacheSize);
        assertEquals(42000, AppCacheCard.getInstance().getProgressData().getSize());
    }
}
