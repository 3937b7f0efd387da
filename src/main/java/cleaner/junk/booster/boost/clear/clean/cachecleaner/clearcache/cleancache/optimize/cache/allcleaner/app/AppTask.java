/*
 * Scans installed packages to build the list of apps shown on an app card and, when a rescan is
 * due, the list of apps with cache to clear. calculateSizes picks the packages and passes each one
 * through a PackageSizeThread. Before Oreo, sizes return to
 * PackageSizeObserver.onGetStatsCompleted through the reflected getPackageSizeInfo callback; from
 * Oreo on, applySizeInfo reads StorageStatsManager and checks cache directories. Both observer
 * paths and the error paths count sizeLatch down, and calculateSizes waits for zero before handing
 * cacheApps to the AppCacheCard and sorting apps. The card then shows up to six icons and, on Oreo
 * and later, asks for usage access before opening details.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.AppCacheCard;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import app.cache.CacheConfig;
import app.cache.FileUtils;
import image.ImageLoader;
import app.storage.AppLogger;
import app.storage.FormatUtils;

import com.telnetra.cacheclean.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class AppTask extends ScanItemBase {

    /**
     * Apps that pass the launcher filter, filled by the observers under a lock on this list and
     * read by the card, the detail screen and the totals.
     */
    public ArrayList<AppItem> apps = new ArrayList<AppItem>();
    /**
     * Key in the "settings" preferences holding the time of the last cache scan, read by
     * shouldRescan.
     */
    public static String LAST_CACHE_KEY = "lastcache";
    public SharedPreferences uninstallerPrefs = null;
    public List<PackageInfo> packages;
    public ExecutorService cacheExecutor;

    public AppTask(Context context, int iconRes, int nameRes, List<PackageInfo> pkgs, ExecutorService cacheExecutor) {
        super(context, iconRes, nameRes);
        uninstallerPrefs = context.getSharedPreferences("uninstaller", Context.MODE_PRIVATE);
        this.packages = pkgs;
        this.cacheExecutor = cacheExecutor;
    }

    public int pendingCount = 0;
    /**
     * Sized in calculateSizes to the number of filtered packages; calculateSizes blocks on it
     * until every observer or error path has counted down.
     */
    public CountDownLatch sizeLatch;
    public boolean needsCacheScan;
    /**
     * When non-empty, any listed app that is not in this set is marked flagged; while it stays
     * empty, no app is flagged.
     */
    public HashSet<String> excludedPackages = new HashSet<String>();
    /**
     * The PackageManager method getPackageSizeInfo(String, IPackageStatsObserver) found by
     * reflection; it is only invoked before Oreo.
     */
    public Method sizeMethod;
    /**
     * Package names accepted by collectWhitelisted; only these end up in apps, while every scanned
     * package can still add to cacheApps.
     */
    public List<String> whitelistedPackages;
    public List<AppItem> pendingApps = new ArrayList<AppItem>();
    /**
     * Apps with a positive cache size, added under a lock on this list and handed to
     * AppCacheCard.setApps after the latch opens.
     */
    public List<AppItem> cacheApps = new ArrayList<AppItem>();
    /**
     * Running count of apps added, raised under the apps lock and passed to onResultCountChanged.
     */
    public int resultCount;

    /**
     * True only when the absolute path contains "/data/<packageName>/cache", ignoring case. For
     * example, "/storage/emulated/0/Android/data/com.x/cache" matches for "com.x". A null dir or
     * an empty path returns false.
     */
    public static boolean isAppCacheDir(String packageName, File dir) {
        if(dir == null || TextUtils.isEmpty(dir.getAbsolutePath())) {
            return false;
        }
        if (dir.getAbsolutePath().toLowerCase().contains(("/data/" + packageName + "/cache").toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * Although this is a Thread, calculateSizes calls run() directly, so each package is handled
     * in turn on the calling thread.
     */
    public class PackageSizeThread extends Thread {
        public PackageInfo pi;

        public PackageSizeThread(PackageInfo pkgInfo) {
            pi = pkgInfo;
        }

        @Override
        public void run() {
            try {
                ApplicationInfo appInfo = pi.applicationInfo;

                String appName = appInfo.loadLabel(context.getPackageManager()).toString();

                PackageManager pm = context.getPackageManager();
                PackageSizeObserver observer = new PackageSizeObserver(appName, pi, appInfo.packageName);
                Object[] args = new Object[]{appInfo.packageName, observer};

                try {
                    // Before Oreo the sizes arrive through the hidden getPackageSizeInfo callback
                    if (!FormatUtils.isAtLeastOreo()) {
                        sizeMethod.invoke(pm, args);
                    } else {
                        observer.applySizeInfo();
                    }
                } catch (IllegalArgumentException e2) {
                    e2.printStackTrace();
                    sizeLatch.countDown();
                } catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                    sizeLatch.countDown();
                } catch (InvocationTargetException e2) {
                    e2.printStackTrace();
                    sizeLatch.countDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sizeLatch.countDown();
            }
        }
    }

    /**
     * Returns true when more than 30 minutes (1,800,000 ms) have passed since the stored time, or
     * when the clock is earlier than that time. A missing key reads as 0, so the first call
     * returns true.
     */
    public static boolean shouldRescan(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        long last = prefs.getLong(LAST_CACHE_KEY, 0);
        if (System.currentTimeMillis() - last > 1000 * 60 * 30) {
            return true;
        }
        if (System.currentTimeMillis() < last) {
            return true;
        }
        return false;
    }

    /**
     * Sets cacheDir and cacheSize for one app. The external cache directory is preferred when
     * storage is mounted and the path lies under the app's own data folder. If that directory
     * holds 0 bytes, or does not match, the internal cache directory is used when it matches.
     * Nothing is set when the package context cannot be created or has no external cache
     * directory.
     */
    public void resolveCacheDir(AppItem a) {
        Context pkgcontext = null;
        try {
            pkgcontext = context.createPackageContext(a.packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (pkgcontext != null && pkgcontext.getExternalCacheDir() != null && pkgcontext.getExternalCacheDir().getAbsolutePath() != null) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                AppLogger.log("cachedir" + pkgcontext.getExternalCacheDir().getAbsolutePath());
                if (isAppCacheDir(a.packageName, pkgcontext.getExternalCacheDir())) {
                    a.cacheDir = pkgcontext.getExternalCacheDir().getAbsolutePath();

                    a.cacheSize = FileUtils.getCacheSize(pkgcontext.getExternalCacheDir());
                    // An empty external cache falls back to the internal one, so an app whose
                    // cache lives only internally is still counted.
                    if (a.cacheSize == 0) {
                        if (isAppCacheDir(a.packageName, pkgcontext.getCacheDir())) {
                            a.cacheDir = pkgcontext.getCacheDir().getAbsolutePath();

                            a.cacheSize = FileUtils.getCacheSize(pkgcontext.getCacheDir());
                        }
                    }
                } else {
                    if (isAppCacheDir(a.packageName, pkgcontext.getCacheDir())) {
                        a.cacheDir = pkgcontext.getCacheDir().getAbsolutePath();

                        a.cacheSize = FileUtils.getCacheSize(pkgcontext.getCacheDir());
                    }
                }
            } else {
                // Without mounted external storage, only the internal cache directory is
                // considered.
                if (isAppCacheDir(a.packageName, pkgcontext.getCacheDir())) {
                    a.cacheDir = pkgcontext.getCacheDir().getAbsolutePath();

                    a.cacheSize = FileUtils.getCacheSize(pkgcontext.getCacheDir());
                }
            }
        }
    }

    /**
     * Receives one package's sizes. onGetStatsCompleted is the callback on the pre-Oreo path.
     * applySizeInfo is called directly on Oreo and later.
     */
    public class PackageSizeObserver extends IPackageStatsObserver.Stub {
        public String appName;
        public PackageInfo pi;

        public String packageName;
        public long firstInstallTime;
        public int versionCode;
        public String versionName;

        public PackageSizeObserver(String appName, PackageInfo pi, String packageName) {
            super();
            this.appName = appName;
            this.pi = pi;
            this.packageName = packageName;
            this.versionCode = pi.versionCode;
            this.versionName = pi.versionName;
            this.firstInstallTime = pi.firstInstallTime;
        }

        /**
         * Oreo path. It first checks the cache directories when an AppCacheCard is attached and a
         * rescan is due. If the package is whitelisted, it then builds a fresh item whose size is
         * app plus cache plus data bytes from StorageStatsManager for the current user. The
         * finally block counts the latch down even when an exception is thrown.
         */
        public void applySizeInfo() {
            try {
                ApplicationInfo appInfo = pi.applicationInfo;
                AppItem a = new AppItem(appName, 0L, "", null, packageName, firstInstallTime, appInfo, versionName);
                if (cacheCallback != null && needsCacheScan) {
                    resolveCacheDir(a);

                    // Only an item with both a positive cache size and a resolved directory is
                    // queued, since the cache card needs a path to clear.
                    if (a.cacheSize > 0 && !TextUtils.isEmpty(a.cacheDir)) {
                        synchronized (cacheApps) {
                            cacheApps.add(a);
                        }
                    }
                }
                if (whitelistedPackages.contains(pi.packageName)) {
                    // A separate item is built for the app list, so the cache list and the app
                    // list never share an instance.
                    a = new AppItem(appName, 0L, "", null, packageName, firstInstallTime, appInfo, versionName);
                    if (excludedPackages.size() > 0 && !excludedPackages.contains(a.packageName)) {
                        a.flagged = true;
                    }

                    a.versionCode = versionCode;

                    StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                    // 应用对象
                    final ApplicationInfo applicationInfo = pi.applicationInfo;

                    // 获取当前用户代号
                    final UserHandle userHandle = android.os.Process.myUserHandle();

                    try {
                        StorageStats storageStats = storageStatsManager.queryStatsForPackage(applicationInfo.storageUuid, packageName, userHandle);
                        // For example, 40 MB app, 10 MB cache and 25 MB data give 75 MB. If the
                        // query throws, the item keeps size 0 and an empty sizeText.
                        long storageBytes = storageStats.getAppBytes() // 应用程序
                                + storageStats.getCacheBytes() // 缓存
                                + storageStats.getDataBytes(); // 数据
                        a.setSize(AppTask.this.context, storageBytes);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {

                    }
                    int count;
                    synchronized (apps) {
                        apps.add(a);
                        // The count is taken inside the lock, so each callback reports a distinct
                        // value even if callbacks run concurrently.
                        count = ++resultCount;
                    }
                    onResultCountChanged(count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sizeLatch.countDown();
            }
        }

        @Override
        public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) throws RemoteException {
            ApplicationInfo appInfo = pi.applicationInfo;
            Log.d("p", "" + pStats.cacheSize);
            try {
                if (whitelistedPackages.contains(pi.packageName)) {
                    AppItem a = new AppItem(appName, 0L, "", null, packageName, firstInstallTime, appInfo, versionName);

                    a.versionCode = versionCode;
                    a.setSizeStats(pStats);
                    if (excludedPackages.size() > 0 && !excludedPackages.contains(a.packageName)) {
                        a.flagged = true;
                    }

                    int count;
                    synchronized (apps) {
                        apps.add(a);
                        count = ++resultCount;
                    }

                    onResultCountChanged(count);

                }

                if (needsCacheScan) {
                    // Internal and external cache bytes are summed. For example, 20,480 + 8,192 =
                    // 28,672 bytes, which is below 29,696, so it is dropped on API 17 and later.
                    long cacheSize = pStats.cacheSize + pStats.externalCacheSize;

                    /* on API 17+ a cache of at most 29 KB counts as empty */
                    final boolean jellybean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
                    if (jellybean && cacheSize <= 29 * 1024) {
                        cacheSize = 0;
                    }
                    if (cacheSize > 0) {
                        AppItem a = new AppItem(appName, 0L, "", null, packageName, firstInstallTime, appInfo, versionName);

                        a.cacheSize = cacheSize;
                        synchronized (cacheApps) {
                            cacheApps.add(a);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sizeLatch.countDown();
            }

        }
    }

    /**
     * Builds whitelistedPackages from non-system packages other than this app whose presence in
     * the launcher package list passes matchesFilter. If the launcher list is null, the whitelist
     * is empty.
     */
    public void collectWhitelisted(List<PackageInfo> pkgs) {
        List<String> categoryLaunchers = FormatUtils.getLauncherPackageNames(context);

        List<String> ws = new ArrayList<String>();
        for (PackageInfo pi : pkgs) {
            ApplicationInfo appInfo = pi.applicationInfo;
            if (appInfo == null) {
                continue;
            }
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                continue;
            }

            if (context.getPackageName().equals(pi.packageName)) {
                continue;
            }

            if (categoryLaunchers == null || !matchesFilter(categoryLaunchers.contains(pi.packageName))) {
                continue;
            }

            ws.add(pi.packageName);
        }

        whitelistedPackages = ws;
    }

    /**
     * Hook that decides from launcher membership whether a package is accepted; here only packages
     * found in the launcher list pass.
     */
    public boolean matchesFilter(boolean installed) {
        return installed;
    }

    /**
     * Called after each app is added, with the new count; the base version does nothing.
     */
    public void onResultCountChanged(int resultCount) {

    }

    public Dialog permissionDialog;

    /**
     * Runs the whole scan, and the order matters. needsCacheScan and the whitelist must be set
     * before any observer runs. The latch must match the filtered package count, or await would
     * never return or would return early. refreshSize runs after the latch opens, so pre-Oreo
     * snapshots are all present; on Oreo sizeStats is null and the StorageStats size stays.
     */
    public void calculateSizes(List<PackageInfo> pkgs) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        needsCacheScan = shouldRescan(context);
        // apps is emptied for a new scan.
        apps.clear();
        collectWhitelisted(pkgs);
        pkgs = filterPackages(pkgs);
        pendingCount = pkgs.size();

        Class cls = context.getPackageManager().getClass();

        Class[] argTypes = new Class[]{String.class, IPackageStatsObserver.class};
        try {
            // If the method is missing, sizeMethod stays null and the pre-Oreo invoke fails inside
            // PackageSizeThread, which still counts the latch down.
            sizeMethod = cls.getMethod("getPackageSizeInfo", argTypes);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        sizeLatch = new CountDownLatch(pendingCount);
        for (PackageInfo pi : pkgs) {
            Thread t = new PackageSizeThread(pi);
            t.run();
        }

        try {
            sizeLatch.await();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // The cache list is handed over only when a cache card is attached.
        if (cacheCallback != null) {
            AppCacheCard.setApps(cacheApps);
            cacheCallback.startLoading(cacheExecutor);
        }

        synchronized (apps) {
            for (AppItem a : apps) {
                a.refreshSize(context);
            }
        }

        // Orders apps by the reverse of compareSize applied to lastUpdate, which holds each
        // package's first-install time.
        Collections.sort(apps, new Comparator<AppItem>() {

            @Override
            public int compare(AppItem lhs, AppItem rhs) {
                return -compareSize(lhs.getLastUpdate(), rhs.getLastUpdate());
            }
        });

    }

    public List<PackageInfo> filterPackages(List<PackageInfo> pkgs) {
        return pkgs;
    }


    /**
     * Shows only the icon in a slot: the size text is hidden, so the size arguments do not change
     * the view.
     */
    public void bindAppCard(View view, AppItem a, TextView tvSize, boolean storage, long sizeOnSd) {
        ImageView iv = view.findViewById(R.id.appicon);
        tvSize.setVisibility(View.GONE);
        ImageLoader.loadIcon(context, iv, a.getAppInfo());
    }

    /**
     * Fills the six icon slots with the first six apps in list order and hides unused slots. The
     * preview card is shown when there is at least one app. The count badge appears from seven
     * apps and reads "+" followed by the count minus five, so 9 apps show six icons and "+4".
     */
    public void updateAppIcons() {
        List<View> slots = new ArrayList<View>();
        View a1 = parentLayout.findViewById(R.id.app1);
        View a2 = parentLayout.findViewById(R.id.app2);
        View a3 = parentLayout.findViewById(R.id.app3);
        View a4 = parentLayout.findViewById(R.id.app4);
        View a5 = parentLayout.findViewById(R.id.app5);
        View a6 = parentLayout.findViewById(R.id.app6);
        slots.add(a1);
        slots.add(a2);
        slots.add(a3);
        slots.add(a4);
        slots.add(a5);
        slots.add(a6);
        if (this.apps != null) {
            List<AppItem> shown = new ArrayList<AppItem>();
            for (AppItem app : this.apps) {
                shown.add(app);
                if (shown.size() >= 6) {
                    break;
                }
            }

            for (int i = 0; i < 6; i++) {
                if (i < shown.size()) {
                    slots.get(i).setVisibility(View.VISIBLE);
                    bindAppCard(slots.get(i), shown.get(i), (TextView) slots.get(i).findViewById(R.id.appsize), i < 5,
                            shown.get(i).getSize());
                } else {
                    slots.get(i).setVisibility(View.INVISIBLE);
                }
            }
            parentLayout.findViewById(R.id.screenshotpreviewcard).setVisibility(this.apps.size() >= 1 ? View.VISIBLE : View.INVISIBLE);
            parentLayout.findViewById(R.id.screenshotnum).setVisibility(this.apps.size() >= 6 + 1 ? View.VISIBLE : View.INVISIBLE);
            if (this.apps.size() >= 6 + 1) {
                ((TextView) parentLayout.findViewById(R.id.screenshotnum)).setText("+" + (this.apps.size() - 5));
            }
        }
    }

    /**
     * Usage access is only required on Oreo and later; before that, this always returns false.
     */
    public static boolean usageAccessMissing(Context context) {
        if (FormatUtils.isAtLeastOreo()) {
            return !CacheConfig.hasUsageStatsPermission(context);
        }
        return false;
    }

    @Override
    public void prepareIntent() {
        ShowAppActivity2.setData(apps, this);
        ShowAppActivity2.showOpenFile = true;
    }

    @Override
    public Class getTargetActivity() {
        return ShowAppActivity2.class;
    }

    /**
     * Runs the scan and publishes the app count and total bytes. The checked reflection exceptions
     * are caught, so a failed scan leaves the progress data unchanged.
     */
    @Override
    public void doWork(ExecutorService exec) {
        try {
            calculateSizes(packages);
            long size = 0;
            for (AppItem a : apps) {
                size += a.size;
            }

            setProgressData(new BigFileItem.ScanResult(apps.size(), size));
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.appcard;
    }

    @Override
    public void bindLayout(ViewGroup notifyLayout) {

    }

    public boolean needUsagePermission;

    /**
     * Hides the new dot and the icon, and records whether usage access is missing. In that case
     * the size text is hidden, because sizes cannot be read.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (getNewDot() != null) {
            getNewDot().setVisibility(View.INVISIBLE);
        }
        needUsagePermission = usageAccessMissing(this.context);
        getIconView().setVisibility(View.INVISIBLE);
        if (needUsagePermission) {
            getSizeText().setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the totals from apps. When checked, any drop from the earlier progress size is
     * reported: for example, an earlier 500 MB and a new total of 300 MB call notifyProgress with
     * 200 MB before animating to the new value. When unchecked, the new data is applied without
     * animation.
     */
    @Override
    public void setChecked(boolean checked) {
        long size = 0;
        for (AppItem item : apps) {
            size += item.size;
        }
        BigFileItem.ScanResult result = new BigFileItem.ScanResult(apps.size(), size);
        if (checked) {
            long subSize = getProgressData().getSize() - size;
            if (subSize > 0) {
                notifyProgress(subSize);
            }
            animateData(getProgressData(), result);
            setProgressData(result);
        } else {
            applyData(result);
            setProgressData(result);
        }
        updateAppIcons();
    }

    @Override
    public void collectPaths(List<String> result) {
    }

    /**
     * Watches for usage access to be granted. The loop exits when cancelled is set, either by
     * openUsageSettings starting a new watcher or by the watcher itself after the grant.
     */
    public class UsageAccessWatcher extends Thread {

        public long startTime = System.currentTimeMillis();
        public boolean cancelled;

        @Override
        public void run() {
            super.run();

            // Poll for the usage access grant for up to five minutes
            while (!cancelled) {
                if (System.currentTimeMillis() - startTime > 1000 * 60 * 5) {
                    break;
                }
                // After the grant, the main screen is brought back with CLEAR_TOP, and checking
                // stops. The loop checks every 300 ms.
                if (CacheConfig.hasUsageStatsPermission(context)) {
                    cancelled = true;

                    context.startActivity(new Intent(context, MainActivity2.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public AppCacheCard cacheCallback;

    /**
     * Opens the usage access settings scoped to this package. If that intent throws, it opens the
     * plain settings screen. It then tells any earlier watcher to stop and starts a new one to
     * wait for the grant.
     */
    public void openUsageSettings() {
        try {
            Uri uri = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            context.startActivity(intent);
        }

        if (usageWatcher != null) {
            usageWatcher.cancelled = true;
        }
        usageWatcher = new UsageAccessWatcher();
        usageWatcher.start();
    }

    public UsageAccessWatcher usageWatcher;

    @Override
    public void openDetail() {
        super.openDetail();
    }

    public boolean needsUsagePermission() {
        return needUsagePermission;
    }

    /**
     * Builds a full-screen guide dialog that fills its texts from system settings strings when
     * they can be found. The dialog is shown only when the context is an Activity that is neither
     * finishing nor destroyed.
     */
    public void showUsagePermissionDialog() {
        permissionDialog = new Dialog(context, R.style.myBackgroundStyle);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View localView = mInflater.inflate(R.layout.cache_teach_usagepermission_new, null);
        permissionDialog.setContentView(localView);
        String offStr = FormatUtils.getSettingsString(context, "accessibility_feature_state_off");

        String onStr = FormatUtils.getSettingsString(context, "accessibility_feature_state_on");
        String permitstr = FormatUtils.getSettingsString(context, "permit_usage_access");
        TextView tvOff = localView.findViewById(R.id.cache_off);
        if (tvOff != null && !TextUtils.isEmpty(offStr)) {
            tvOff.setText(offStr);
        }
        TextView tvOn = localView.findViewById(R.id.cache_on);
        if (tvOn != null && !TextUtils.isEmpty(permitstr)) {
            tvOn.setText(permitstr);
        }
        final View button = localView.findViewById(R.id.cache_ok);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
            }
        });
        // Any way of closing the dialog, whether the button, back or a touch outside, leads on to
        // the usage access settings.
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                openUsageSettings();
            }
        });

        permissionDialog.setCancelable(true);
        permissionDialog.setCanceledOnTouchOutside(true);
        if (context instanceof Activity) {
            Activity mActivity = (Activity) context;
            if (!mActivity.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
                try {
                    permissionDialog.show();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * While usage access is missing, a click shows the permission guide instead of the default
     * detail action.
     */
    @Override
    public void onItemClick() {
        if (usageAccessMissing(context)) {
            showUsagePermissionDialog();
        } else {
            super.onItemClick();
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        showIcon();
        updateAppIcons();
        if (usageAccessMissing(context)) {
            getSizeText().setVisibility(View.GONE);
        }
        // The new dot appears as soon as one flagged app is found.
        if (apps != null) {
            for (AppItem a : apps) {
                if (a.flagged) {
                    if (getNewDot() != null) {
                        getNewDot().setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }
}
