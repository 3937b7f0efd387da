/*
 * Measures how many bytes of app cache installed packages hold and how many packages hold any,
 * adding both into a caller-supplied SizeResult. measure picks the method by CacheConfig's checks:
 * when isAtLeastO() is false it calls PackageManager's getPackageSizeInfo by reflection, with one
 * observer callback per package and a latch that waits for all; when isAtLeastO() is true and
 * isAtLeastR() false it walks each package's cache directories; otherwise it reports zero.
 */
package com.telnetra.cacheclean.widget;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.cache.CacheConfig;
import app.cache.FileUtils;
import app.storage.AppLogger;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.notifyAlarm;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SizeGetter {
    /**
     * Case-insensitive substring test for "/data/<package>/cache". For com.example,
     * "/storage/emulated/0/Android/data/com.example/cache" and "/data/data/com.example/cache"
     * match; "/data/user/0/com.example/cache" does not. Null gives false.
     */
    public static boolean isCacheDir(String packageName, File dir) {
        if (dir == null || TextUtils.isEmpty(dir.getAbsolutePath()))
            return false;
        if (dir.getAbsolutePath().toLowerCase().contains(("/data/" + packageName + "/cache").toLowerCase())) {
            return true;
        }
        return false;
    }

    public static class SizeResult{
        public long totalSize = 0;
        public int count = 0;
    }

    /**
     * The latch needs one countDown per package, from the observer callback or from a failed
     * invoke. run() is called directly, so each invoke happens in turn on the calling thread;
     * callbacks arrive separately and await blocks until all have counted down. Returns summed
     * bytes; the package count goes into sizeResult.
     */
    public static long sumCacheByReflection(Context context,SizeResult sizeResult) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Log.d("aaa", "begin get cache ");
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        int packageSize = packages.size();
        final CountDownLatch latch = new CountDownLatch(packageSize);
        // getPackageSizeInfo is hidden API, so it is looked up by name on the runtime class; if
        // absent, NoSuchMethodException reaches measure.
        Method getPackageSizeInfo = context.getPackageManager().getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
        getPackageSizeInfo.setAccessible(true);
        final notifyAlarm.SizeHolder total = new notifyAlarm.SizeHolder();
        for (PackageInfo packageInfo : packages) {
            PackageSizeThread thread = new PackageSizeThread(packageInfo, context.getPackageManager(), latch, getPackageSizeInfo, total,sizeResult);
            thread.run();
        }
        try {
            System.currentTimeMillis();
            latch.await();
            System.currentTimeMillis();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        packages.clear();
        return total.size;
    }

    /**
     * Returns 0 without READ_EXTERNAL_STORAGE. Skips this app, packages without applicationInfo
     * and those whose context cannot be created; a package counts in sizeResult when its bytes are
     * above zero.
     */
    public final long sumPackageCaches(Context context, SizeResult sizeResult) {
        boolean permissionCheckResult = (context.getPackageManager().checkPermission(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (!permissionCheckResult)
            return 0;
        long total = 0;
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : list) {
            if (packageInfo == null || context.getPackageName().equals(packageInfo.packageName)) {
                continue;
            }
            if (packageInfo.applicationInfo == null)
                continue;
            Context packageContext = null;
            try {
                packageContext = context.createPackageContext(packageInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            long cachePackage = 0;
            // With external storage mounted, the external cache dir is measured first; the
            // internal one is used if the external path did not match, or matched but held 0
            // bytes. A dir counts only when isCacheDir accepts its path.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if (packageContext.getExternalCacheDir() != null)
                    AppLogger.log("cachedir" + packageContext.getExternalCacheDir().getAbsolutePath());
                if (isCacheDir(packageInfo.packageName, packageContext.getExternalCacheDir())) {
                    cachePackage += FileUtils.getCacheSize(packageContext.getExternalCacheDir());
                    if (cachePackage == 0 &&
                            isCacheDir(packageInfo.packageName, packageContext.getCacheDir())
                    )
                        cachePackage += FileUtils.getCacheSize(packageContext.getCacheDir());
                } else if (isCacheDir(packageInfo.packageName, packageContext.getCacheDir()))
                    cachePackage += FileUtils.getCacheSize(packageContext.getCacheDir());
            } else if (isCacheDir(packageInfo.packageName, packageContext.getCacheDir()))
                cachePackage += FileUtils.getCacheSize(packageContext.getCacheDir());

            if(cachePackage >0){
                sizeResult.count++;
            }

            total += cachePackage;
        }
        return total;
    }

    public int cachedCount = 0;
    /**
     * Adds to sizeResult rather than replacing it, so both widget services pass a fresh one. The
     * zero branch keeps count unchanged. Exceptions are swallowed and the result returned as far
     * as it got.
     */
    public SizeResult measure(Context context, SizeResult sizeResult) {
        cachedCount = 0;
        try {
            if (!CacheConfig.isAtLeastO()) {
                sizeResult.totalSize += sumCacheByReflection(context,sizeResult);
            } else if(!CacheConfig.isAtLeastR()) {
                sizeResult.totalSize += sumPackageCaches(context,sizeResult);
            }
            else {
                sizeResult.totalSize = 0;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e){

        }
        return sizeResult;
    }

    /**
     * Holds what one getPackageSizeInfo call needs; sumCacheByReflection calls run() directly, so
     * the call stays on its thread.
     */
    public static class PackageSizeThread extends Thread {
        public PackageInfo info;
        public PackageManager packageManager;
        public CountDownLatch latch;
        public Method sizeMethod;
        public notifyAlarm.SizeHolder total;
        public SizeResult result;

        public PackageSizeThread(PackageInfo packageInfo, PackageManager packageManager,
                                 CountDownLatch signal, Method getPackageSizeInfo, notifyAlarm.SizeHolder total, SizeResult result) {
            this.info = packageInfo;
            this.packageManager = packageManager;
            this.latch = signal;
            this.sizeMethod = getPackageSizeInfo;
            this.total = total;
            this.result = result;
        }

        /**
         * When invoke throws, no callback is expected, so the latch is counted down here to keep
         * await from waiting on this package.
         */
        @Override
        public void run() {
            Object[] args = new Object[]{this.info.packageName, new CacheSizeObserver("", info, info.applicationInfo.packageName, total, latch,result)};
            try {
                this.sizeMethod.invoke(this.packageManager, args);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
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
     * Adds one package's cache to the shared holder; countDown sits in finally so a failed read
     * still releases the wait.
     */
    public static class CacheSizeObserver extends IPackageStatsObserver.Stub {
        public String packageName;
        public PackageInfo info;
        public CountDownLatch latch;
        public notifyAlarm.SizeHolder total;
        public String appPackageName;
        public SizeResult result;

        public CacheSizeObserver(String packageName, PackageInfo packageInfo, String appPackageName, notifyAlarm.SizeHolder total, CountDownLatch signal, SizeResult result) {
            this.packageName = packageName;
            this.info = packageInfo;
            this.appPackageName = appPackageName;
            this.total = total;
            this.latch = signal;
            this.result = result;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            try {
                long cacheSize = pStats.cacheSize;
                // From JELLY_BEAN_MR1, 26,624 bytes (26 KB) or less counts as zero, neither adding
                // nor counting the package; 30,000 bytes would count.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && cacheSize <= 26624L)
                    cacheSize = 0;
                // Callbacks may arrive on several binder threads at once.
                synchronized (total) {
                    total.size = total.size + cacheSize;

                    if(cacheSize > 0)    {
                        result.count++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                latch.countDown();
            }
        }
    }
}
