/*
 * Lists installed apps whose scanned cache is above a size threshold, largest first, and sends the
 * user to each app's system details page so the cache can be cleared there. On return from that
 * page, the app that was opened (pendingApp) is measured again and the list is redrawn. When
 * DeviceUtils.isAndroid11OrLater() is true, a bottom card fires the platform's clear-app-cache
 * request instead. After an OK result, the screen waits three seconds, rescans, and sorts again by
 * how much each app freed. A settings dialog switches the threshold between 1 MiB and zero, and
 * one-time teaching dialogs come before the first use of either clearing path. Interstitial ads
 * are loaded together with the banner and shown after each clearing action.
 */
package com.telnetra.cacheclean;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdCacheManager;
import app.ads.BannerAd;
import app.ads.NativeAdCard;
import config.AdConfig;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.AppCacheCard;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CleanManager;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import image.ImageLoader;
import ui.adapter.SimpleAutoAdapter;
import app.storage.FormatUtils;
import app.storage.AppLogger;
import ui.recycler.BaseViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleanCacheActivity extends MyActivity {

    /**
     * Shared across instances; closePage marks it as closed when it is non-null.
     */
    public static CleanManager cleanManager;

    public int[] colorPalette = new int[]{
            -765666,
            -10066177,
            -44462,
            -688361,
            -9920712,
            -13395457,
            -8497214
    };

    /**
     * Keyed by cache size, so all rows whose apps have the same byte count share one background
     * drawable.
     */
    public Map<Long, Drawable> iconCache = new HashMap<>();
    public Handler handler = new Handler();
    public SharedPreferences prefs;
    public Dialog teachDialog;
    public Dialog settingDialog;
    /**
     * Static and rewritten from the "cachemin" preference each time the list is rebuilt, so it
     * holds the last threshold used. Apps must be strictly above it to be listed.
     */
    public static long minCacheSize = 1024 * 1024;
    public SimpleAutoAdapter adapter;
    public boolean cleaned;
    public boolean adsShow = false;
    public NativeAdCard adSettings;
    /**
     * Set just before an app's details page opens, and kept afterwards, so every onRestart
     * measures this same app again until another row is tapped.
     */
    public AppItem pendingApp;
    /**
     * Snapshot of the threshold taken when the settings dialog opens, so dismissing the dialog
     * reloads the list only if the value changed.
     */
    public long savedMinSize;
    public InterstitialAd interstitialAd;
    public InterstitialAd secondInterstitialAd;
    public boolean interLoading;

    /**
     * Appended to both lists after the app items. These rows get item type 2, while bindData fills
     * only AppItem rows.
     */
    public static List<BigFileItem> bigFileItems = new ArrayList<>();

    /**
     * Maps a byte count to a colour on a linear scale between the two colours below. Example: size
     * 15779840 gives ratio (15779840 - 102400) / 31354880 = 0.5, so green becomes 193 + (87 - 193)
     * * 0.5 = 140 and blue becomes (int) 20.5 = 20, while red stays 255.
     */
    public static int sizeColor(long size) {
        int startColor = Color.parseColor("#FFC107"); // amber
        int endColor = Color.parseColor("#FF5722");   // deep orange

        if (size > 30 * 1024 * 1024) {
            return endColor; // 超过 30MB 饱和
        }
        if (size <= 100 * 1024) {
            return startColor; // <=100KB 饱和
        }
        // The span is 31457280 - 102400 = 31354880 bytes. A size of exactly 30 MiB reaches this
        // line and gives ratio 1.
        float ratio = (float) (size - 100 * 1024) / (30 * 1024 * 1024 - 100 * 1024);
        ratio = Math.max(0, Math.min(1, ratio));
        int startRed = Color.red(startColor);
        int startGreen = Color.green(startColor);
        int startBlue = Color.blue(startColor);
        int endRed = Color.red(endColor);
        int endGreen = Color.green(endColor);
        int endBlue = Color.blue(endColor);
        int r = (int) (startRed + (endRed - startRed) * ratio);
        int g = (int) (startGreen + (endGreen - startGreen) * ratio);
        int b = (int) (startBlue + (endBlue - startBlue) * ratio);

        return Color.rgb(r, g, b);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cleancache;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cleaned = false;

        prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        setTextRes(R.id.title, R.string.cache);
        findViewById(R.id.back).setOnClickListener(v -> closePage());
        // The gear button opens the threshold dialog through the static helper.
        findViewById(R.id.setting2).setOnClickListener(v -> openSettingsFor(this));

        // The bottom card, and the CLEAR_APP_CACHE flow behind it, exist only when this check
        // passes.
        if (DeviceUtils.isAndroid11OrLater()) {
            findViewById(R.id.bottomcard).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottomcard).setVisibility(View.GONE);
        }

        if (DeviceUtils.isAndroid11OrLater()) {
            findViewById(R.id.bottomcard).setOnClickListener(v -> {
                // The teach flag lives in the "settings" preference file, not the "setting" file
                // held in prefs. The first tap shows the tutorial, whose dismiss handler then
                // fires the same request.
                if (!getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("quickclearteached", false)) {
                    showQuickClearTeach();
                } else {
                    requestClearAppCache();
                }

            });
        } else {
            findViewById(R.id.bottomcard).setVisibility(View.GONE);
        }

        // Builds the list from the last scan before ads are requested, so the rows do not wait on
        // ad loading.
        loadAppList();

        loadBannerAd();

    }

    public final void loadBannerAd() {
        // The 50 ms post runs both interstitial loads and the banner load after onCreate has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitialAds();
                // The banner is added to the parent of the subbottomad view.
                BannerAd banner = new BannerAd(CleanCacheActivity.this, "ca-app-pub-0000000000000000/0000000000", R.id.subbottomad, AdSize.SMART_BANNER, (ViewGroup) findViewById(R.id.subbottomad).getParent(), true);
                banner.setPlacement("common");

                banner.load();

            }
        }, 50);
    }


    public static void openSettingsFor(CleanCacheActivity cleanCacheActivity) {
        cleanCacheActivity.showSettingDialog();
    }

    public static String statusTag;

    /**
     * Used for both the back button and system back. The manager is told the page closed before
     * finish so it can see the closed state.
     */
    public void closePage() {

        statusTag = "aaa";

        if (cleanManager != null) {
            cleanManager.setPageClosed(true);
        }

        finish();
    }

    /**
     * Request code 11 is the value onActivityResult checks to start the rescan.
     */
    public void requestClearAppCache() {
        if (DeviceUtils.isAndroid11OrLater()) {
            Intent intent = new Intent();
            intent.setAction("android.os.storage.action.CLEAR_APP_CACHE");
            startActivityForResult(intent, 11);
        }
    }


    /**
     * Fills one cache_item row: name, coloured size badge, app icon, a tap handler and a "-X"
     * label for the amount already freed.
     */
    public void bindAppItem(BaseViewHolder holder, AppItem app) {


        TextView name = (TextView) holder.getView(R.id.name);
        if (name != null) {
            name.setText(app.getAppName());
        }

        TextView size = (TextView) holder.getView(R.id.size);


        if (size != null) {
            size.setText(FormatUtils.formatFileSize(this, app.cacheSize));
        }

        size.setVisibility(View.VISIBLE);
        // A zero cache size hides the badge entirely instead of showing "0 B" with a colour.
        if (app.cacheSize > 0) {
            Drawable d = iconCache.get(app.cacheSize);
            if (d == null) {
                d = createSizeBackground(app.cacheSize);
                iconCache.put(app.cacheSize, d);
            }
            size.setBackground(d);
        } else {
            size.setVisibility(View.GONE);
        }

        ImageView icon = (ImageView) holder.getView(R.id.icon);
        if (icon != null) {
            // Clearing the old bitmap first keeps a recycled row from showing the previous app's
            // icon while the new one loads.
            icon.setImageBitmap(null);
            ImageLoader.loadIcon(this, icon, app.getAppInfo());
        }

        ViewGroup all2 = (ViewGroup) holder.getView(R.id.all2);
        all2.setOnClickListener(v -> {
            // The first tap shows the teaching dialog, which opens settings when dismissed. Later
            // taps go straight to the app's details page.
            if (!getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("clearcteached", false)) {
                showClearTeach(app);

            } else {
                openAppSettings(app);

            }

        });

        TextView tv = (TextView) holder.getView(R.id.decreasesize);
        // The freed amount is shown only when positive, so rows for apps not yet cleared carry no
        // minus label.
        if (app.clearedSize > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("-" + FormatUtils.formatFileSize(this, app.clearedSize));
        } else {
            tv.setVisibility(View.GONE);
        }

        styler.addChildrenById(all2, R.id.name);

        styler.addVisibilityTargetIn(true, false, all2, R.id.div);

    }

    /**
     * Builds the first listing from the scan in AppCacheCard.apps. Example: with the default
     * threshold of 1048576, an app with exactly 1048576 bytes is left out, while with threshold 0
     * every app with any cache is shown.
     */
    public void loadAppList() {
        minCacheSize = prefs.getLong("cachemin", 1024 * 1024);

        List<Object> sortedList = new ArrayList<>();
        List<AppItem> infoList = AppCacheCard.apps;
        if (infoList != null) {
            for (AppItem app : infoList) {
                // The scan sets only cacheSize; the first listing keeps it as the size at scan time.
                if (app.originalCacheSize == 0) {
                    app.originalCacheSize = app.cacheSize;
                }
                if (app.originalCacheSize > minCacheSize) {
                    sortedList.add(app);
                }
            }
        }


        sortedList.addAll(bigFileItems);

        Collections.sort(sortedList, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                // Sorts by original cache size, largest first. Both sides are cast to
                // AppItem, so the list may hold only that type when sorted.
                long av = ((AppItem) a).originalCacheSize;
                long bv = ((AppItem) b).originalCacheSize;
                return -Long.compare(av, bv);
            }
        });

        // Each call builds a new adapter, so the whole list is replaced, not patched.
        showList(sortedList);
    }


    @Override
    public boolean hasTitleBar() {
        return false;
    }


    /**
     * Runs when a "cleaned" intent arrives. It records the time of the clean under
     * AppTask.LAST_CACHE_KEY in the "settings" file, then reveals the result view and plays the
     * Lottie animation once the reveal ends.
     */
    public void showCleanResult() {

        cleaned = true;
        AppCacheCard.getInstance().checked = true;

        // Hidden before the reveal starts, then made visible again in onAnimationEnd, so the
        // animation appears only over the revealed view.
        findViewById(R.id.lottieviewresult).setVisibility(View.INVISIBLE);

        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs.edit().putLong(AppTask.LAST_CACHE_KEY, System.currentTimeMillis()).apply();

        View anchorView = findViewById(R.id.bigfileresult);

        revealView(anchorView, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LottieAnimationView lav = findViewById(R.id.lottieviewresult);

                lav.setVisibility(View.VISIBLE);

                // With no loaded native ad, the animation gets a fixed 300 dp square centred in
                // its parent.
                if (adSettings == null || !adSettings.isLoaded()) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FormatUtils.dpToPx(300f, CleanCacheActivity.this),
                            FormatUtils.dpToPx(300f, CleanCacheActivity.this));
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                    lav.setLayoutParams(lp);

                }

                lav.setSpeed(1.7f);
                lav.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    public class dataListener extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request from requestClearAppCache, with an OK result, starts the rescan. A
        // cancelled or refused request changes nothing.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            showInterstitialAd();
            new AsyncTask<Void, Integer, Void>() {


                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        // The fixed three-second wait comes before rescanning, on the background
                        // thread. An interrupt is rethrown as an unchecked exception.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    CleanManager.rescan(CleanCacheActivity.this);

                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    try {
                        // Sorting by cleared amount needs originalCacheSize values that
                        // loadAppList already set. A failure here is dropped, so the success view
                        // below still shows.
                        sortAndShowList();
                    } catch (Exception e) {

                    }

                    try {
                        findViewById(R.id.cleanimg).setVisibility(View.GONE);
                        findViewById(R.id.deleteprogress).setVisibility(View.GONE);

                        findViewById(R.id.cleansucc2).setVisibility(View.VISIBLE);

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    try {
                        // A no-op listener replaces the bottom card's handler, so a second clear
                        // request cannot start during or after this rescan.
                        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        findViewById(R.id.cleanimg).setVisibility(View.GONE);
                        findViewById(R.id.deleteprogress).setVisibility(View.VISIBLE);

                    } catch (Exception e) {

                    }
                }
            }.execute();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) return;

        // Only an intent carrying cleaned=true changes the screen. It also stores autosucc=true in
        // the "setting" file.
        if (intent.getBooleanExtra("cleaned", false)) {
            showCleanResult();
            prefs.edit().putBoolean("autosucc", true).apply();
        }

    }

    @Override
    public void onRestart() {
        // Called when the user comes back from the details page opened by openAppSettings, so the
        // cleared app shows its new size.
        super.onRestart();
        refreshCacheSize();

    }

    @Override
    public void onStart() {
        super.onStart();

        getSharedPreferences("set", Context.MODE_PRIVATE);

    }

    public void onOpenSettingsFailed() {
    }

    /**
     * Does nothing until a row has been tapped. Any failure in measuring is printed and the list
     * stays as it was.
     */
    public final void refreshCacheSize() {
        if (pendingApp == null) return;
        try {
            CleanManager.remeasure(this, pendingApp);
            // Redraws all rows, so the measured app's size, badge colour and freed label all
            // update.
            adapter.notifyDataSetChanged();


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        closePage();

    }

    /**
     * Each row type (1 app, 2 big file, 0 other) uses the same cache_item layout.
     */
    public SimpleAutoAdapter setupAdapter(List<Object> items, RecyclerView view) {
        adapter = new SimpleAutoAdapter<Object>(this, items) {

            @Override
            public void bindData(int position, BaseViewHolder viewHolder, Object item) {
                if (item instanceof AppItem) {
                    bindAppItem(viewHolder, (AppItem) item);
                }
            }

            @Override
            public int getItemType(int position) {
                if (items.get(position) instanceof AppItem) {
                    return 1;
                } else if (items.get(position) instanceof BigFileItem) {
                    return 2;
                } else {
                    return 0;
                }
            }

            @Override
            public int getLayoutId(int type) {
                return R.layout.cache_item;
            }
        };

        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(adapter);


        return adapter;
    }

    public void showList(List<Object> data) {
        RecyclerView rv = findViewById(R.id.recycleview);

        setupAdapter(data, rv);


    }

    /**
     * The flag is written before the dialog shows, so the tutorial appears once even if it is
     * dismissed at once. Any way of dismissing it (OK, back, outside touch) runs onDismiss and
     * opens the app's settings.
     */
    public void showClearTeach(AppItem app) {

        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("clearcteached", true).apply();
        teachDialog = new Dialog(CleanCacheActivity.this, R.style.myBackgroundStyle);

        teachDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view2 = LayoutInflater.from(this).inflate(R.layout.cache_teach_clearappcache, null);

        TextView tv = (TextView) view2.findViewById(R.id.clearcachetext);

        // Picks the wording for the platform's storage screen: one string above API 29, another at
        // 29 and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            tv.setText(R.string.storage_settings_for_app);
        } else {
            tv.setText(R.string.storage_label);
        }

        teachDialog.setContentView(view2);

        view2.findViewById(R.id.cache_ok).setOnClickListener(v -> teachDialog.dismiss());


        teachDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (app != null) {
                    openAppSettings(app);
                }
            }
        });

        teachDialog.setCancelable(true);
        teachDialog.setCanceledOnTouchOutside(true);


        // Showing a dialog on a finishing or destroyed activity would fail, so the show is skipped
        // then. Any other exception from show is dropped.
        if (!isFinishing() && !isDestroyed()) {
            try {
                teachDialog.show();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Switches the threshold between 1 MiB and 0. Example: saved 1048576, the user unchecks so 0
     * is written, and on dismiss 0 != 1048576 reloads the list with every app whose cache is
     * non-zero.
     */
    public final void showSettingDialog() {
        savedMinSize = prefs.getLong("cachemin", 1024 * 1024);
        settingDialog = new Dialog(CleanCacheActivity.this, R.style.myBackgroundStyle3);
        settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view2 = LayoutInflater.from(this).inflate(R.layout.cache_setting, null);

        CheckBox checkBox = view2.findViewById(R.id.switch2);
        // Any non-zero stored threshold counts as on.
        checkBox.setChecked(savedMinSize != 0);

        // Each toggle writes the preference at once; the list reloads only when the dialog closes.
        checkBox.setOnCheckedChangeListener((v, isChecked) -> {

            if (isChecked) {
                prefs.edit().putLong("cachemin", 1024 * 1024).apply();
            } else {
                prefs.edit().putLong("cachemin", 0).apply();
            }
        });

        view2.findViewById(R.id.cache_ok).setOnClickListener(v -> settingDialog.dismiss());
        settingDialog.setContentView(view2);

        settingDialog.setOnDismissListener(dialogInterface -> {
            long cachemin = prefs.getLong("cachemin", 1024 * 1024);
            if (cachemin != savedMinSize) {
                loadAppList();
            }
        });
        settingDialog.setCancelable(true);
        settingDialog.setCanceledOnTouchOutside(true);

        if (!isFinishing() && !isDestroyed()) {
            try {
                settingDialog.show();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Rebuilds the list after a rescan. It does not set originalCacheSize, so it relies on
     * loadAppList having done so for the apps it sees.
     */
    public void sortAndShowList() {
        minCacheSize = prefs.getLong("cachemin", 1024 * 1024);

        List<Object> sortedList = new ArrayList<>();
        List<AppItem> infoList = AppCacheCard.apps;
        if (infoList != null) {
            for (AppItem app : infoList) {
                if (app.originalCacheSize > minCacheSize) {
                    sortedList.add(app);
                }
            }
        }


        sortedList.addAll(bigFileItems);

        // Sort by cleared amount, then by original cache size, largest first
        Collections.sort(sortedList, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                // Freed amount is the scan-time size minus the current size. Example: A went from
                // 50 MB to 10 MB (40 MB freed) and B stays at 80 MB (0 freed), so A comes first.
                // Two apps with nothing freed fall back to the larger original size.
                long av = ((AppItem) a).originalCacheSize - ((AppItem) a).cacheSize;
                long bv = ((AppItem) b).originalCacheSize - ((AppItem) b).cacheSize;
                if (av == bv) {
                    av = ((AppItem) a).originalCacheSize;
                    bv = ((AppItem) b).originalCacheSize;
                    return -Long.compare(av, bv);
                } else {
                    return -Long.compare(av, bv);
                }


            }
        });

        showList(sortedList);
    }

    /**
     * Set after a show, or when no ad was ready. The next showInterstitialAd call reloads both ads
     * only if no load is marked as in progress.
     */
    public boolean interPending;

    /**
     * Starts two independent interstitial loads at once, with ids 1 and 2 from AdCacheManager.
     * Each callback fills or clears only its own slot.
     */
    public void loadInterstitialAds() {
        Log.d("aaa", "load inter");

        // Stays true until an ad is shown, so calls in between do not start another pair of loads.
        interLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AdCacheManager.getInterstitialId(AdConfig.getInstance(), 1), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd1) {
                interstitialAd = interstitialAd1;
                AppLogger.log("ad1loaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });

        AdRequest adRequest2 = new AdRequest.Builder().build();
        InterstitialAd.load(this, AdCacheManager.getInterstitialId(AdConfig.getInstance(), 2), adRequest2, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd1) {
                secondInterstitialAd = interstitialAd1;
                AppLogger.log("ad3loaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                secondInterstitialAd = null;
            }
        });

    }

    /**
     * Counts each clearing action in AdCacheManager. Once the counter reaches 1 or more, it shows
     * the first loaded ad, preferring slot 1, and resets the counter.
     */
    public void showInterstitialAd() {
        AdCacheManager.increment();
        // A reload happens only after an earlier show cleared interLoading, so the ads are fetched
        // again on the next action.
        if (interPending && !interLoading) {
            interPending = false;
            loadInterstitialAds();
        }
        if (AdCacheManager.getCounter() >= 1) {
            if (interstitialAd != null) {
                AdCacheManager.reset();

                interPending = true;

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        AppLogger.log("ad failed show");
                    }
                });

                // The reference is dropped right after show, because an interstitial is shown
                // once. interPending then asks for a new pair.
                interstitialAd.show(this);
                interLoading = false;
                interstitialAd = null;
            } else if (secondInterstitialAd != null) {
                AppLogger.log("showinter4");
                AdCacheManager.reset();

                interPending = true;

                secondInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        AppLogger.log("ad failed show");
                    }
                });

                secondInterstitialAd.show(this);
                secondInterstitialAd = null;
                interLoading = false;

            } else {
                // No ad is ready, so the request is only marked pending. The counter is not reset
                // and stays high for the next call.
                interPending = true;
            }
        }
    }

    /**
     * Leaves pendingApp unchanged and opens nothing when the package name is empty or the app info
     * is missing.
     */
    public void openAppSettings(AppItem app) {
        if (TextUtils.isEmpty(app.getPackageName()) || app.getAppInfo() == null) return;

        try {
            // Set before startActivity, so the onRestart that follows the return measures this
            // app.
            pendingApp = app;

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", app.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

            // The ad is shown after the settings page is launched.
            showInterstitialAd();

        } catch (Exception e) {
            // Any failure in launching goes to the empty hook, so the tap does nothing visible.
            onOpenSettingsFailed();
        }
    }


    /**
     * Mirrors showClearTeach for the bottom card. The flag is stored first, and dismissing the
     * dialog in any way fires the clear-cache request.
     */
    public void showQuickClearTeach() {


        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("quickclearteached", true).apply();
        Dialog dialog = new Dialog(CleanCacheActivity.this, R.style.myBackgroundStyle);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view2 = LayoutInflater.from(this).inflate(R.layout.cache_teach_clearappcache_new1, null);
        dialog.setContentView(view2);
        view2.findViewById(R.id.cache_ok).setOnClickListener(v -> dialog.dismiss());

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                requestClearAppCache();
            }
        });

        if (!isFinishing() && !isDestroyed()) {
            try {
                dialog.show();
            } catch (Exception e) {

            }
        }

    }


    /**
     * Builds the rounded badge behind a size label, using a 10 px corner radius and the colour
     * from sizeColor. bindAppItem caches the result per size.
     */
    public final Drawable createSizeBackground(long size) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(10);

        int color = CleanCacheActivity.sizeColor(size);

        d.setColor(color);

        return d;
    }
}
