/*
 * Scans installed apps for cache, lists those that have some, and clears the caches on request,
 * with an interstitial ad between the scan and the results. CacheScanTask does the scan in the
 * background, either by walking each package's cache directories or by asking PackageManager for
 * package stats through reflection. Worker and binder threads add AppCacheInfo entries to the
 * static appCacheInfos list under a lock on that list. On the main thread, buildCacheList turns
 * that list into row maps inside displayedItems, which both SimpleAdapters share, so the screen
 * changes by refilling that list in place and notifying the adapters. CacheCleanTask deletes the
 * recorded directories or asks the system to free storage, plays a result animation and hands over
 * to MainActivity2. The "set" preferences hold the last clean time, which blocks recording scan
 * results for five minutes, and the chosen list or grid style.
 */
package com.telnetra.cacheclean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdCacheManager;
import app.ads.NativeAdCard;
import config.AdConfig;
import badge.BadgeUtils;
import app.cache.FileUtils;
import app.storage.AppLogger;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.BootReceiver;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.notifyAlarm;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetra.cacheclean.widget.CacheWidget;
import com.telnetra.cacheclean.widgetnight.CacheWidgetNight;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * Setup happens in two steps: onCreate reads preferences and the theme and finds the grid, and
 * initAfterLaunch does the rest 50 ms later. Scans start from startScan or startScanFlow, and
 * cleans start from the clear button, onResume or onNewIntent.
 */
public class main extends MyActivity {
    /**
     * Runs one clean. onPreExecute runs on the main thread and notes the row count, doInBackground
     * picks a strategy by SDK level on a worker thread, and onPostExecute shows the result and
     * leaves for MainActivity2. The list argument is kept in pathsToClean, but the deletion itself
     * works from appCacheInfos.
     */
    @SuppressLint("StaticFieldLeak")
    public class CacheCleanTask extends AsyncTask<ArrayList<String>, Integer, String> {
        public ArrayList<String> pathsToClean;
        /**
         * Number of rows with a size above zero at the moment the clean starts; it stays 0 if
         * cacheItemsWithSize is null.
         */
        public int cleanedCount = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            main.this.pendingClean = true;
            if (main.this.cacheItemsWithSize != null) {
                this.cleanedCount = main.this.cacheItemsWithSize.size();
            }
        }

