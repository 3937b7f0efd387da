package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.UserHandle;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What CleanCacheActivity's cache list keeps beyond AppCacheCard, which holds the listed apps
 * (AppCacheCard.apps) and the done state: the total freed there and the rescan after the system
 * cleared all caches.
 */
public class CleanManager {
    /** Bytes freed from the listed apps' caches, summed over every re-measure. */
    public static long totalCleanedSize;

    public boolean pageClosed;

    /**
     * Measures the cache of every listed app again (StorageStatsManager, API 26 and up) and credits
     * what was freed since the scan, the same way CleanCacheActivity.refreshCacheSize does for one
     * app. Runs on a worker thread.
     */
    public static void rescan(Context context) {
        List<AppItem> apps = AppCacheCard.apps;
        if (apps == null || Build.VERSION.SDK_INT < 26) {
            return;
        }
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        UserHandle user = android.os.Process.myUserHandle();
        for (AppItem app : new ArrayList<>(apps)) {
            try {
                StorageStats stats = storageStatsManager.queryStatsForPackage(app.getAppInfo().storageUuid, app.getPackageName(), user);
                long newCache = stats.getCacheBytes();
                if (Build.VERSION.SDK_INT >= 31) {
                    newCache += stats.getExternalCacheBytes();
                }
                app.cacheSize = newCache;
                long removed = app.originalCacheSize - newCache;
                if (removed > app.clearedSize) {
                    totalCleanedSize += removed - app.clearedSize;
                    app.clearedSize = removed;
                }
                if (newCache < 40 * 1024) {
                    app.cacheSize = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPageClosed(boolean closed) {
        pageClosed = closed;
    }
}
