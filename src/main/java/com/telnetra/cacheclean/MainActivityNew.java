package com.telnetra.cacheclean;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.BannerAd;
import app.ads.NativeAdCard;
import badge.Badge;
import badge.BadgeBuilder;
import app.cache.FileUtils;
import config.AdConfig;
import image.ImageLoader;
import app.storage.FormatUtils;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.AppCacheCard;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;
import ui.adapter.SimpleAutoAdapter;
import ui.recycler.BaseViewHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Lists apps with cache, then clears cache by one of three routes chosen by API level in
 * startCleanByVersion. Result and list views must be touched on the main thread only.
 */
public class MainActivityNew extends MyActivity {


    public static String logTag;

    public SharedPreferences prefs;

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_showapps;
    }

    /**
     * Observer for the hidden freeStorageAndNotify call. The outcome is ignored: the result screen
     * does not wait for it.
     */
    public class dataListener extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
        }
    }


    public static void startCleanFromCard(MainActivityNew activity) {
        activity.runCleanFlow();
    }

    public static void deleteCachesOnWorker(MainActivityNew activity) {
        activity.deleteAllCaches();
    }

    /**
     * True only when the global accessibility switch is 1 and the given service appears in the
     * enabled list. A missing switch setting counts as 0, so the result is false.
     */
    public static boolean isAccessibilityServiceEnabled(Context context,
                                                        Class<?> accessibilityService) {
        int accessibilityEnabled = 0;
        // Entries in ENABLED_ACCESSIBILITY_SERVICES are "package/class" components joined by ':'.
        // For this app's Service that is "<package>/com.telnetra.cacheclean.Service", matched
        // ignoring case.
        final String service = context.getPackageName() + "/"
                + accessibilityService.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(context
                    .getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);

        } catch (Settings.SettingNotFoundException e) {

        }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(
                ':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context
                            .getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String enabledService = splitter.next();

                    if (enabledService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    @Override
    public void showResultView() {
        super.showResultView();
        View checkAll = findViewById(R.id.searchbutton);
        checkAll.setVisibility(View.INVISIBLE);

        View sort = findViewById(R.id.sort);
        sort.setVisibility(View.INVISIBLE);

        setupViews();

    }

    /**
     * Marks the clean as done, stores the time under AppTask.LAST_CACHE_KEY and reveals the result
     * view. Callers all run on the main thread.
     */
    public void showCleanResult() {
        cleanFinished = true;
        AppCacheCard.getInstance().checked = true;

        final LottieAnimationView clearingView = findViewById(R.id.lottieviewresult);
        clearingView.setVisibility(View.INVISIBLE);

        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        settings.edit().putLong(AppTask.LAST_CACHE_KEY, System.currentTimeMillis()).apply();

        revealView(findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // On API 22 and below the ad view is hidden while the reveal runs and shown again
                // when it ends.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    findViewById(R.id.adviewresult).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LottieAnimationView anime = findViewById(R.id.lottieviewresult);
                anime.setVisibility(View.VISIBLE);
                // Without a loaded native ad, the animation is shown as a centred 300dp square
                // instead of its layout size. nativeAd is null until initAds' delayed task runs.
                if (nativeAd == null || !nativeAd.isLoaded()) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (FormatUtils.dpToPx(300, MainActivityNew.this), FormatUtils.dpToPx(300, MainActivityNew.this));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    anime.setLayoutParams(params);
                }

                anime.setSpeed(1.7f);
                anime.playAnimation();

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    findViewById(R.id.adviewresult).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void exitScreen() {
        logTag = "aaa";
        finish();
    }

    public final void runCleanFlow() {
        beginClean();
    }

    /**
     * Runs on a worker thread from cleanOnAndroidO. A null list, null entries and entries without
     * a cache dir are skipped.
     */
    public final void deleteAllCaches() {
        TextView text = findViewById(R.id.deleteprogresstext);
        List<AppItem> infos = AppCacheCard.apps;

        if (infos != null) {
            for (AppItem appCacheInfo : infos) {
                if (appCacheInfo == null) {
                    continue;
                }

                if (appCacheInfo.getCacheDir() != null) {
                    FileUtils.deletePath(appCacheInfo.getCacheDir(), false);
                }
            }
        }
    }

    // Android 8+: deletes the cache directories directly
    public final void cleanOnAndroidO() {
        // The result screen is shown from onPostExecute, on the main thread, only after every
        // cache dir has been processed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                MainActivityNew.deleteCachesOnWorker(MainActivityNew.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void data) {
                showCleanResult();
            }
        }.execute();
    }

    public boolean cleanFinished;

    /**
     * Polls every 300 ms for up to 300000 ms (5 minutes) until the user enables Service. It then
     * opens storage settings once and ends.
     */
    public class AccessibilityPoller extends Thread {
        public long startTime = System.currentTimeMillis();
        public volatile boolean stopped;

        @Override
        public void run() {
            super.run();
            // Setting stopped from outside ends the loop at its next check. This is how
            // openAccessibilitySettings retires an earlier poller.
            while (!stopped && (System.currentTimeMillis() - startTime) <= 300000) {

                if (isAccessibilityServiceEnabled(MainActivityNew.this, Service.class)) {
                    stopped = true;
                    openStorageSettings(false);
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public AccessibilityPoller accessibilityPoller;

    /**
     * Opens system accessibility settings and starts a fresh poller. Any earlier poller is told to
     * stop, so only one keeps opening storage settings.
     */
    public void openAccessibilitySettings() {
        startActivity(new Intent(
                android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
        if (accessibilityPoller != null) {
            accessibilityPoller.stopped = true;
        }
        accessibilityPoller = new AccessibilityPoller();
        accessibilityPoller.start();

    }




    // Asks the system to free storage through the hidden freeStorageAndNotify API
    public synchronized void freeStorageViaHidden(
            final Context context) {
        try {
            Method method = Class.forName(
                    "android.content.pm.PackageManager").getMethod(
                    "freeStorageAndNotify", new Class[]{Long.TYPE,
                            IPackageDataObserver.class});
            // 200 * 1024 * 1024 fits in an int (209,715,200) and is then widened by the 1024L
            // factor. That gives 214,748,364,800 bytes (200 GiB).
            long mTotalSize = 200 * 1024 * 1024 * 1024L;

            File file = Environment.getDataDirectory();
            if (file != null) {
                String path = file.getPath();
                StatFs statFs = new StatFs(path);
                // The cast makes the multiply happen in long. For example, 8,000,000 blocks of
                // 4096 bytes is 32,768,000,000, which is beyond the int range.
                long size = (long) statFs.getBlockCount() * statFs.getBlockSize();
                // The requested amount is never below 200 GiB, and never below the data
                // partition's total size.
                mTotalSize = Math.max(mTotalSize, size);
            }

            method.invoke(context.getPackageManager(), mTotalSize, new dataListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cleanFinished = false;
        prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);

        setTextRes(R.id.title, R.string.cache);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitScreen();
            }
        });
        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitScreen();
            }
        });

        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCleanFromCard(MainActivityNew.this);
            }
        });

        // The list and badge are built only when AppCacheCard.apps already holds entries. An empty
        // or null list leaves both untouched.
        if (AppCacheCard.apps != null && AppCacheCard.apps.size() > 0) {
            showAppList(AppCacheCard.apps);

            updateBadge(AppCacheCard.apps.size());

        }

        initAds();
    }

    public void showAppList(List<AppItem> apps) {

        final RecyclerView view = findViewById(R.id.recycleview);
        setupAppList(apps, view);
    }

    public Badge badgeView;

    /**
     * The badge is created and bound once. Later calls only update its colour and count.
     */
    public final void updateBadge(int size) {
        if (badgeView == null) {
            badgeView = new BadgeBuilder(this);
            badgeView.setShowShadow(true);
            badgeView.setExactMode(false);
            badgeView.setGravity(Gravity.START | Gravity.BOTTOM);
            badgeView.attachTo(findViewById(R.id.badgecontainer));
        }
        badgeView.setColor(0xFFF4671E);
        badgeView.setNumber(size);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Service launches this activity with "cleaned" = true after confirming the clear in
        // Settings. Intents without that extra are ignored here.
        if (intent != null && intent.getBooleanExtra("cleaned", false)) {
            showCleanResult();
            prefs.edit().putBoolean("autosucc", true).apply();
        }
    }


    public final void beginClean() {
        startCleanByVersion();
    }



    public void bindAppItem(BaseViewHolder vh, final AppItem appCacheInfo) {
        TextView tv = (TextView) vh.getView(R.id.name);
        if (tv != null) {
            tv.setText(appCacheInfo.getAppName());
        }
        tv = (TextView) vh.getView(R.id.size);
        if (tv != null) {
            tv.setText(FormatUtils.formatFileSize(this, appCacheInfo.cacheSize));
        }
        ImageView icon = (ImageView) vh.getView(R.id.icon);
        if (icon != null) {
            // Clears any icon left from the row's previous item before the new one is loaded.
            icon.setImageBitmap(null);
            ImageLoader.loadIcon(this, icon, appCacheInfo.getAppInfo());
        }

        ViewGroup layoutElement = (ViewGroup) vh.getView(R.id.all2);

        styler.addChildrenById(layoutElement, R.id.size);


    }


    public void showPermissionDialog() {
        permissionDialog = new Dialog(this, R.style.myBackgroundStyle);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        permissionDialog.setContentView(
                inflater.inflate(R.layout.cache_teach_permission, null));

        // The labels are replaced only when the Settings strings are found and non-empty.
        // Otherwise the layout's own text stays.
        String featureOff = FormatUtils.getSettingsString(this, "accessibility_feature_state_off");
        String featureOn = FormatUtils.getSettingsString(this, "accessibility_feature_state_on");

        TextView featureOffLabel = permissionDialog.findViewById(R.id.cache_off);
        if (!TextUtils.isEmpty(featureOff)) {
            featureOffLabel.setText(featureOff);
        }

        TextView featureOnLabel = permissionDialog.findViewById(R.id.cache_on);
        if (!TextUtils.isEmpty(featureOn)) {
            featureOnLabel.setText(featureOn);
        }
        permissionDialog.findViewById(R.id.cache_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAccessibilitySettings();
                        permissionDialog.dismiss();
                    }
                });
        permissionDialog.show();
    }

    public void showPermissionPrompt() {
        showPermissionDialog();
    }

    /**
     * API 26+ deletes cache dirs directly. API 23–25 drives the Settings screen through Service
     * and needs it enabled first. API 22 and below calls the hidden API on a background thread and
     * shows the result at once, without waiting.
     */
    public final void startCleanByVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cleanOnAndroidO();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isAccessibilityServiceEnabled(MainActivityNew.this, Service.class)) {
                openStorageSettings(false);
            } else {
                showPermissionPrompt();
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    freeStorageViaHidden(MainActivityNew.this);
                }
            }).start();

            showCleanResult();
        }
    }


    @Override
    public void onBackPressed() {
        exitScreen();
    }

    //navigate:   拉起系统的内部存储设置界面
    public void openStorageSettings(boolean hasPermission) {

        final PackageManager packageManager = getPackageManager();
        Intent intent = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
        // Nothing is opened if no activity handles this intent. In that case Service is not armed
        // either.
        if (packageManager.resolveActivity(intent, 0) != null) {
            if (hasPermission) {
                startActivityForResult(intent, 1);
            } else {
                // Arms Service's 20-second watch before Settings opens, so the events from the
                // storage screen are acted on.
                Service.enableWatch();
                startActivity(intent);
            }
        }

    }


    public boolean paused = false;


    public Dialog permissionDialog;

    public NativeAdCard nativeAd;

    public final void initAds() {
        Handler handler = new Handler();

        // Ads are set up 50 ms after onCreate. Until then nativeAd is null, which showCleanResult
        // allows for.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // init google sdk
                MobileAds.initialize(MainActivityNew.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });


                //app level control the ad state
                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0.0f);

                //native
                nativeAd = new NativeAdCard
                        (MainActivityNew.this, R.id.adviewresult, NativeAdCard.getAdUnitId(AdConfig.getInstance(), 1), R.layout.nativeadbig, new NativeAdCard.NativeAdListener() {
                });
                nativeAd.load();

                BannerAd adView = new BannerAd(MainActivityNew.this, "ca-app-pub-0000000000000000/0000000000", R.id.subbottomad, AdSize.SMART_BANNER, (ViewGroup) findViewById(R.id.subbottomad).getParent(), true);
                adView.load();
            }
        }, 50);

    }

    public int[] badgeColors = new int[]{
            0xFFF4511E, 0xFF6666FF, 0xFFFF5252, 0xFFF57F17, 0xFF689F38, 0xFF3399FF, 0xFF7E57C2,
    };

    public Handler handler = new Handler();


    public SimpleAutoAdapter setupAppList(List<AppItem> infos,
                                          RecyclerView view) {

        SimpleAutoAdapter adapter = new SimpleAutoAdapter<AppItem>
                (this, infos) {
            @Override
            public int getItemType(int position) {
                // Every row has the same type and uses cache_item.
                return 1;
            }

            @Override
            public void bindData(int position,
                                BaseViewHolder vh, AppItem data) {
                bindAppItem(vh, data);
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.cache_item;
            }
        };
        view.setLayoutManager(new LinearLayoutManager(MainActivityNew.this));

        view.setAdapter(adapter);
        return adapter;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }
}
