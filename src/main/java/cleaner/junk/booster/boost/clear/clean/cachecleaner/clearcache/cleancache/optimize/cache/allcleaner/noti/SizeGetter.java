/*
 * Totals the app cache size of the installed packages and counts how many of them have a non-empty
 * cache. getCacheSize is the entry point: it resets the counters and, by platform version, takes
 * one of three paths. It either calls the hidden getPackageSizeInfo method through reflection and
 * joins the asynchronous StatsObserver callbacks with a CountDownLatch, or walks each package's
 * cache directories through a package context, or returns 0. The static cachedPackageCount is
 * shared by all instances and is read by the notification services after a scan.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;

import app.cache.CacheConfig;
import app.cache.FileUtils;

import app.storage.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SizeGetter {
    /**
     * Counts packages found with cache; being static, it is shared across instances and is reset
     * only by getCacheSize.
     */
    public static int cachedPackageCount = 0;
    /**
     * Per-instance count, raised only by the directory-walk path.
     */
    public int localCount = 0;

    /**
     * Each package gets one latch slot, released either by its StatsObserver callback or by the
     * exception path in PackageSizeThread, so await returns only after every package has reported
     * once. With no packages the latch starts at zero and await returns at once.
     */
    public static long getCacheSizeByReflection(Context c) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Log.d("aaa", "begin get cache ");

        final List<PackageInfo> packageInfos = c
                .getPackageManager().getInstalledPackages(
                        0);
        final int packageCount = packageInfos.size();
        CountDownLatch latch = new CountDownLatch(packageCount);
        Method getPackageSizeInfo = c
                .getPackageManager()
                .getClass()
                .getMethod("getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class);
        getPackageSizeInfo.setAccessible(true);
        notifyAlarm.SizeHolder sizeHolder = new notifyAlarm.SizeHolder();
        for (PackageInfo info : packageInfos) {
            PackageSizeThread thread = new PackageSizeThread(info, c.getPackageManager(), latch, getPackageSizeInfo, sizeHolder);
            // run() is called directly instead of start(), so the reflective calls run one after
            // another on this thread; only the result callbacks arrive asynchronously.
            thread.run();
        }
        try {
            System.currentTimeMillis();
            latch.await();
            System.currentTimeMillis();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        packageInfos.clear();

        // Read after await, once every callback has finished adding to the holder.
        return sizeHolder.size;
    }


    /**
     * Each instance issues one getPackageSizeInfo call for its package; here it serves only as a
     * Runnable, since it is never started.
     */
    public static class PackageSizeThread extends Thread {
        public PackageInfo packageInfo;
        public PackageManager packageManager;
        public CountDownLatch latch;
        public Method sizeMethod;
        public notifyAlarm.SizeHolder sizeHolder;

        public PackageSizeThread(PackageInfo info, PackageManager packageManager, CountDownLatch latch, Method sizeMethod, notifyAlarm.SizeHolder sizeHolder) {
            this.packageInfo = info;
            this.packageManager = packageManager;
            this.latch = latch;
            this.sizeMethod = sizeMethod;
            this.sizeHolder = sizeHolder;
        }

        @Override
        public void run() {
            Object[] args = new Object[2];
            args[0] = this.packageInfo.packageName;
            // The observer receives the shared holder and latch, so its callback can add this
            // package's size and release the package's slot.
            args[1] = new StatsObserver("", packageInfo, packageInfo.applicationInfo.packageName, sizeHolder, latch);
            try {
                sizeMethod.invoke(this.packageManager, args);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // No callback will arrive after a failed invoke, so each reflective failure
                // releases the slot here instead; otherwise await would never return.
                latch.countDown();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                latch.countDown();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                latch.countDown();
            }


        }
    }

    /**
     * Binder callback for one package's stats: it adds the cache size to the shared holder and
     * releases one latch slot in every case.
     */
    public static class StatsObserver extends IPackageStatsObserver.Stub {
        public String packageName;
        public String tag;
        public PackageInfo packageInfo;
        public notifyAlarm.SizeHolder sizeHolder;
        public CountDownLatch latch;

        public StatsObserver(String tag, PackageInfo pInfo, String packageName, notifyAlarm.SizeHolder sizeHolder, CountDownLatch latch) {
            this.tag = tag;
            packageInfo = pInfo;
            this.packageName = packageName;
            this.sizeHolder = sizeHolder;
            this.latch = latch;
        }

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeed) throws RemoteException {
            try {
                long cacheSize = stats.cacheSize;
                // very small caches are counted as empty
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // On Jelly Bean MR1 and later, a size at or below 0x6800 becomes 0. A cache of
                    // exactly 0x6800 therefore adds nothing and is not counted, while one of
                    // 0x6801 adds 0x6801 and counts the package.
                    if (cacheSize <= 0x6800)
                        cacheSize = 0;
                }
                // Callbacks may arrive on several binder threads at once.
                synchronized (sizeHolder) {
                    sizeHolder.size += cacheSize;
                    if (cacheSize > 0) {
                        // The static counter is raised under the same lock as the total, so both
                        // stay consistent when callbacks overlap.
                        cachedPackageCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so that a null stats object or any other exception still
                // releases the slot and the waiting scan can finish.
                latch.countDown();
            }

        }
    }

    /**
     * Returns 0 without READ_EXTERNAL_STORAGE. Otherwise it sums, for each installed package, the
     * size of the cache directory chosen below, skipping packages whose context cannot be created.
     */
    public final long getCacheSizeFromStorage(Context c) {
        long cacheSize = 0;

        boolean hasPermission = c.getPackageManager().checkPermission("android.permission.READ_EXTERNAL_STORAGE", c.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission)
            return 0;

        for (PackageInfo info : c.getPackageManager().getInstalledPackages(0)) {
            if (info != null && info.applicationInfo != null) {
                long size = 0;
                Context con = null;
                try {
                    // CONTEXT_IGNORE_SECURITY gives a context for another package, so its cache
                    // directory paths can be resolved.
                    con = c.createPackageContext(info.packageName, Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }

                // With mounted external storage, the external cache directory is measured first.
                // The internal one is measured when isCacheDir rejects the external one, or when
                // the external one sums to 0; for example, external 0 and internal 5000 bytes
                // gives 5000.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    if (con.getExternalCacheDir() != null)
                        AppLogger.log("cachedir" + con.getExternalCacheDir().getAbsolutePath());
                    if (com.telnetra.cacheclean.widget.SizeGetter.isCacheDir(info.packageName, con.getExternalCacheDir())) {
                        size += FileUtils.getCacheSize(con.getExternalCacheDir());
                        if (size == 0 && com.telnetra.cacheclean.widget.SizeGetter.isCacheDir(info.packageName, con.getCacheDir())) {
                            size += FileUtils.getCacheSize(con.getCacheDir());
                        }
                    } else if (com.telnetra.cacheclean.widget.SizeGetter.isCacheDir(info.packageName, con.getCacheDir())) {
                        size += FileUtils.getCacheSize(con.getCacheDir());
                    }
                } else {
                    // Without mounted external storage only the internal cache directory is
                    // considered.
                    if (com.telnetra.cacheclean.widget.SizeGetter.isCacheDir(info.packageName, con.getCacheDir())) {
                        size += FileUtils.getCacheSize(con.getCacheDir());
                    }
                }

                // Both counters rise only for packages whose chosen size is positive.
                if (size > 0) {
                    cachedPackageCount++;
                    localCount++;
                }
                cacheSize += size;
            }
        }
        return cacheSize;
    }

    /**
     * Resets both counters first, so cachedPackageCount reflects only this scan once the method
     * returns.
     */
    public long getCacheSize(Context context) {
        long cacheSize = 0;
        cachedPackageCount = 0;
        localCount = 0;
        try {
            // CacheConfig decides the path: the reflective query when isAtLeastO is false, 0 with
            // no scan when isAtLeastR is true, and the directory walk otherwise.
            if (!CacheConfig.isAtLeastO()) {
                cacheSize += getCacheSizeByReflection(context);
            } else {
                if (CacheConfig.isAtLeastR())
                    return 0;
                cacheSize += getCacheSizeFromStorage(context);
            }
            AppLogger.log("cache=" + cacheSize);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return cacheSize;
    }


}
