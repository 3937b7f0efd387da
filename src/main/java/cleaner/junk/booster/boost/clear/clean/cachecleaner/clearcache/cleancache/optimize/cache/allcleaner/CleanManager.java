package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppItem;

import java.io.IOException;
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
     * what was freed since the scan. Runs on a worker thread.
     */
    public static void rescan(Context context) {
        List<AppItem> apps = AppCacheCard.apps;
        if (apps == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        for (AppItem app : new ArrayList<>(apps)) {
            try {
                remeasure(context, app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Measures one app's cache again and credits what was freed since the scan. */
    public static void remeasure(Context context, AppItem app) throws PackageManager.NameNotFoundException, IOException {
        StorageStatsManager storageStatsManager =
                (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        ApplicationInfo appInfo = app.getAppInfo();
        UserHandle user = android.os.Process.myUserHandle();

        StorageStats stats = storageStatsManager.queryStatsForPackage(appInfo.storageUuid, app.getPackageName(), user);

        long newCache;
        // getExternalCacheBytes exists only from API 31, so older versions report
        // getCacheBytes alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            newCache = stats.getCacheBytes() + stats.getExternalCacheBytes();
        } else {
            newCache = stats.getCacheBytes();
        }

        app.cacheSize = newCache;

        // Only the growth beyond what was already credited is added to the global total, so
        // repeated refreshes never count the same bytes twice. Example: original 10 MB, first
        // return at 6 MB credits 4 MB; a later return at 2 MB credits 4 MB more and
        // clearedSize becomes 8 MB. If the cache grows back, nothing is credited and
        // clearedSize keeps its maximum.
        long removed = app.originalCacheSize - newCache;
        if (removed > app.clearedSize) {
            totalCleanedSize += (removed - app.clearedSize);
            app.clearedSize = removed;
        }
        // Under 40 KB (40,960 bytes) the app counts as fully cleared. clearedSize above still
        // uses the real residue, and a zero cacheSize hides the size badge in bindAppItem.
        if (newCache < 40 * 1024) {
            app.cacheSize = 0;
        }
    }

    public void setPageClosed(boolean closed) {
        pageClosed = closed;
    }
}