        @Override
        public String doInBackground(ArrayList<String>... pathsToClean) {
            Log.d("aaa", "t1");
            // Only the first varargs element is kept; every caller here passes a single empty
            // ArrayList.
            this.pathsToClean = pathsToClean[0];

            // SDK 26 and above deletes the recorded directories, and anything below 23 asks the
            // system to free storage. Levels 23 to 25 do no work here, yet onPostExecute still
            // runs and shows the result screen.
            int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.O) {
                deleteCaches();
            } else if (version < Build.VERSION_CODES.M) {
                freeSystemStorage();
            }
            return "";
        }

        /**
         * 释放系统存储空间。
         * <p>
         * 通过反射调用PackageManager的freeStorageAndNotify方法来释放缓存占用的空间。
         * 调用失败时打印堆栈跟踪。
         * </p>
         */
        public void freeSystemStorage() {
            try {
                main.this.prefs.edit().putInt("fscanretry2", 0).apply();
                main.this.totalCacheSize = 0L;
                // 获取freeStorageAndNotify方法
                Method freeStorageMethod = Class.forName("android.content.pm.PackageManager")
                        .getMethod("freeStorageAndNotify", new Class[]{Long.TYPE, IPackageDataObserver.class});
                // 获取设备存储目录
                File dataDir = Environment.getDataDirectory();
                // freeStorageAndNotify clears cache files only until the requested amount is free,
                // so asking for at least the whole data partition means the target can never
                // already be met. Example: 7,000,000 blocks of 4096 bytes gives 28,672,000,000
                // bytes, which is above 1 GiB and is used as is. A 500 MB partition still requests
                // 1 GiB.
                long diskSpace = 1073741824L; // 默认请求1GB空间
                if (dataDir != null) { // 存储目录存在时，请求不少于其总容量的空间
                    String dataPath = dataDir.getPath();
                    StatFs statFs = new StatFs(dataPath);
                    // getBlockCount is cast to long before multiplying, so the product cannot
                    // overflow int; 7,000,000 × 4096 would not fit in 32 bits.
                    diskSpace = Math.max(1073741824L, ((long) statFs.getBlockCount()) * statFs.getBlockSize());
                }
                // The call returns before any cache is freed, and the outcome arrives later in
                // dataListener, which only logs it. A failure in the lookup or the invocation is
                // caught and printed, and the task still finishes normally.
                freeStorageMethod.invoke(main.this.getPackageManager(), diskSpace, new dataListener());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Runs on the main thread after doInBackground, whichever branch that took, so the result
         * screen appears even when nothing was deleted.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            finishClean();
        }

        /**
         * 完成清理工作。
         * <p>
         * 记录清理成功的时间，更新桌面小部件，展示清理结果动画后跳转到主页面。
         * </p>
         */
        public void finishClean() {
            // Setting resultShown keeps applyThemeColors from hiding the loading panel while the
            // result is on screen.
            main.this.resultShown = true;
            Log.d("aaa", "t4");
            // 记录清理成功的时间
            main.this.prefsEditor.putLong("lastcleansucc", System.currentTimeMillis()).apply();
            try {
                // Both widgets get a size of 0 and a count of 0. Each call has its own try so that
                // a failure in one does not skip the other widget or the result animation.
                CacheWidget.broadcastNotify(main.this, 0L, 0);
            } catch (Exception e) {
            }
            try {
                CacheWidgetNight.sendNotifyBroadcast(main.this, 0L, 0);
            } catch (Exception e2) {
            }
            main.this.styler.addRootChildren(R.id.increasetext);
            // 显示清理结果视图
            main.this.revealView(main.this.findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    LottieAnimationView lottie = main.this.findViewById(R.id.lottieviewresult);
                    lottie.setVisibility(View.VISIBLE);
                    lottie.setSpeed(2.0f);
                    lottie.playAnimation();
                    // 延迟跳转到主页面
                    main.this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(main.this, MainActivity2.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            main.this.startActivity(intent);
                            main.this.finish();
                        }
                    }, 2500L);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
        }

        /**
         * 删除缓存文件。
         * <p>
         * 遍历appCacheInfos中的缓存信息并删除对应的缓存目录。
         * </p>
         */
        public final void deleteCaches() {
            // Each recorded path is passed to FileUtils.deletePath with false as the second
            // argument. Only apps that made it into appCacheInfos are touched, which are the same
            // apps shown as rows after the scan.
            ArrayList<AppCacheInfo> cacheInfos = main.this.appCacheInfos;
            if (cacheInfos != null) {
                for (AppCacheInfo cacheInfo : cacheInfos) {
                    if (cacheInfo != null && cacheInfo.getCacheDir() != null) {
                        // cacheDir holds the cache directory path chosen in scanCacheDirectories.
                        // Entries from PackageStatsCallback never get one set in this file, and
                        // null paths are skipped.
                        FileUtils.deletePath(cacheInfo.getCacheDir(), false);
                    }
                }
            }
        }
    }

    /**
     * 获取缓存信息的异步任务。
     * 在后台线程中获取应用程序的缓存大小，并在主线程中更新界面。
     */
    public class CacheScanTask extends AsyncTask<String, Integer, String> {
        /**
         * Set in onPreExecute when the loading panel appears.
         */
        public long scanStartTime;
        /**
         * Fetched on the main thread in onPreExecute and read by the background scan methods for
         * the package count and the stats loop.
         */
        public List<PackageInfo> packageList;
        public boolean forceRefresh;

        /**
         * Runs on the caller's thread before execute(). It zeroes the stats reply counter and the
         * timing totals so progress starts from nothing.
         */
        public CacheScanTask(boolean forceRefresh) {
            main.this.statsCount = 0;
            main.this.totalIconLoadTime = 0L;
            main.this.totalLabelLoadTime = 0L;
            this.forceRefresh = forceRefresh;
        }

        /**
         * Runs once per scan, either straight from onPostExecute or from an interstitial's dismiss
         * or show-failure callback, so the results appear only after the ad is gone.
         */
        public void finishScan() {
            try {
                main.this.findViewById(R.id.datas).setVisibility(View.VISIBLE);
                // When there are rows, both layout animations are reinstalled and both adapters
                // are notified, since they share displayedItems, which onPostExecute already
                // refilled. When there are none, the ad view is hidden.
                if (main.this.displayedItems.size() > 0) {
                    main.this.setupGridAnimation();
                    main.this.setupListAnimation();

                    if (main.this.listAdapter != null) {
                        main.this.listAdapter.notifyDataSetChanged();
                    }
                    ((SimpleAdapter) main.this.gridView.getAdapter()).notifyDataSetChanged();
                    getCacheListView(main.this).startLayoutAnimation();
                    main.this.gridView.startLayoutAnimation();
                } else {
                    main.this.findViewById(R.id.adView).setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Still runs if the block above threw, because that catch only prints.
            main.this.loadingLayout.setVisibility(View.GONE);
            Log.d("aaa", "total load icon t=" + main.this.totalIconLoadTime);
            Log.d("aaa", "total load label t=" + main.this.totalLabelLoadTime);

            try {
                showScanResult();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            main.this.findViewById(R.id.all).setVisibility(View.VISIBLE);

            // The scan finish time is kept in lastScanTime.
            setLastScanTime(main.this, System.currentTimeMillis());

            try {
                // "recentt" gets the finish time and "recentv" the total summed by buildCacheList.
                // This apply() also writes anything else buffered in the shared prefsEditor, such
                // as "last" and "usettt" from initAfterLaunch.
                main.this.prefsEditor.putLong("recentt", System.currentTimeMillis());
                main.this.prefsEditor.putLong("recentv", main.this.totalCacheSize);
                main.this.prefsEditor.apply();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.d("aaa", "all done");
        }

        /**
         * Does nothing when DeviceUtils.isAndroid11OrLater() is true, so appCacheInfos stays as
         * onPreExecute left it (empty) and the empty-result screen follows. Otherwise, devices
         * where isOreoOrLater() is true walk cache directories, and older ones query package
         * stats.
         */
        @Override
        public String doInBackground(String... params) {
            Log.d("aaa", "get cache");
            // The raised priority applies to this worker thread; PackageStatsCallback sets the
            // same level on the binder threads it runs on.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            if (!DeviceUtils.isAndroid11OrLater()) {
                if (DeviceUtils.isOreoOrLater()) {
                    scanCacheDirectories(false);
                } else {
                    // Any of these failures is printed, and the scan ends with whatever was
                    // collected so far, which may be nothing.
                    try {
                        scanPackageSizes();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e2) {
                        e2.printStackTrace();
                    } catch (NoSuchMethodException e3) {
                        e3.printStackTrace();
                    } catch (IllegalAccessException e4) {
                        e4.printStackTrace();
                    } catch (InvocationTargetException e5) {
                        e5.printStackTrace();
                    }
                }
            }
            Log.d("aaa", "finish get cache");
            Log.d("aaa", "finish get data");
            return "";
        }

        /**
         * 通过反射调用getPackageSizeInfo扫描包大小。
         */
        public void scanPackageSizes() throws SecurityException, NoSuchMethodException, IllegalArgumentException,
                IllegalAccessException, InvocationTargetException {
            Log.d("aaa", "begin get cache ");
            // Cleared under the same lock that PackageStatsCallback uses when it adds entries.
            synchronized (main.this.appCacheInfos) {
                main.this.appCacheInfos.clear();
            }
            long startTime = System.currentTimeMillis(); // 记录开始时间
            main.this.totalCacheSize = 0L; // 重置缓存总大小
            main.this.totalPackages = this.packageList.size(); // 获取总包数
            main.this.appCacheInfos.ensureCapacity(main.this.totalPackages);
            // One latch count per package in packageList, matching the loop below, where each
            // package either gets a stats reply or counts down in PackageSizeThread's catch.
            main.this.statsLatch = new CountDownLatch(main.this.totalPackages); // 初始化计数器
            Class<?> managerClass = main.this.packageManager.getClass();
            Class<?>[] parameterTypes = new Class[]{String.class, IPackageStatsObserver.class};
            // getPackageSizeInfo is not part of the public SDK. It is looked up on the runtime
            // class of the manager and made accessible, and the Method is kept in a field so
            // PackageSizeThread can invoke it.
            main.this.getPackageSizeMethod = managerClass.getMethod("getPackageSizeInfo", parameterTypes);
            main.this.getPackageSizeMethod.setAccessible(true); // 设置方法为可访问
            // run() is called directly rather than start(), so every invoke happens in turn on
            // this background thread; only the stats replies come back on other threads.
            for (PackageInfo packageInfo : this.packageList) { // 遍历所有包并获取大小
                new PackageSizeThread(packageInfo, this).run();
            }
            try { // 等待所有回调完成
                long waitStartTime = System.currentTimeMillis();
                Log.d("aaa", "begin wait");
                // Blocks until every package has answered. The latch was sized to
                // packageList.size(), and each PackageStatsCallback counts down once in its
                // finally block; a failed invoke counts down in its catch, because await() has no
                // timeout.
                main.this.statsLatch.await();
                Log.d("aaa", "end wait t=" + (System.currentTimeMillis() - waitStartTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d("p", "get list t=" + (System.currentTimeMillis() - startTime));
            // displayedItems was emptied in onPreExecute and is refilled and sorted again by
            // buildCacheList in onPostExecute.
            synchronized (main.this.displayedItems) {
                Collections.sort(main.this.displayedItems, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> aMap, Map<String, Object> bMap) {
                        // Compares b before a, so the largest cache comes first; sizes of 5 MB, 1
                        // MB and 3 MB sort as 5, 3, 1.
                        return Long.compare(((Long) bMap.get("sizen")).longValue(), ((Long) aMap.get("sizen")).longValue());
                    }
                });
                return;
            }
        }

        /**
         * 扫描设备上各应用的缓存目录。
         *
         * @param forceRefresh 未使用。
         */
        public final void scanCacheDirectories(boolean forceRefresh) { // 清空已存储的应用缓存信息
            // Runs on the AsyncTask worker thread. For each installed package it creates a context
            // for that package, picks at most one cache directory, sizes it with
            // FileUtils.getCacheSize and records an AppCacheInfo, posting throttled progress to
            // the main thread along the way.
            synchronized (main.this.appCacheInfos) {
                main.this.appCacheInfos.clear();
            }
            System.currentTimeMillis();
            main.this.totalCacheSize = 0L; // 重置缓存总大小
            main.this.totalPackages = this.packageList.size(); // 获取已安装应用包总数
            main.this.appCacheInfos.ensureCapacity(main.this.totalPackages);
            synchronized (main.this.displayedItems) { // 按缓存大小对应用列表进行排序
                Collections.sort(main.this.displayedItems, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        long cache1 = (Long) a.get("sizen");
                        long cache2 = (Long) b.get("sizen");
                        return Long.compare(cache2, cache1);
                    }
                });
            }
            main.this.scannedCount = 0; // 重置已扫描应用数量
            // 获取所有已安装的应用包
            List<PackageInfo> installedPackages = main.this.getPackageManager().getInstalledPackages(0);
            int totalPackages = installedPackages.size();
            for (final PackageInfo packageInfo : installedPackages) { // 遍历每个应用包，扫描其缓存信息
                // The counter goes up before the null check, so index counts every entry in the
                // list, including those skipped later.
                main.this.scannedCount += 1;
                final int index = main.this.scannedCount;
                if (packageInfo == null || packageInfo.applicationInfo == null) {
                    continue;
                }
                Context packageContext;
                try { // 创建应用包上下文，以便访问应用的缓存目录
                    // CONTEXT_IGNORE_SECURITY lets another package's context be created. A package
                    // that cannot be found throws NameNotFoundException and is skipped.
                    packageContext = main.this.createPackageContext(packageInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) { // 应用包名称未找到时继续下一个应用包
                    e.printStackTrace();
                    continue;
                }
                // A package whose external cache directory is null is skipped completely,
                // including its progress update.
                if (packageContext != null && packageContext.getExternalCacheDir() != null
                        && packageContext.getExternalCacheDir().getAbsolutePath() != null) {
                    long totalCacheSize = 0L;
                    String cacheDirPath = "";
                    // With external storage mounted, the external cache directory is tried first
                    // and the internal one is the fallback; otherwise only the internal one is
                    // considered. Every candidate must pass isAppCacheDir, so a directory of any
                    // other shape is never sized or recorded for deletion.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        AppLogger.log("cachedir" + packageContext.getExternalCacheDir().getAbsolutePath());
                        if (isAppCacheDir(packageInfo.packageName, packageContext.getExternalCacheDir())) {
                            String externalCacheDir = packageContext.getExternalCacheDir().getAbsolutePath();
                            totalCacheSize = FileUtils.getCacheSize(packageContext.getExternalCacheDir());
                            // Only one directory is recorded per package, because deleteCaches
                            // deletes exactly the cacheDir path. The external directory wins unless
                            // it is empty and the internal one qualifies. Example: external 0 B
                            // and internal 5 MB gives the internal path and 5 MB. External 3 MB
                            // and internal 5 MB gives the external path and 3 MB, and the internal
                            // size is not counted.
                            if (totalCacheSize != 0 || !isAppCacheDir(packageInfo.packageName, packageContext.getCacheDir())) {
                                cacheDirPath = externalCacheDir;
                            } else {
                                cacheDirPath = packageContext.getCacheDir().getAbsolutePath();
                                totalCacheSize += FileUtils.getCacheSize(packageContext.getCacheDir());
                            }
                        } else if (isAppCacheDir(packageInfo.packageName, packageContext.getCacheDir())) {
                            cacheDirPath = packageContext.getCacheDir().getAbsolutePath();
                            totalCacheSize = FileUtils.getCacheSize(packageContext.getCacheDir());
                        } else {
                            totalCacheSize = 0L;
                        }
                    } else if (isAppCacheDir(packageInfo.packageName, packageContext.getCacheDir())) {
                        cacheDirPath = packageContext.getCacheDir().getAbsolutePath();
                        totalCacheSize = FileUtils.getCacheSize(packageContext.getCacheDir());
                    }

                    // A label that fails to load leaves the name empty rather than stopping the
                    // scan.
                    String appName = "";
                    try {
                        appName = packageInfo.applicationInfo.loadLabel(main.this.getPackageManager()).toString();
                    } catch (Exception e2) {
                    }
                    // A package is recorded only with at least 1024 bytes of cache, and never
                    // while adAllowed is false. Example: 800 bytes is dropped, while 2048 bytes is
                    // added to totalCacheBytes and listed.
                    if (totalCacheSize > 0 && totalCacheSize >= 1024 && main.this.adAllowed) {
                        // The running total and the list change together under the lock that every
                        // writer of appCacheInfos takes.
                        synchronized (main.this.appCacheInfos) {
                            main.this.totalCacheBytes += totalCacheSize;
                            Drawable appIcon = packageInfo.applicationInfo.loadIcon(main.this.getPackageManager());
                            AppCacheInfo appCacheInfo = new AppCacheInfo(main.this, appName, totalCacheSize, appIcon,
                                    packageInfo.packageName, packageInfo.applicationInfo);
                            appCacheInfo.setCacheDir(cacheDirPath);
                            main.this.appCacheInfos.add(appCacheInfo);
                            AppLogger.log("cache3" + totalCacheSize);
                        }
                    }
                    // Main-thread updates are held to at most one every 25 ms, but the package
                    // whose index equals the list size always posts, so the display can reach its
                    // end. Example: with 300 packages processed quickly, roughly one update goes
                    // out per 25 ms, and the 300th posts regardless.
                    if (System.currentTimeMillis() - main.this.lastScanUpdate > 25 || index == totalPackages) {
                        Log.d("p", "" + index);
                        main.this.lastScanUpdate = System.currentTimeMillis();
                        final int totalPackages2 = totalPackages;

                        main.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() { // 在主线程中更新扫描进度
                                // Runs later on the main thread, so it reloads the label there and
                                // reads totalCacheBytes as it stands at that moment.
                                String appName = "";
                                try {
                                    appName = packageInfo.applicationInfo.loadLabel(main.this.packageManager).toString();
                                } catch (Exception e) {
                                }
                                main.this.updateProgress(index, totalPackages2, appName, main.this.totalCacheBytes);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onPostExecute(String r) {
            // Builds the display maps here on the main thread, since the adapters show
            // displayedItems. finishScan then only notifies them.
            getCacheList(main.this);
            // Clearing resultShown lets applyThemeColors hide the loading panel again while these
            // results are on screen.
            main.this.resultShown = false;
            TextView clearTextView = main.this.findViewById(R.id.cleartext);
            String clearText = String.valueOf(main.this.getText(R.string.clean));
            // The button uses totalCacheBytes, the sum built during the scan. Example: with 12.3
            // MB found, it reads " Clean (12.3 MB)" in whatever format Formatter.formatFileSize
            // gives.
            clearTextView.setText(" " + clearText + " (" + Formatter.formatFileSize(main.this, main.this.totalCacheBytes) + ")");
            try {
                // totalCacheSize was summed by buildCacheList above. The count is
                // the number of rows currently displayed.
                CacheWidget.broadcastNotify(main.this, main.this.totalCacheSize, main.this.displayedItems.size());
            } catch (Exception ex) {
            }

            try {
                CacheWidgetNight.sendNotifyBroadcast(main.this, main.this.totalCacheSize, main.this.displayedItems.size());
            } catch (Exception ex) {
            }

            // If an interstitial is shown, finishScan waits for that ad's callbacks; otherwise the
            // results are shown straight away.
            if (!tryShowAd()) {
                finishScan();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            if (main.this.progressLayout != null) {
                int progress = values[0].intValue() * 100 / main.this.totalPackages;
                TextView scanTextView = (TextView) main.this.progressLayout.findViewById(R.id.textView1);
                scanTextView.setText(main.this.getText(R.string.scanning) + " " + values[0] + "/" + main.this.totalPackages);
            }
        }

        /**
         * Shows at most one interstitial per activity instance. A load must have been requested
         * and adShownFlag must still be false, interstitialAdB is preferred over interstitialAdA,
         * and false is returned when neither has loaded. On a show it also reveals the data area
         * and hides the loading layout behind the ad.
         */
        public boolean tryShowAd() {
            if (main.this.interstitialRequested && !main.this.adShownFlag) {
                if (getInterstitialAdB(main.this) != null) {
                    main.this.adShownFlag = true;
                    AdCacheManager.reset();
                    // The callback is set before show(). Both the dismiss and the show-failure
                    // paths lead to finishScan, so the results cannot be left hidden behind an ad.
                    getInterstitialAdB(main.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            CacheScanTask.this.finishScan();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            CacheScanTask.this.finishScan();
                        }
                    });

                    getInterstitialAdB(main.this).show(main.this);
                    main.this.findViewById(R.id.datas).setVisibility(View.VISIBLE);
                    main.this.loadingLayout.setVisibility(View.GONE);
                    AdCacheManager.state = -2;
                    main.this.logEvent("admob", "show");
                } else {
                    if (getInterstitialAdA(main.this) == null) {
                        return false;
                    }
                    main.this.adShownFlag = true;
                    AdCacheManager.reset();
                    getInterstitialAdA(main.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            CacheScanTask.this.finishScan();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            CacheScanTask.this.finishScan();
                        }
                    });

                    getInterstitialAdA(main.this).show(main.this);
                    main.this.findViewById(R.id.datas).setVisibility(View.VISIBLE);
                    main.this.loadingLayout.setVisibility(View.GONE);
                    AdCacheManager.state = -2;
                    main.this.logEvent("admob", "show");
                }
                return true;
            }
            return false;
        }

        /**
         * Branches on cacheItemsWithSize, which buildCacheList fills only with rows whose size is
         * above zero.
         */
        @SuppressLint("NewApi")
        public final void showScanResult() {
            hideLoadingPanelStatic(main.this);
            if (main.this.cacheItemsWithSize.size() == 0) {
                // Empty result: the success panel shows the "no cache" message and pops in from
                // half size, the lists and overlays are hidden, and 1000 ms later the activity
                // hands over to MainActivity2 and finishes.
                main.this.resultShown = true;
                main.this.findViewById(R.id.datas).setVisibility(View.GONE);
                main.this.findViewById(R.id.info).setVisibility(View.VISIBLE);
                main.this.findViewById(R.id.scrollv).setVisibility(View.VISIBLE);

                // The message is stored first and read back into cleansucctext2 a few steps below.
                setStatusMessage(main.this, main.this.getText(R.string.nocacheneedclean));

                main.this.findViewById(R.id.datas).setVisibility(View.GONE);
                main.this.findViewById(R.id.cleansucclayout).setVisibility(View.VISIBLE);
                main.this.findViewById(R.id.cp).setVisibility(View.GONE);
                main.this.findViewById(R.id.datas).setVisibility(View.GONE);
                main.this.findViewById(R.id.bu).setVisibility(View.GONE);

                PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);
                PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(main.this.findViewById(R.id.cleansucclayout), p1, p2);
                // A tension of 3.0 makes the scale pass beyond 1 before it settles back.
                animator.setInterpolator(new OvershootInterpolator(3.0f));
                animator.setDuration(500L).start();

                ((TextView) (main.this.findViewById(R.id.cleansucctext2))).setText(getStatusMessage(main.this));
                main.this.styler.addRootChildren(R.id.cleansucctext2);
                main.this.styler.addRootChildren(R.id.scrollv);
                main.this.styler.addRootChildren(R.id.cleansucclayout);

                main.this.findViewById(R.id.datas).setVisibility(View.GONE);
                main.this.findViewById(R.id.overlaylayout).setVisibility(View.INVISIBLE);
                main.this.findViewById(R.id.overlay2).setVisibility(View.INVISIBLE);

                main.this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        main.this.startActivity(new Intent(main.this, MainActivity2.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        main.this.finish();
                    }
                }, 1000L);

            } else {
                // Rows were found: the data area is shown and the info and overlay views are
                // hidden. The clear icon becomes deleteIcon and useAltClearImage is cleared, so
                // applyThemeColors keeps that icon after a theme change.
                main.this.findViewById(R.id.datas).setVisibility(View.VISIBLE);
                main.this.findViewById(R.id.overlaylayout).setVisibility(View.INVISIBLE);
                main.this.findViewById(R.id.info).setVisibility(View.GONE);
                "".equals(main.this.getText(R.string.therenew));
                ((ImageView) main.this.findViewById(R.id.clearimg)).setImageResource(main.this.currentTheme.deleteIcon);
                main.this.useAltClearImage = false;
            }
        }

        /**
         * Runs on the main thread before the worker starts. Clearing both lists and notifying the
         * adapters here empties the screen before any background thread writes. The package list
         * for the scan is also fetched here.
         */
        @Override
        public void onPreExecute() {
            main.this.totalCacheBytes = 0L;
            synchronized (main.this.appCacheInfos) {
                main.this.appCacheInfos.clear();
            }
            synchronized (main.this.displayedItems) {
                main.this.displayedItems.clear();
            }
            long c = System.currentTimeMillis();
            // packageManager must already be set; startScan and onCreate both assign it.
            this.packageList = main.this.packageManager.getInstalledPackages(0);
            Log.d("aaa", "get list t1=" + (c - System.currentTimeMillis()));
            main.this.totalPackages = this.packageList.size();
            main.this.findViewById(R.id.cleansucclayout).setVisibility(View.GONE);
            main.this.findViewById(R.id.resultpadding).setVisibility(View.GONE);
            if (main.this.listAdapter != null) {
                main.this.listAdapter.notifyDataSetChanged();
            }
            if (main.this.headerView != null) {
                getCacheListView(main.this).removeHeaderView(main.this.headerView);
            }
            ((SimpleAdapter) main.this.gridView.getAdapter()).notifyDataSetChanged();
            long start1 = System.currentTimeMillis();
            Log.d("aaa", "create loading t=" + (System.currentTimeMillis() - start1));
            main.this.loadingLayout.setVisibility(View.VISIBLE);
            this.scanStartTime = System.currentTimeMillis();
            Log.d("aaa", "loading show ");
        }

        /**
         * Extends Thread but is only run() directly by scanPackageSizes, so each reflective invoke
         * happens on the scan thread. A failed invoke will never produce a stats reply for that
         * package, which is why each catch releases one latch count.
         */
        public class PackageSizeThread extends Thread {
            public PackageInfo packageInfo;
            public CacheScanTask scanTask;

            public PackageSizeThread(PackageInfo pInfo, CacheScanTask task) {
                this.packageInfo = pInfo;
                this.scanTask = task;
            }

            @Override
            public void run() {
                PackageInfo pInfo = this.packageInfo;
                Object[] args = new Object[2];
                args[0] = pInfo.packageName;
                // The callback starts with an empty name; it gets the real label only if the
                // package turns out to have cache.
                args[1] = new PackageStatsCallback("", pInfo, pInfo.applicationInfo.packageName);
                try {
                    main.this.getPackageSizeMethod.invoke(main.this.packageManager, args);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    main.this.statsLatch.countDown();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    main.this.statsLatch.countDown();
                } catch (InvocationTargetException e2) {
                    e2.printStackTrace();
                    main.this.statsLatch.countDown();
                }
            }
        }
    }

    /**
     * Receives the outcome of freeStorageAndNotify on a binder thread. It only logs the package
     * name and the success flag, and nothing waits for it.
     */
    public class dataListener extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
            Log.d("p", "remove " + packageName + "succeedded" + succeeded);
        }
    }

    /**
     * The gradient is built once in the constructor, so changing gradientStart or gradientEnd
     * afterwards does not change gradientDrawable.
     */
    public static class ThemeColors {
        public int colorPrimary;
        public int colorSecondary;
        public int gradientStart;
        public int gradientEnd;
        public GradientDrawable gradientDrawable;

        public ThemeColors(int primary, int secondary, int gradientStart, int gradientEnd) {
            this.colorPrimary = primary;
            this.colorSecondary = secondary;
            this.gradientStart = gradientStart;
            this.gradientEnd = gradientEnd;
            // The gradient runs from top to bottom, from gradientStart to gradientEnd.
            this.gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{gradientStart, gradientEnd});
        }
    }

    /**
     * One instance per package, passed to getPackageSizeInfo. onGetStatsCompleted runs on a binder
     * thread, so the shared counter and list are updated under the appCacheInfos lock, and
     * progress reaches the views by posting to mainHandler.
     */
    public class PackageStatsCallback extends IPackageStatsObserver.Stub {
        public Drawable appIcon;
        public String appName;
        public PackageInfo packageInfo;
        public String packageName;

        public PackageStatsCallback(String name, PackageInfo pInfo, String packageName) {
            this.appName = name;
            this.packageInfo = pInfo;
            this.packageName = packageName;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // Matches the priority the scan thread sets for itself.
            if (Thread.currentThread().getPriority() != Thread.MAX_PRIORITY) {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            }
            try {
                // Callbacks may arrive on several binder threads at once.
                synchronized (main.this.appCacheInfos) {
                    main.this.statsCount += 1;
                }
                main.this.lastScanUpdate = System.currentTimeMillis();
                long start = System.currentTimeMillis();
                long cacheSize = pStats.cacheSize;
                // From SDK 17 on, a cache of 29696 bytes or less counts as zero. Example: 20,000
                // bytes becomes 0 and is not listed, while 40,000 bytes is kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && cacheSize <= 29696L) {
                    cacheSize = 0L;
                }
                // While adAllowed is false nothing is recorded, but statsCount and the progress
                // display still move forward.
                if (cacheSize > 0 && main.this.adAllowed) {
                    long iconStart = System.currentTimeMillis();
                    this.appIcon = this.packageInfo.applicationInfo.loadIcon(main.this.getPackageManager());
                    main.this.totalIconLoadTime += System.currentTimeMillis() - iconStart;
                    long labelStart = System.currentTimeMillis();
                    synchronized (main.this.appCacheInfos) {
                        long lockAcquired = System.currentTimeMillis();
                        try {
                            this.appName = this.packageInfo.applicationInfo.loadLabel(main.this.packageManager).toString();
                        } catch (Exception e) {
                        }
                        // lockAcquired is read right after entering the lock, so this adds the
                        // time spent waiting for it, not the time spent loading the label.
                        main.this.labelLoadTime += lockAcquired - labelStart;
                        main.this.appCacheInfos.add(new AppCacheInfo(main.this, this.appName, cacheSize, this.appIcon,
                                this.packageName, this.packageInfo.applicationInfo));
                        main.this.totalCacheBytes += cacheSize;
                    }
                }
                main.this.totalLabelLoadTime += System.currentTimeMillis() - start;
                // Progress is posted at most once every 40 ms. Unlike the directory scan there is
                // no forced final post, so the last count shown can be below the total.
                if (System.currentTimeMillis() - main.this.lastProgressUpdate > 40L) {
                    main.this.lastProgressUpdate = System.currentTimeMillis();

                    main.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The name stays empty for packages with no recorded cache, so it is
                            // loaded here just for display.
                            if (TextUtils.isEmpty(PackageStatsCallback.this.appName)) {
                                try {
                                    PackageStatsCallback.this.appName = PackageStatsCallback.this.packageInfo.applicationInfo
                                            .loadLabel(main.this.packageManager).toString();
                                } catch (Exception ex2) {
                                }
                            }
                            main.this.updateProgress(main.this.statsCount, main.this.totalPackages,
                                    PackageStatsCallback.this.appName, main.this.totalCacheBytes);
                        }
                    });
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            } finally {
                // 每个包的回调都必须释放一次计数，扫描线程才能结束等待
                main.this.statsLatch.countDown();
            }
        }
    }

    /**
     * Checks every 300 ms, for up to 300000 ms (five minutes), whether Service is enabled. When it
     * is, the watcher opens storage settings with goMainActivity false and stops. stopRequested is
     * volatile so a stop set from the main thread is seen here, ending the loop within one sleep.
     */
    public class AccessibilityWatcher extends Thread {
        public volatile boolean stopRequested;
        public long watchStartTime = System.currentTimeMillis();

        @Override
        public void run() {
            super.run();
            // Example: a watcher started at time T gives up after T + 300000 ms even if the
            // service is never enabled.
            while (!stopRequested && System.currentTimeMillis() - this.watchStartTime <= 300000L) {
                if (isAccessibilityServiceEnabled(main.this, Service.class)) {
                    stopRequested = true;
                    main.this.openStorageSettings(false);
                }
                try {
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static and written by applyThemeColors from the theme's summaryColor, so other classes can
     * read the current theme color without an instance.
     */
    public static int currentColor;

    public int themeTextColor;
    public long totalIconLoadTime;
    public long totalLabelLoadTime;
    public long lastClickTime;
    public TextView loadingNumView;
    public SharedPreferences.Editor prefsEditor;
    public TextView loadingNameView;
    public ThemeStyle currentTheme;
    public TextView cacheSizeView;
    public boolean adRandomFlag;
    public ViewGroup loadingLayout;
    public NativeAdCard nativeAdHelper;
    public boolean resultShown;
    /**
     * False while isCleanedRecently holds; while false, no scan records any app. It is only set in
     * initAfterLaunch, so a scan that runs before that delayed callback sees the default false.
     */
    public boolean adAllowed;
    public long labelLoadTime;
    public ViewGroup headerAdContainer;
    public LinearLayout progressLayout;
    public ViewGroup gridAdContainer;
    /**
     * Written by the directory scan and by the stats callbacks; the directory scan compares
     * against it to space out its progress posts.
     */
    public long lastScanUpdate;
    /**
     * Number of stats replies so far, counted under the appCacheInfos lock and shown as the
     * progress numerator.
     */
    public int statsCount;
    /**
     * Installed package count from packageList; updateProgress divides by it.
     */
    public int totalPackages;
    @SuppressLint("NewApi")
    public boolean adRandomFlagM;
    /**
     * Once true, neither tryShowAd nor showInterstitialIfReady shows another interstitial for this
     * instance.
     */
    public boolean adShownFlag;
    public boolean useNativeAd;
    public boolean useAltClearImage;
    public boolean listAnimDone;
    public View headerView;
    public boolean pendingClean;
    public ListView listView;
    public long lastScanTime;
    /**
     * Running sum of cache found during the current scan. It is reset in
     * CacheScanTask.onPreExecute and shown during progress and on the clear button.
     */
    public long totalCacheBytes;
    public TextView scanNumView;
    public TextView scanNameView;
    public long lastStopTime;
    public PackageManager packageManager;
    public boolean interstitialDisabled;
    public NativeAd nativeAd;
    public long zeroTime;
    public long lastUpdateTime;
    /**
     * Replaced for each stats scan, sized to the package count and released once per package.
     */
    public CountDownLatch statsLatch;
    /**
     * Found by reflection in scanPackageSizes before any PackageSizeThread runs, and used by all
     * of them.
     */
    public Method getPackageSizeMethod;
    public Dialog permissionDialog;
    /**
     * Sum built by buildCacheList. It is zeroed by both scan methods before a scan and by
     * freeSystemStorage.
     */
    public long totalCacheSize;
    public AccessibilityWatcher accessibilityWatcher;
    public HeaderGridView gridView;
    public boolean returnFromSettings;
    public SimpleAdapter gridAdapter;
    /**
     * interstitialAdA loads with a fixed unit id and interstitialAdB with the id from
     * AdCacheManager. A failed load sets the field back to null, which makes the show methods pass
     * it by.
     */
    public InterstitialAd interstitialAdA;
    public InterstitialAd interstitialAdB;
    /**
     * Set as soon as loading starts, not when an ad arrives.
     */
    public boolean interstitialRequested;
    public SimpleAdapter listAdapter;
    public long interstitialRequestTime;
    public SharedPreferences prefs;
    public int usageCount;
    public int themeIndex;
    public ImageView styleButton;
    public long lastProgressUpdate;
    public boolean autoreturncb = false;
    public int requestId = 456457123;
    public int gridItemLayout = R.layout.item2;
    public int listItemLayout = R.layout.item;
    public int adMode = 0;
    /**
     * Set when an interstitial was shown in place of the clean. onResume clears it and starts the
     * clean once the ad has closed and the activity resumes.
     */
    public boolean cleanPending = false;
    public String appwallTag = "appwall_t";
    /**
     * 30000 × 5 = 150000 ms, two and a half minutes.
     */
    public int updateIntervalMs = 30000 * 5;
    public ArrayList<String> selectedList = new ArrayList<>();
    public int scanCount = 0;
    public int cleanCount = 0;
    public int retryCount = 0;
    public int scanIndex = 0;
    public int loadingStep = 0;
    /**
     * Created during construction on the main thread, so Runnables posted to it run on the UI
     * thread. The scan worker and the binder callbacks use it to reach views.
     */
    public Handler mainHandler = new Handler();
    public CharSequence statusMessage = "";
    public int requestId2 = 3645236;
    /**
     * 0 shows the list and 1 the grid. It is stored under "style", and onCreate reads it with 1 as
     * the default.
     */
    public int styleMode = 0;
    /**
     * Shared between the scan thread, the stats binder threads and the main thread. Every access
     * that changes it synchronizes on the list itself. Static, so WorkActivity can list the last
     * scan.
     */
    public static ArrayList<AppCacheInfo> appCacheInfos = new ArrayList<>();
    public int scannedCount = 0;
    public Context appContext = null;
    /**
     * 0 sorts rows by size, largest first; any other value sorts by name.
     */
    public int sortMode = 0;
    /**
     * 0 shows every row and any other value only rows with a size above zero. onCreate sets it to
     * 1.
     */
    public int listFilterMode = 0;
    /**
     * Every row built by buildCacheList, sorted.
     */
    public List<Map<String, Object>> allCacheItems = new ArrayList<>();
    /**
     * Only the rows whose size is above zero; showScanResult branches on whether this list is
     * empty.
     */
    public List<Map<String, Object>> cacheItemsWithSize = new ArrayList<>();
    /**
     * Nine entries alternating between two four-color sets, beginning and ending with the first
     * set.
     */
    public ThemeColors[] themeColorList = {new ThemeColors(-7994047, -479278, -1609303, -3917441),
            new ThemeColors(-13545588, -7690533, -10125132, -12821602), new ThemeColors(-7994047, -479278, -1609303, -3917441),
            new ThemeColors(-13545588, -7690533, -10125132, -12821602), new ThemeColors(-7994047, -479278, -1609303, -3917441),
            new ThemeColors(-13545588, -7690533, -10125132, -12821602), new ThemeColors(-7994047, -479278, -1609303, -3917441),
            new ThemeColors(-13545588, -7690533, -10125132, -12821602), new ThemeColors(-7994047, -479278, -1609303, -3917441)};
    /**
     * The single list both SimpleAdapters are built on. buildCacheList clears and refills it in
     * place, so the adapters show new rows after notifyDataSetChanged without being replaced.
     */
    public List<Map<String, Object>> displayedItems = new ArrayList<>();
    /**
     * Twelve index-matched light and dark color pairs, filled in the constructor.
     */
    public int[] lightPalette;
    public int[] darkPalette;
    public Random random;
    public boolean scanStarted;

    public main() {
        lightPalette = new int[12];
        darkPalette = new int[12];
        lightPalette[0] = -1114166;
        darkPalette[0] = -6107589;
        lightPalette[1] = -3809537;
        darkPalette[1] = -13009459;
        lightPalette[2] = -3801114;
        darkPalette[2] = -11947381;
        lightPalette[3] = -19499;
        darkPalette[3] = -1366911;
        lightPalette[4] = -15109;
        darkPalette[4] = -3261497;
        lightPalette[5] = -3280129;
        darkPalette[5] = -12472619;
        lightPalette[6] = -2162746;
        darkPalette[6] = -8540850;
        lightPalette[7] = -59;
        darkPalette[7] = -3027089;
        lightPalette[8] = -14866;
        darkPalette[8] = -3259996;
        lightPalette[9] = -5057025;
        darkPalette[9] = -14122010;
        lightPalette[10] = -19787;
        darkPalette[10] = -1940629;
        lightPalette[11] = -1048632;
        darkPalette[11] = -4592063;
        random = new Random();
        scanStarted = false;
    }

    /**
     * The expected id is "<package>/<canonical class name>", for example
     * "com.telnetra.cacheclean/com.telnetra.cacheclean.Service". It is compared case-insensitively
     * with each colon-separated entry of ENABLED_ACCESSIBILITY_SERVICES.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> accessibilityService) {
        String service = context.getPackageName() + "/" + accessibilityService.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException ignored) {
        }

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        // A missing ACCESSIBILITY_ENABLED setting leaves the value at 0, so the service list is
        // never read and the method returns false.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    if (colonSplitter.next().equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * These static helpers forward to instance members or fields, and the inner classes and
     * listeners call them with main.this.
     */
    public static void openAppDetailsStatic(main activity) {
        activity.openAppDetailsSettings();
    }

    public static void loadInterstitialStatic(main activity) {
        activity.loadInterstitialAds();
    }

    public static InterstitialAd getInterstitialAdB(main activity) {
        return activity.interstitialAdB;
    }

    public static InterstitialAd setInterstitialAdB(main activity, InterstitialAd ad) {
        activity.interstitialAdB = ad;
        return ad;
    }

    public static InterstitialAd getInterstitialAdA(main activity) {
        return activity.interstitialAdA;
    }

    public static InterstitialAd setInterstitialAdA(main activity, InterstitialAd ad) {
        activity.interstitialAdA = ad;
        return ad;
    }

    public static long setLastScanTime(main activity, long time) {
        activity.lastScanTime = time;
        return time;
    }

    public static void hideLoadingPanelStatic(main activity) {
        activity.hideLoadingPanel();
    }

    public static CharSequence getStatusMessage(main activity) {
        return activity.statusMessage;
    }

    public static CharSequence setStatusMessage(main activity, CharSequence message) {
        activity.statusMessage = message;
        return message;
    }

    public static long getLastUpdateTime(main activity) {
        return activity.lastUpdateTime;
    }

    public static long setLastUpdateTime(main activity, long time) {
        activity.lastUpdateTime = time;
        return time;
    }

    /**
     * Rebuilds the row lists and returns displayedItems itself rather than a copy.
     */
    public static List getCacheList(main activity) {
        return activity.buildCacheList();
    }

    public static ListView getCacheListView(main activity) {
        return activity.getListView();
    }

    public static void openRateAppStatic(main activity) {
        openRateAppPage(activity);
    }

    public static void openHelpStatic(main activity) {
        activity.openHelpScreen();
    }

    public static boolean isInfoLayoutVisibleStatic(main activity) {
        return activity.isInfoLayoutVisible();
    }

    public static void startCleanStatic(main activity) {
        activity.startCleanOrAd();
    }

    public static void updateHomeWidgetsStatic(main activity) {
        activity.updateHomeWidgets();
    }

    /**
     * Matches by substring on the lower-cased path and package name. Example for package p:
     * "/data/data/p/cache" and ".../Android/data/p/cache" both match, but "/data/user/0/p/cache"
     * does not, because it lacks "/data/p/cache".
     */
    public static boolean isAppCacheDir(String packageName, File dir) {
        return dir != null && !TextUtils.isEmpty(dir.getAbsolutePath())
                && dir.getAbsolutePath().toLowerCase().contains(("/data/" + packageName + "/cache").toLowerCase());
    }

    /**
     * Any earlier watcher is told to stop before a new one starts, so only one is polling at a
     * time.
     */
    public void openAccessibilitySettings() {
        startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
        if (this.accessibilityWatcher != null) {
            this.accessibilityWatcher.stopRequested = true;
        }
        this.accessibilityWatcher = new AccessibilityWatcher();
        this.accessibilityWatcher.start();
    }

    /**
     * Does nothing if no activity handles the intent, although returnFromSettings is cleared
     * either way. With goMainActivity true it starts for a result with request code 1; otherwise
     * it calls Service.enableWatch() first and starts normally.
     */
    public void openStorageSettings(boolean goMainActivity) {
        this.returnFromSettings = false;
        PackageManager manager = this.getPackageManager();
        Intent intent = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
        if (manager.resolveActivity(intent, 0) != null) {
            if (goMainActivity) {
                this.startActivityForResult(intent, 1);
            } else {
                Service.enableWatch();
                this.startActivity(intent);
            }
        }
    }

    public final void openHelpScreen() {
        Intent intent = new Intent();
        intent.setClass(main.this, help.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Builds a fresh grid adapter over displayedItems on every call. DrawableViewBinder is needed
     * because the "icon" value is a Drawable, which SimpleAdapter's default binding cannot put
     * into an ImageView.
     */
    public void refreshGridAdapter() {
        gridAdContainer = findViewById(R.id.gridadcontainer);
        gridAdapter = new SimpleAdapter(this, displayedItems, gridItemLayout, new String[]{"icon", "size"},
                new int[]{R.id.icon, R.id.size});
        gridView.setAdapter(gridAdapter);
        gridAdapter.setViewBinder(new DrawableViewBinder());
    }

    public final boolean isInfoLayoutVisible() {
        LinearLayout layout = progressLayout;
        return layout != null && layout.getVisibility() == View.VISIBLE;
    }

    /**
     * Most setup is deferred by 50 ms through a new main-thread Handler. Order matters here:
     * adAllowed is set before anything can record results, the list adapter is attached before its
     * header, and refreshGridAdapter relies on gridView, which onCreate already found.
     */
    public final void initAfterLaunch() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    notifyAlarm.cancelMainNotification(main.this);
                } catch (Exception e) {
                }

                try {
                    BadgeUtils.setCount(main.this, 0);
                } catch (Exception e2) {
                }
                AdCacheManager.reset();
                // Computed once per launch; a clean within the last five minutes turns recording
                // off for this activity.
                adAllowed = !isCleanedRecently();

                MobileAds.initialize(main.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0.0f);
                AppLogger.log("startdisplay7" + System.currentTimeMillis());
                randomizeTheme();

                loadInterstitialStatic(main.this);
                // Defaults to 6 × 3600000 = 21,600,000 ms, six hours, when "time" is absent.
                zeroTime = prefs.getLong("time", 6 * 3600000);

                // -1 marks a first run, which is replaced with the current time so later reads get
                // a real timestamp.
                setLastUpdateTime(main.this, prefs.getLong("last", -1));
                if (getLastUpdateTime(main.this) == -1) {
                    setLastUpdateTime(main.this, System.currentTimeMillis());
                }

                // getCacheList returns displayedItems, so this list adapter and the grid adapter
                // made in refreshGridAdapter share one backing list.
                listAdapter = new SimpleAdapter(main.this, getCacheList(main.this), listItemLayout,
                        new String[]{"icon", "name", "size"}, new int[]{R.id.icon, R.id.name, R.id.size});
                listAdapter.setViewBinder(new DrawableViewBinder());
                getCacheListView(main.this).setAdapter(listAdapter);

                // Holds the native ad card in list mode; in grid mode the card goes into
                // gridAdContainer, and toggleStyle moves it between the two.
                headerAdContainer = ((ViewGroup) getLayoutInflater().inflate(R.layout.blanklayout, null));
                getCacheListView(main.this).addHeaderView(headerAdContainer);

                if (styleMode == 0) {
                    nativeAdHelper = new NativeAdCard(main.this, headerAdContainer,
                            "YOUR_NATIVE_AD_UNIT_ID",
                            R.layout.nativeadbig);
                    nativeAdHelper.load();
                }
                setupListAnimation();
                View menuView = LayoutInflater.from(main.this).inflate(R.layout.optionmenu, null);
                menuView.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefs.edit().putBoolean("rate", true).apply();
                        openRateAppStatic(main.this);
                    }
                });

                menuView.findViewById(R.id.moreapps).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDeveloperMarket(main.this);
                    }
                });

                menuView.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHelpStatic(main.this);
                    }
                });

                // 创建弹出式菜单
                final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                Drawable backgroud = new BitmapDrawable(BitmapFactory.decodeResource(
                        getResources(), R.drawable.menushadow));
                popupWindow.setBackgroundDrawable(backgroud);
                findViewById(R.id.pop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.showAsDropDown(v);
                    }
                });
                findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while the progress layout is visible, and a tap within
                        // 1000 ms of the last accepted one is dropped. Example: taps at 0 ms and
                        // 600 ms start one clean, and a third tap at 1200 ms starts another.
                        if (isInfoLayoutVisibleStatic(main.this)) {
                            return;
                        }
                        long currentTimeMs = System.currentTimeMillis();
                        if (currentTimeMs - main.this.lastClickTime > 1000) {
                            main.this.lastClickTime = System.currentTimeMillis();
                            Log.d("aaa", "t0");
                            main.startCleanStatic(main.this);
                        }
                    }
                });

                refreshGridAdapter();

                if (styleMode == 1) {
                    nativeAdHelper = new NativeAdCard(main.this, gridAdContainer,
                            "YOUR_NATIVE_AD_UNIT_ID",
                            R.layout.nativeadbig);
                    nativeAdHelper.load();
                }

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Map item = (Map) parent.getAdapter().getItem(position);
                        if (item == null) {
                            return;
                        }
                        String packageName = (String) item.get("package");
                        if (packageName == null) {
                            return;
                        }
                        Drawable icon = (Drawable) item.get("icon");
                        String name = (String) item.get("name");
                        Object uninstallable = item.get("canuninstall");
                        if (uninstallable instanceof Boolean) {
                            ((Boolean) uninstallable).booleanValue();
                        }
                    }
                });

                updateContentVisibility();

                // These writes go into the shared prefsEditor and stay buffered until a later
                // apply() on it, for example in finishScan or toggleStyle.
                prefsEditor.putLong("last", System.currentTimeMillis());
                setLastUpdateTime(main.this, System.currentTimeMillis());

                updateHomeWidgetsStatic(main.this);

                // The launch count is kept under "usettt" and raised by one each time.
                usageCount = prefs.getInt("usettt", 0);
                prefsEditor.putInt("usettt", usageCount + 1);

                Log.d("p", "endcreate");
                try {
                    notifyAlarm.cancelMainNotification(main.this);
                } catch (Exception e) {
                }
                // Runs last, after the views and adapters exist.
                requestStoragePermission();
            }
        }, 50L);
    }

    /**
     * Whatever the random draws give, useNativeAd and adRandomFlagM both end up false and adMode
     * ends up 1; only adRandomFlag keeps its random value.
     */
    public void randomizeTheme() {
        adRandomFlag = new Random().nextBoolean();
        adRandomFlagM = new Random().nextBoolean();
        useNativeAd = false;
        adRandomFlagM = false;
        adMode = 1;
    }

    /**
     * Returns at once when interstitialDisabled is set. Otherwise it marks the request and starts
     * two independent loads whose callbacks only store or clear the ad, so tryShowAd uses
     * whichever has arrived by the time the scan ends.
     */
    public final void loadInterstitialAds() {
        if (interstitialDisabled) {
            Log.d("aaa", "don't load interad");
            return;
        }
        interstitialRequested = true;
        interstitialRequestTime = System.currentTimeMillis();
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, AdCacheManager.getInterstitialId(AdConfig.getInstance(), 1), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                setInterstitialAdB(main.this, ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                setInterstitialAdB(main.this, null);
            }
        });
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        setInterstitialAdA(main.this, ad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        setInterstitialAdA(main.this, null);
                    }
                });
    }

    /**
     * Tries the market: scheme first. If no app handles it, startActivity throws and the https
     * store page is tried instead; a second failure is only printed.
     */
    public static void openDeveloperMarket(Activity activity) {
        try {
            // 尝试使用market协议打开Google Play商店
            String marketUrl = "market://search?q=pub:Example Studio";
            Uri marketUri = Uri.parse(marketUrl);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            activity.startActivity(marketIntent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                // 如果market协议失败，尝试使用https协议打开Google Play商店网页
                String httpsUrl = "https://play.google.com/store/apps/developer?id=pub:Example Studio";
                Uri httpsUri = Uri.parse(httpsUrl);
                Intent httpsIntent = new Intent(Intent.ACTION_VIEW, httpsUri);
                activity.startActivity(httpsIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void rescanCache() {
        startScanFlow();
    }

    /**
     * Both buttons finish the activity, and the positive one opens this app's details page first.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.help_content);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppDetailsStatic(main.this);
                finish();
            }
        });
        // The dialog is shown only while the activity is not finishing and, from API 17, not
        // destroyed, since isDestroyed exists only from that level. Errors from show() are
        // swallowed.
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            try {
                builder.show();
            } catch (Exception e) {
            }
        }
    }

    public void requestStoragePermission() {
        MainPermissionHelper.requestStoragePermissions(this);
    }

    /**
     * Adds a toggle on top of the superclass setup: it re-reads the theme mode from styler and
     * applies it with animation.
     */
    @Override
    public void showResultView() {
        super.showResultView();
        styler.bindImageToggleWithListener(R.id.theme22, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeIndex = styler.getThemeMode();
                applyTheme(true);
            }
        });
    }

    /**
     * A new controller is installed on every call. Its end callback sets listAnimDone, the same
     * flag the list animation sets.
     */
    public void setupGridAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        GridLayoutAnimationController controller = new GridLayoutAnimationController(anim);
        gridView.setLayoutAnimation(controller);
        gridView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listAnimDone = true;
                onGridAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setupListAnimation() {
        Animation animation = AnimationUtils.loadAnimation(main.this, R.anim.wave_scale3);

        // A delay of 0.5 starts each row half an animation duration after the previous one.
        LayoutAnimationController animationController2 = new LayoutAnimationController(animation, 0.5f);
        ListView listView = main.this.getListView();
        listView.setLayoutAnimation(animationController2);
        listView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listAnimDone = true;
                onGridAnimationEnd();
                Log.d("aaa", "animation end");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Errors as well as exceptions are caught around each widget, so one failing provider does not
     * stop the other or the alarm setup.
     */
    public final void updateHomeWidgets() {
        // 更新桌面小部件
        try {
            CacheWidget.scheduleUpdate(main.this, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        try {
            CacheWidgetNight.scheduleUpdate(main.this, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        getSharedPreferences("settings", Context.MODE_PRIVATE);
        // 设置定时通知
        if (!DeviceUtils.isAndroid11OrLater()) {
            // 5 × 60 × 60 × 1000 = 18,000,000 ms, five hours; the alarm is set only when
            // DeviceUtils.isAndroid11OrLater() is false.
            BootReceiver.setAlarmInterval(main.this, 5 * 60 * 60 * 1000);
        }
    }

    /**
     * Replaces the grid adapter and its animation; with notify true the grid also plays the
     * animation now.
     */
    public void refreshLayout(boolean notify) {
        Thread.dumpStack();
        refreshGridAdapter();
        setupGridAnimation();
        if (notify) {
            gridView.startLayoutAnimation();
        }
    }

    /**
     * Calls buildCacheList, which refills displayedItems before the new list adapter is attached.
     */
    public void refreshListAdapter(boolean notify) {
        listAdapter = new SimpleAdapter(this, buildCacheList(), listItemLayout, new String[]{"icon", "name", "size"},
                new int[]{R.id.icon, R.id.name, R.id.size});
        listAdapter.setViewBinder(new DrawableViewBinder());
        getListView().setAdapter(listAdapter);
        if (notify) {
            getListView().startLayoutAnimation();
        }
    }

    /**
     * packageManager is refreshed before the task's onPreExecute reads it. execute() puts the scan
     * on AsyncTask's default serial executor.
     */
    @SuppressLint("NewApi")
    public void startScan(boolean forceRestart) {
        Thread.dumpStack();
        lastStopTime = System.currentTimeMillis();
        Thread.dumpStack();
        packageManager = getPackageManager();
        findViewById(R.id.scrollv).setVisibility(View.VISIBLE);
        new CacheScanTask(true).execute("");
    }

    /**
     * Theme mode 0 gets the light background value and every other mode the dark one;
     * initLoadingViews uses the same dark value for the loading layout.
     */
    public void refreshDataBackground() {
        setViewBackgroundColor(R.id.datas, styler.getThemeMode() == 0 ? -65794 : -14145496);
    }

    public void setImageResourceById(int targetId, int resourceId) {
        ImageView targetImage = findViewById(targetId);
        targetImage.setImageResource(resourceId);
    }

    public void setTextColorsById(int color, int... viewIds) {
        for (int viewId : viewIds) {
            TextView textView = findViewById(viewId);
            textView.setTextColor(color);
        }
    }

    /**
     * With useSolidColor true, backResId is used as a color after any drawable is removed. With
     * false, it is used as a drawable resource after the color is made transparent.
     */
    public void setViewBackground(int viewId, int backResId, boolean useSolidColor) {
        if (useSolidColor) {
            findViewById(viewId).setBackgroundDrawable(null);
            setViewBackgroundColor(viewId, backResId);
        } else {
            findViewById(viewId).setBackgroundColor(Color.TRANSPARENT);
            setViewBackgroundResource(viewId, backResId);
        }
    }

    public void setViewBackgroundColor(int viewId, int backgroundColor) {
        findViewById(viewId).setBackgroundColor(backgroundColor);
    }

    public void setViewBackgroundResource(int viewId, int backResId) {
        findViewById(viewId).setBackgroundResource(backResId);
    }

    /**
     * True within 300 seconds of the stored clean time. Example: a clean 120,000 ms ago gives
     * true, and one 400,000 ms ago gives false. A missing key (-1) always gives false.
     */
    public boolean isCleanedRecently() {
        // A stored time later than now is rewritten to now minus 2,000,000 ms, which is older than
        // the 300-second window, so the check below returns false.
        if (System.currentTimeMillis() < prefs.getLong("lastcleansucc", -1)) {
            prefs.edit().putLong("lastcleansucc", System.currentTimeMillis() - 2000000).apply();
            AppLogger.log("resett");
        }
        if (System.currentTimeMillis() - prefs.getLong("lastcleansucc", -1) < 300 * 1000) {
            AppLogger.log("cachetask should not Show");
            return true;
        }
        return false;
    }

    /**
     * Makes the same ad choice as tryShowAd but sets no content callback. startCleanOrAd continues
     * after the ad through cleanPending and onResume instead.
     */
    public boolean showInterstitialIfReady(boolean requireReady) {
        if (interstitialRequested && !adShownFlag) {
            if (interstitialAdB != null) {
                adShownFlag = true;
                AdCacheManager.reset();
                interstitialAdB.show(main.this);
                AdCacheManager.state = -2;
                logEvent("admob", "show");
                return true;
            }
            if (interstitialAdA != null) {
                adShownFlag = true;
                AdCacheManager.reset();
                interstitialAdA.show(main.this);
                AdCacheManager.state = -2;
                logEvent("admob", "show");
                return true;
            }
        }
        return false;
    }

    /**
     * OK asks for storage permission again, and quit finishes the activity.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.needpermission);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                main.this.requestStoragePermission();
            }
        });
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            try {
                builder.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a full-screen, untitled dialog that explains the accessibility step. Its button opens
     * accessibility settings and closes the dialog.
     */
    public void showAccessibilityDialog() {
        this.permissionDialog = new Dialog(this, R.style.myBackgroundStyle);
        this.permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.cache_teach_permission, null);
        this.permissionDialog.setContentView(dialogView);

        // The tooltip is shown only when the R.string.deep resource resolves to exactly "Deep
        // Clean".
        if ("Deep Clean".equals(getText(R.string.deep))) {
            dialogView.findViewById(R.id.toltip).setVisibility(View.VISIBLE);
        } else {
            dialogView.findViewById(R.id.toltip).setVisibility(View.GONE);
        }
        // The system's own on and off labels replace the layout's defaults only when DeviceUtils
        // returns non-empty text for them.
        String cacheOffText = DeviceUtils.getSettingsString(this, "accessibility_feature_state_off");
        String cacheOnText = DeviceUtils.getSettingsString(this, "accessibility_feature_state_on");

        TextView cacheOffTextView = dialogView.findViewById(R.id.cache_off);
        if (!TextUtils.isEmpty(cacheOffText)) {
            cacheOffTextView.setText(cacheOffText);
        }

        TextView cacheOnTextView = dialogView.findViewById(R.id.cache_on);
        if (!TextUtils.isEmpty(cacheOnText)) {
            cacheOnTextView.setText(cacheOnText);
        }
        dialogView.findViewById(R.id.cache_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening settings also starts an AccessibilityWatcher, which moves on to storage
                // settings once Service is enabled.
                openAccessibilitySettings();
                permissionDialog.dismiss();
            }
        });
        this.permissionDialog.show();
    }

    public final void openAppDetailsSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Flips styleMode between 0 and 1, stores it, shows the matching view, moves the native ad
     * card into the matching container and animates the style button to the new mode's icon.
     */
    public void toggleStyle() {
        if (styleMode == 0) {
            styleMode = 1;
            getListView().setVisibility(View.GONE);
            findViewById(R.id.gridcontainer).setVisibility(View.VISIBLE);
            setupGridAnimation();
            gridView.startLayoutAnimation();
            hideLoadingPanel();

            refreshDataBackground();
            prefsEditor.putInt("style", styleMode);
            prefsEditor.apply();

            // The card is moved rather than reloaded, so the ad already loaded for the header
            // follows the user into the grid.
            if (nativeAdHelper != null) {
                nativeAdHelper.attachTo(gridAdContainer);
            }
            animateImageSwap(styleButton, currentTheme.appsIcon, new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else {
            styleMode = 0;
            findViewById(R.id.gridcontainer).setVisibility(View.GONE);
            setupListAnimation();

            if (nativeAdHelper != null) {
                nativeAdHelper.attachTo(headerAdContainer);
            }

            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }

            hideLoadingPanel();
            getListView().setVisibility(View.VISIBLE);

            refreshDataBackground();
            prefsEditor.putInt("style", styleMode);
            prefsEditor.apply();

            animateImageSwap(styleButton, currentTheme.listIcon, new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public void openAccessibilityOrDialog() {
        showAccessibilityDialog();
    }

    public void logEvent(String eventName, String eventValue) {
        Log.d("aaa", eventName + eventValue);
    }

    /**
     * SDK 26 and above, as well as anything below 23, marks the clean time and runs CacheCleanTask
     * straight away. Levels 23 to 25 go through the accessibility service and storage settings
     * instead.
     */
    public final void startCleanTask() {
        ProgressBar progressBar = ((ProgressBar) (findViewById(R.id.infiniteprogress)));
        int version = Build.VERSION.SDK_INT;
        // setIndeterminateTintList exists from API 21; older devices keep the default tint.
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(
                    styler.getThemeMode() == 0 ? styler.themeLightColor : styler.themeDarkColor));
        }
        if (version >= Build.VERSION_CODES.O) {
            findViewById(R.id.clear2).setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            prefsEditor.putLong("lastcleansucc", System.currentTimeMillis()).apply();
            // THREAD_POOL_EXECUTOR lets the clean start even while a scan is still holding the
            // default serial executor.
            new CacheCleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<String>());
        } else if (version >= Build.VERSION_CODES.M) {
            // With Service already enabled, storage settings open directly; otherwise the dialog
            // explaining how to enable it is shown.
            if (isAccessibilityServiceEnabled(main.this, Service.class)) {
                openStorageSettings(false);
            } else {
                openAccessibilityOrDialog();
            }
        } else {
            findViewById(R.id.clear2).setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            prefsEditor.putLong("lastcleansucc", System.currentTimeMillis()).apply();
            new CacheCleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<String>());
        }
    }

    /**
     * If an interstitial shows, the clean waits for onResume through cleanPending; otherwise it
     * starts now.
     */
    public final void startCleanOrAd() {
        if (showInterstitialIfReady(false)) {
            cleanPending = true;
            return;
        }
        startCleanTask();
    }

    /**
     * The percentage divides by the field totalPackages, not totalApps, and is held at a minimum
     * of 1%. Example with 250 packages: 1 gives 1%, 125 gives 50% and 250 gives "100%". Since the
     * equal case skips the division, a total of 0 with 0 scanned shows 100% without dividing by
     * zero.
     */
    public void updateProgress(int appsScanned, int totalApps, String currentAppName, long totalCacheFound) {
        StringBuilder progressText = new StringBuilder(appsScanned + " / " + totalPackages);
        // Integer division rounds down, so 3 of 250 gives 300 / 250 = 1, shown as 1%.
        progressText.append(appsScanned != totalPackages
                ? "  " + Math.max(1, (appsScanned * 100) / totalPackages) + "%" : "  100%");
        loadingNumView.setText(progressText.toString());

        if (totalCacheFound == 0) {
            cacheSizeView.setText("0");
        } else {
            cacheSizeView.setText(Formatter.formatFileSize(this, totalCacheFound));
        }

        if (currentAppName != null) {
            loadingNameView.setText(currentAppName);
        }
    }

    /**
     * The two views are looked up on first use and cached.
     */
    public void updateLoadingLabels(String primaryText, String secondaryText) {
        if (this.scanNumView == null) {
            this.scanNumView = findViewById(R.id.loading_num);
            this.scanNameView = findViewById(R.id.loading_name);
        }
        scanNumView.setText(primaryText);
        scanNameView.setText(secondaryText);
    }

    /**
     * Index 0 uses the shared light theme, 1 the shared dark theme, and any other value a new
     * ThemeStyle built from the index. Both adapters are then rebuilt so the theme's row layouts
     * take effect.
     */
    public void applyTheme(boolean showAnimation) {
        if (themeIndex == 0) {
            applyThemeColors(ThemeStyle.lightTheme, showAnimation);
            this.themeTextColor = -2;
        } else if (themeIndex == 1) {
            applyThemeColors(ThemeStyle.darkTheme, showAnimation);
            this.themeTextColor = Color.BLACK;
        } else {
            applyThemeColors(new ThemeStyle(themeIndex), showAnimation);
            this.themeTextColor = -2;
        }
        // Only the view currently on screen plays its layout animation.
        if (styleMode == 1) {
            this.refreshLayout(true);
            this.refreshListAdapter(false);
        } else {
            this.refreshLayout(false);
            this.refreshListAdapter(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Kills the whole process instead of finishing, so back never returns to an earlier
        // activity, and any running scan or clean ends with the process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.log("startdisplay" + System.currentTimeMillis());

        initLoadingViews();
        this.prefs = this.getSharedPreferences("set", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // currentTheme is set here only for modes 0 and 1. Any other mode gets it from applyTheme
        // below, which runs for every mode except 0, before styleButton reads currentTheme.
        this.themeIndex = styler.getThemeMode();
        if (this.themeIndex == 1) {
            this.currentTheme = ThemeStyle.darkTheme;
        } else if (this.themeIndex == 0) {
            this.currentTheme = ThemeStyle.lightTheme;
        }
        this.styleMode = this.prefs.getInt("style", 1);
        // gridView must be found before applyTheme, because refreshLayout sets its adapter.
        this.gridView = this.findViewById(R.id.grid);
        if (this.themeIndex != 0) {
            this.applyTheme(false);
        }
        this.packageManager = this.getPackageManager();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Buffered in prefsEditor and written by the apply() further down.
        if (this.prefs.getLong("firstuse", -1L) == -1L) {
            this.prefsEditor.putLong("firstuse", System.currentTimeMillis());
        }
        this.sortMode = 0;
        this.listFilterMode = 1;
        this.styleMode = this.prefs.getInt("style", 1);
        this.styleButton = this.findViewById(R.id.style);
        View.OnClickListener onStyleClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInfoLayoutVisibleStatic(main.this)) {
                    return;
                }
                toggleStyle();
            }
        };

        if (styleMode == 0) {
            styleButton.setImageResource(currentTheme.listIcon);
        } else {
            styleButton.setImageResource(currentTheme.appsIcon);
        }
        findViewById(R.id.layout_style).setOnClickListener(onStyleClick);
        prefsEditor.apply();

        // Continues setup 50 ms later; adAllowed and the adapters are not ready until then.
        initAfterLaunch();
    }

    @Override
    public void onDestroy() {
        // Each cleanup step has its own try, so a failure cannot stop super.onDestroy().
        try {
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);

        // "noti" rebuilds the activity from scratch and ignores any other extra.
        if (data != null && data.getBooleanExtra("noti", false)) {
            recreate();
            return;
        }
        if (data != null && data.getBooleanExtra("cleaned", false)) {
            // "cleaned" runs a clean on the pool executor and records "autosucc". On SDK 23 to 25
            // doInBackground does no work, so this path goes straight to the result screen.
            new CacheCleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<String>());
            prefs.edit().putBoolean("autosucc", true).apply();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        try {
            notifyAlarm.cancelMainNotification(this);
        } catch (Exception e2) {
        }
        try {
            BadgeUtils.setCount(this, 0);
        } catch (Exception e3) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the clean starts, so a later resume does not start a second
        // one.
        if (cleanPending) {
            cleanPending = false;
            startCleanTask();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d("p", "Stop");
        // Records when the activity left the screen.
        lastStopTime = System.currentTimeMillis();
        super.onStop();
    }

    /**
     * Shows the list or the grid by styleMode, reinstalls that view's animation, notifies its
     * adapter and refreshes the background.
     */
    public void updateContentVisibility() {
        if (styleMode == 1) {
            getListView().setVisibility(View.GONE);
            findViewById(R.id.gridcontainer).setVisibility(View.VISIBLE);
            setupGridAnimation();
            ((SimpleAdapter) gridView.getAdapter()).notifyDataSetChanged();
        } else {
            findViewById(R.id.gridcontainer).setVisibility(View.GONE);
            setupListAnimation();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            getListView().setVisibility(View.VISIBLE);
        }
        refreshDataBackground();
    }

    @SuppressLint("NewApi")
    public void applyThemeColors(ThemeStyle themeStyle, boolean showAnimation) {
        // The new item layouts take effect only when the adapters are rebuilt, which applyTheme
        // does after this returns.
        currentColor = themeStyle.summaryColor;
        currentTheme = themeStyle;
        gridItemLayout = themeStyle.itemLayout2;
        this.listItemLayout = themeStyle.itemLayout;
        setImageResourceById(R.id.pop, themeStyle.popIcon);
        setTextColorsById(themeStyle.cardColor, R.id.cleartext);
        setViewBackground(R.id.bupanel, themeStyle.strokeColor, true);
        setViewBackgroundColor(R.id.bu, themeStyle.highlightColor);
        setViewBackgroundColor(R.id.cleansucclayout, themeStyle.highlightColor);
        setViewBackground(R.id.scrollv, themeStyle.toolbarColor, true);
        // 0xffffff has a zero alpha byte, so the info view's background is fully transparent
        // rather than white.
        setViewBackgroundColor(R.id.info, 0xffffff);
        setViewBackground(R.id.cp2, themeStyle.selectorDrawable, themeStyle.showTitle);
        setViewBackgroundColor(R.id.all, themeStyle.tabColor);

        if (showAnimation && !this.resultShown) {
            hideLoadingPanel();
        }

        this.refreshDataBackground();
        ((TextView) findViewById(R.id.cleansucctext2)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.succ, 0, 0);
        int sdkVersion = Build.VERSION.SDK_INT;
        Log.d("aaa", "sdk=" + sdkVersion);
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) { // 暗色主题或亮色主题时状态栏为黑色，其余主题使用主题色
            try {
                // Any theme other than light (0) or dark (1) colors the status bar with its stroke
                // color; the two shared themes use black.
                if (themeIndex != 0 && themeIndex != 1) {
                    getWindow().setStatusBarColor(currentTheme.strokeColor);
                } else {
                    getWindow().setStatusBarColor(Color.BLACK);
                }
            } catch (Exception ignored) {
            }
        }

        this.setViewBackgroundColor(R.id.cpline3, themeStyle.borderColor);
        this.setViewBackgroundColor(R.id.cpline2, themeStyle.subtitleColor);
        this.setViewBackgroundColor(R.id.cpline, themeStyle.tintColor);

        if (styleMode == 0) {
            setImageResourceById(R.id.style, themeStyle.listIcon);
        } else {
            setImageResourceById(R.id.style, themeStyle.appsIcon);
        }

        // useAltClearImage picks trashIcon over deleteIcon; showScanResult clears it when results
        // are shown.
        if (useAltClearImage) {
            setImageResourceById(R.id.clearimg, themeStyle.trashIcon);
        } else {
            setImageResourceById(R.id.clearimg, themeStyle.deleteIcon);
        }
    }

    /**
     * The view fades out with the dismiss animation, gets the new image when that animation ends,
     * then plays the show animation. endListener hears only the show phase.
     */
    public final void animateImageSwap(final ImageView targetView, final int newImageRes,
                                       final Animation.AnimationListener endListener) {
        // 加载消散动画
        Animation dismissAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.dismiss);
        // 加载显示动画
        final Animation showAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.show);
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 消散动画结束后更换图片
                targetView.setImageResource(newImageRes);
                // 设置显示动画并启动
                showAnimation.setAnimationListener(endListener);
                targetView.startAnimation(showAnimation);
            }
        });
        targetView.startAnimation(dismissAnimation);
    }

    /**
     * On the first call it finds the loading views and colors them for the theme mode, and for any
     * mode other than 0 it switches to the dark Lottie animation and white text. Later calls only
     * clear the two labels and return the same layout.
     */
    @SuppressLint("NewApi")
    public ViewGroup initLoadingViews() {
        if (this.loadingLayout == null) {
            this.loadingLayout = findViewById(R.id.pglayout);
            this.loadingNumView = loadingLayout.findViewById(R.id.loading_num);
            this.loadingNameView = loadingLayout.findViewById(R.id.loading_name);
            this.cacheSizeView = loadingLayout.findViewById(R.id.cachesize);

            TextView cacheText = (TextView) this.loadingLayout.findViewById(R.id.cache);
            if (styler.getThemeMode() == 0) {
                LottieAnimationView setting2 = findViewById(R.id.lottiescan2);
                setting2.setSpeed(1.25f);
                setting2.playAnimation();

                LottieAnimationView setting_black = findViewById(R.id.lottiescan_black);
                setting_black.setVisibility(View.GONE);
            } else {
                this.loadingLayout.setBackgroundColor(-14145496);
                LottieAnimationView setting2 = findViewById(R.id.lottiescan_black);
                setting2.setSpeed(1.25f);
                setting2.setVisibility(View.VISIBLE);
                setting2.playAnimation();
                LottieAnimationView setting = findViewById(R.id.lottiescan2);
                setting.setVisibility(View.GONE);

                this.cacheSizeView.setTextColor(Color.WHITE);
                cacheText.setTextColor(Color.WHITE);
                this.loadingNumView.setTextColor(Color.WHITE);
                loadingNameView.setTextColor(Color.LTGRAY);
                ((TextView) this.findViewById(R.id.sc)).setTextColor(Color.WHITE);
            }
        } else {
            // Clears the previous scan's count and app name before the layout is reused.
            this.loadingNumView.setText("");
            this.loadingNameView.setText("");
        }
        return this.loadingLayout;
    }

    /**
     * Tries the market: scheme first and falls back to the https store page if no app handles it;
     * a second failure is only printed.
     */
    public static void openRateAppPage(Activity activity) {
        try {
            String url = "market://details?id=" + activity.getPackageName();
            Uri uri = Uri.parse(url);
            Intent myApp = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(myApp);
        } catch (Exception exce) {
            try {
                exce.printStackTrace();
                String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                Uri uri = Uri.parse(url);
                Intent myApp = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(myApp);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Hides the results and starts a fresh scan.
     */
    public void startScanFlow() {
        // 隐藏结果区域
        findViewById(R.id.all).setVisibility(View.GONE);

        // 显示初始进度
        int totalPackages = getPackageManager().getInstalledPackages(0).size();
        // The installed-package count is queried here only for the first label; CacheScanTask
        // queries the list again itself.
        updateLoadingLabels("1 / " + totalPackages, "");

        // 开始扫描
        startScan(true);
    }

    /**
     * Converts appCacheInfos into adapter maps with the keys "name", "icon", "size" and "sizen".
     * "name" holds the app label from getAppName(), not the package name.
     */
    public final List<Map<String, Object>> buildCacheList() {
        // Rows are built from a snapshot under the appCacheInfos lock. Each row has "name",
        // "icon", "size" as display text and "sizen" as a Long for sorting.
        List<Map<String, Object>> allItems = new ArrayList<>();
        List<Map<String, Object>> itemsWithSize = new ArrayList<>();
        synchronized (this.appCacheInfos) {
            for (AppCacheInfo cacheInfo : this.appCacheInfos) {
                Map<String, Object> item = new HashMap<>();
                item.put("name", cacheInfo.getAppName());
                item.put("icon", cacheInfo.getIcon());
                item.put("size", cacheInfo.getSizeText());
                item.put("sizen", cacheInfo.getCacheSize());
                allItems.add(item);
                // Each call adds every row's size to totalCacheSize without resetting it; the scan
                // methods zero it before each scan.
                this.totalCacheSize += cacheInfo.getCacheSize();
                if (cacheInfo.getCacheSize() > 0) {
                    itemsWithSize.add(item);
                }
            }
        }

        // Example with sortMode 0: sizes of 2 MB, 9 MB and 4 MB come out as 9, 4, 2. Any other
        // mode orders rows by name instead.
        if (sortMode == 0) {
            Collections.sort(allItems, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> aMap, Map<String, Object> bMap) {
                    return Long.compare(((Long) bMap.get("sizen")).longValue(), ((Long) aMap.get("sizen")).longValue());
                }
            });
            Collections.sort(itemsWithSize, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> aMap, Map<String, Object> bMap) {
                    return Long.compare(((Long) bMap.get("sizen")).longValue(), ((Long) aMap.get("sizen")).longValue());
                }
            });
        } else {
            Collections.sort(allItems, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> aMap, Map<String, Object> bMap) {
                    String aName = (String) aMap.get("name");
                    String bName = (String) bMap.get("name");
                    // A null name sorts as an empty string, so it comes before every other name
                    // instead of throwing.
                    return (aName == null ? "" : aName).compareTo(bName == null ? "" : bName);
                }
            });
            Collections.sort(itemsWithSize, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> aMap, Map<String, Object> bMap) {
                    String aName = (String) aMap.get("name");
                    String bName = (String) bMap.get("name");
                    return (aName == null ? "" : aName).compareTo(bName == null ? "" : bName);
                }
            });
        }
        // Each field list is cleared and refilled in place under its own lock, so any adapter
        // holding it keeps a valid reference.
        synchronized (this.allCacheItems) {
            this.allCacheItems.clear();
            this.allCacheItems.addAll(allItems);
        }
        synchronized (this.cacheItemsWithSize) {
            this.cacheItemsWithSize.clear();
            this.cacheItemsWithSize.addAll(itemsWithSize);
        }

        // listFilterMode 0 shows every row; any other value shows only rows with a size above
        // zero. Both paths return displayedItems itself.
        if (listFilterMode == 0) {
            synchronized (this.displayedItems) {
                this.displayedItems.clear();
                this.displayedItems.addAll(this.allCacheItems);
            }
            return this.displayedItems;
        }
        synchronized (this.displayedItems) {
            this.displayedItems.clear();
            this.displayedItems.addAll(this.cacheItemsWithSize);
        }
        return this.displayedItems;
    }

    /**
     * Synchronized and lazy: the view is looked up once and cached for later calls.
     */
    public final synchronized ListView getListView() {
        if (listView == null) {
            listView = findViewById(R.id.mylist);
        }
        return listView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main2;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    public void onGridAnimationEnd() {
    }

    public final void hideLoadingPanel() {
    }
}
