/*
 * Main screen that builds a list of scan cards and attaches each to a layout container. It starts
 * their background loading on one shared thread pool, then shows per-card results, a running
 * "storage freed" counter and ads. onCreate runs addCards to fill cards and styleCards to create
 * and wire each card's view, then setupBackgroundTasks. That method fetches remote config, starts
 * the ad SDK and card loading after 5 s, and arms a 50 s fallback that calls onLoadingComplete.
 * Card actions call showInterstitialAd, which shares the three interstitial fields and the
 * adsPending flag with loadInterstitialAds and onActivityResult. onRestart rebuilds app cards once
 * usage access is granted, rescans checked cards and hands the static deletedPaths list to every
 * card.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import app.ads.AdCacheManager;
import app.ads.NativeAdCard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import badge.BadgeUtils;

import app.cache.CacheConfig;

import app.bigfile.list.ApkCard;
import app.bigfile.list.ApkInstallerCard;
import app.bigfile.list.AudioCard;
import app.bigfile.list.BigFileCleanConfig;
import app.bigfile.list.BigFileScan;
import app.bigfile.list.BluetoothCard;
import app.bigfile.list.CameraCleanConfig;
import app.bigfile.list.CameraVideoCleanConfig;
import app.bigfile.list.CardAnimator;
import app.bigfile.list.ClipboardCard;
import app.bigfile.list.DefaultCacheScan;
import app.bigfile.list.DownloadBigFileScan;
import app.bigfile.list.ExternalStorageCacheScan;
import app.bigfile.list.LargeFileCard;
import app.bigfile.list.LogCacheScan;
import app.bigfile.list.MediaTypesCleanConfig;
import app.bigfile.list.TempFileCleanConfig;
import app.bigfile.list.ThumbnailCleanConfig;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.ExcludedAppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity_WithREADWRITE_Permission;

import com.telnetra.cacheclean.DeviceUtils;
import com.telnetra.cacheclean.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import config.AdConfig;
import config.ConfigSettings;

import app.cache.ui.CacheCard;

import app.blurry.ui.BlurryPhotoCleanFragment;
import app.blurry.ui.ScreenshotCard;


import ui.ViewUtils;

import app.storage.AppLogger;
import app.storage.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity2 extends MyActivity_WithREADWRITE_Permission {
    /**
     * SharedPreferences key in the "settings" file. onActivityResult stores the time of the last
     * successful system cache clear under it.
     */
    public static String lastCleanKey = "lastcleanfor11";
    /**
     * Static switch: when true, loadNativeAd returns at once and the MobileAds init callback skips
     * loading ads. It is read when the callback runs, not when it is scheduled.
     */
    public static boolean adsDisabled = false;
    /**
     * Guard that lets onLoadingComplete do its work once per activity, whichever trigger reaches
     * it first: the finished-scan count or the 50-second timer.
     */
    public boolean loadingFinished;
    public boolean initialized;
    /**
     * Set when the activity object is constructed. showScanResult logs the elapsed milliseconds
     * from here once the expected number of scans has finished.
     */
    public long startTime = System.currentTimeMillis();
    /**
     * Ordered list of every scan card. Its order sets which containerIds slot a card without a
     * fixed position gets, and onRestart replaces entries in place by index.
     */
    public List<ScanItemBase> cards = new ArrayList();
    public boolean created;

    /**
     * Filled in onCreate before styleCards runs. Cards whose getPosition() is 0 take slots from it
     * in list order, so more such cards than entries would make containerIds.get throw.
     */
    public List<Integer> containerIds = new ArrayList<>();
    public AdConfig adConfig;
    public NativeAdCard nativeAdHelper;
    public long lastStopTime;
    /**
     * Only logged, with the "sub" prefix, on each showInterstitialAd call.
     */
    public int adSlot;
    /**
     * When true, the next showInterstitialAd call requests any empty interstitial slots. It starts
     * false, so the first requests come from loadInterstitialAds after MobileAds initialises. It
     * is set back to true after every show attempt.
     */
    public boolean adsPending;

    /**
     * Pool of eight threads shared by all cards. Every startLoading call and the app and plugin
     * task constructors receive it, so card scans run concurrently.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(8);


    /**
     * Static list of paths removed elsewhere. onRestart hands it to every card's collectPaths and
     * then clears it.
     */
    static public List<String> deletedPaths = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    public void startScan() {

    }

    @Override
    public void onScanFinished() {

    }

    @Override
    public void onScanCancelled() {

    }

    @Override
    public boolean usesAppTheme() {
        return true;
    }

    public Drawable leftIcon = null;
    public Drawable rightIcon = null;

    @Override
    public boolean needsPermissionCheck() {
        return false;
    }

    public List<PackageInfo> installedPackages;


    /**
     * Appends each item's path in the given order without filtering duplicates. A null list throws
     * when the loop starts.
     */
    public static void addDeletedPaths(List<BigFileItem> deleted) {


        for (BigFileItem item : deleted) {
            deletedPaths.add(item.getPath());
        }

    }

    /**
     * Passed to every card's createView; each instance created in this class just calls
     * showInterstitialAd.
     */
    public interface TaskCallback {
        void onAction();
    }


    /**
     * Three interstitial slots, filled by load callbacks and set back to null after being shown or
     * failing to load. Showing prefers slot 1, then 2, then 3. Slot 3 is requested only after slot
     * 2 fails to load.
     */
    public InterstitialAd interstitialAd1, interstitialAd2, interstitialAd3;

    /**
     * Counts an ad opportunity, refills empty slots if a refill is pending, then shows the first
     * ad already loaded. Loads started here finish asynchronously, so they cannot be shown in the
     * same call. Example: adsPending true, slot 1 empty, slot 2 loaded: a slot-1 request starts,
     * slot 2 is shown and cleared, and adsPending becomes true again.
     */
    public void showInterstitialAd() {
        AdCacheManager.increment();

        // Cleared before the requests go out, so further calls do not start duplicate loads while
        // these are in flight.
        if (adsPending) {
            adsPending = false;
            if (interstitialAd1 == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(
                        this,
                        AdCacheManager.getInterstitialId(adConfig, 1),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitialAd1 = ad;
                                AppLogger.log("ad1loaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                interstitialAd1 = null;
                            }
                        });
            }
            if (interstitialAd2 == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(
                        this,
                        AdCacheManager.getInterstitialId(adConfig, 2),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitialAd2 = ad;
                                AppLogger.log("ad2loaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                interstitialAd2 = null;
                                // When slot 2 fails, slot 3 is requested as a fallback, but only
                                // if it is empty.
                                if (interstitialAd3 == null) {
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    InterstitialAd.load(
                                            MainActivity2.this,
                                            AdCacheManager.getInterstitialId(adConfig, 3),
                                            adRequest,
                                            new InterstitialAdLoadCallback() {
                                                @Override
                                                public void onAdLoaded(InterstitialAd ad) {
                                                    interstitialAd3 = ad;
                                                    AppLogger.log("ad2loaded");
                                                }

                                                @Override
                                                public void onAdFailedToLoad(LoadAdError error) {
                                                    interstitialAd3 = null;
                                                }
                                            });
                                }
                            }
                        });
            }
        }
        AppLogger.log("sub" + adSlot);
        // Whether an ad shows depends on AdCacheManager's counter. reset is called only on the
        // branches that actually show an ad.
        if (AdCacheManager.getCounter() > 0) {
            if (interstitialAd1 != null) {
                AdCacheManager.reset();
                adsPending = true;
                // An InterstitialAd can be shown once, so the slot is nulled afterwards and
                // adsPending makes a later call reload it.
                interstitialAd1.show(this);
                interstitialAd1 = null;
            } else if (interstitialAd2 != null) {
                AdCacheManager.reset();
                adsPending = true;
                interstitialAd2.show(this);
                interstitialAd2 = null;
            } else if (interstitialAd3 != null) {
                AppLogger.log("showinter4");
                AdCacheManager.reset();
                adsPending = true;
                interstitialAd3.show(this);
                interstitialAd3 = null;
            } else {
                // Nothing is loaded yet, so the next call is marked to request ads instead.
                adsPending = true;
            }
        }
    }

    /**
     * Registers the header views, the title divider with its two colors, the theme image toggle,
     * and the new-clean and bottom views with styler. It also links the topc, scroll and titlediv
     * ids through ViewUtils.attachTitleDivider.
     */
    @Override
    public void showResultView() {
        // Header
        styler.addRootChildren(
                R.id.topc,
                R.id.title,
                R.id.avstorage,
                R.id.all
        );

        // Divider
        styler.addChildTargets(
                null, Color.WHITE, Color.parseColor("#191919"),
                R.id.titlediv
        );

        // Theme
        styler.bindImageToggle(
                R.id.theme22
        );

        ViewUtils.attachTitleDivider(this, R.id.topc, R.id.scroll, R.id.titlediv);

        styler.addChildrenById(
                null, R.id.newclean, R.id.bottom
        );
    }


    /**
     * Free space recorded in onCreate on Android 11 and later; it stays 0 on older versions.
     * scheduleStorageCheck measures gains against it.
     */
    public long baselineFreeBytes;

    /**
     * Running total already added to the on-screen increase counter. showStorageIncrease adds to
     * it, and scheduleStorageCheck subtracts it so each gain is shown once.
     */
    public long increasedBytes;

    /**
     * An index of -1 appends the card. Any other index inserts it there and shifts later cards
     * right, which lets onRestart put a rebuilt card back at its old place.
     */
    public AppTask addAppTask(int index, List<PackageInfo> installedPackages) {
        ScanItemBase c = new AppTask(this, R.drawable.app, R.string.apps, installedPackages, executor).setPosition(R.id.appcontainer);
        if (index != -1) {
            cards.add(index, c);
        } else
            cards.add(c);
        return (AppTask) c;
    }

    /**
     * Same insertion rule as addAppTask for the excluded-app card. The cast to the AppTask return
     * type relies on ExcludedAppTask being an AppTask subclass.
     */
    public AppTask addPluginTask(int index, List<PackageInfo> installedPackages) {
        ScanItemBase c = new ExcludedAppTask(this, R.drawable.plugin, R.string.plugins, installedPackages, executor).setPosition(R.id.plugincontainer);
        if (index != -1) {
            cards.add(index, c);
        } else
            cards.add(c);
        return (ExcludedAppTask) c;
    }


    /**
     * Creates every scan card in display order and gives each a container id through setPosition.
     * The list depends on the Android version. Below Android 11 an AppCacheCard takes
     * contenttainer111's place in the sequence. On 11 and later, a static cache card is inflated
     * into contenttainer111 instead, and the following five cards each move one container down
     * (222 to 666).
     */
    public final void addCards() {


        // The memory card is added only when CacheConfig.isAtLeastN() is false.
        if (!CacheConfig.isAtLeastN())
            cards.add(new CacheCard(this, R.drawable.mem2, R.string.memory, installedPackages).setPosition(R.id.memorycard));
        cards.add(new ApkCard(this, R.drawable.apkobsol, R.string.obsoleteapk).setPosition(R.id.apkcontainer));
        cards.add(new BigFileCleanConfig(this, R.drawable.screenshot, R.string.screenshots).setPosition(R.id.screenshotcontainer));
        cards.add(new ApkInstallerCard(this, R.drawable.notinstallapk, R.string.apk2).setPosition(R.id.apknotinstalledcontainer));
        cards.add(new MediaTypesCleanConfig(this, R.drawable.zip, R.string.zip_archive).setPosition(R.id.contenttainer5));
        cards.add(new DefaultCacheScan(this, R.drawable.docnew, R.string.doc).setPosition(R.id.contenttainer6));

        cards.add(new CameraVideoCleanConfig(this, R.drawable.camera, R.string.videosystem).setPosition(R.id.cameravideocontainer));
        cards.add(new CameraCleanConfig(this, R.drawable.videomain, R.string.videoapp).setPosition(R.id.appvideocontainer));

        cards.add(new ScreenshotCard(this, R.drawable.dupph, R.string.dupphotos).setPosition(R.id.simcontainer));
        cards.add(new BigFileScan(this, R.drawable.ddd, R.string.downloadsapp).setPosition(R.id.appdownloadcontainer));
        cards.add(new LargeFileCard(this, R.drawable.bigfile, R.string.bigfiles).setPosition(R.id.bigfilecontainer));
        cards.add(new DownloadBigFileScan(this, R.drawable.ddds, R.string.downloadsystem).setPosition(R.id.downloadcontainer));
        cards.add(new BluetoothCard(this, R.drawable.round_bluetooth_black_24, R.string.bluetooth).setPosition(R.id.bluetoothcontainer));
        cards.add(new AudioCard(this, R.drawable.musicmain, R.string.audio).setPosition(R.id.audiocontainer));

        addPluginTask(-1, installedPackages);

        cards.add(new BlurryPhotoCleanFragment(this, R.drawable.round_gradient_black_362, R.string.blurphotos).setPosition(R.id.blurcontainer));
        // The returned task is kept so the pre-Android-11 branch can link the cache card to it.
        AppTask appTask = addAppTask(-1, installedPackages);

        if (CacheConfig.isAtLeastR()) {
            // Android 11 and later clear app caches through the system intent in
            // requestClearAppCache, so a fixed card view is inflated here instead of creating an
            // AppCacheCard.
            inflateCacheCard();
            cards.add(new TempFileCleanConfig(this, R.drawable.tmp, R.string.tmp).setPosition(R.id.contenttainer222));
            cards.add(new LogCacheScan(this, R.drawable.log, R.string.log).setPosition(R.id.contenttainer333));
            cards.add(new ExternalStorageCacheScan(this, R.drawable.emptyfoldeforlist, R.string.emptyfolder).setPosition(R.id.contenttainer444));
            cards.add(new ThumbnailCleanConfig(this, R.drawable.thumbnail, R.string.thumb).setPosition(R.id.contenttainer555));
            cards.add(new ClipboardCard(this, R.drawable.clip, R.string.clip).setPosition(R.id.contenttainer666));
        } else {
            AppCacheCard appCacheCard = new AppCacheCard(this, R.drawable.cache, R.string.cache);
            // The app task reports into the cache card through this callback.
            appTask.cacheCallback = appCacheCard;
            cards.add(appCacheCard.setPosition(R.id.cachecard));
            cards.add(new TempFileCleanConfig(this, R.drawable.tmp, R.string.tmp).setPosition(R.id.contenttainer111));
            cards.add(new LogCacheScan(this, R.drawable.log, R.string.log).setPosition(R.id.contenttainer222));
            cards.add(new ExternalStorageCacheScan(this, R.drawable.emptyfoldeforlist, R.string.emptyfolder).setPosition(R.id.contenttainer333));
            cards.add(new ThumbnailCleanConfig(this, R.drawable.thumbnail, R.string.thumb).setPosition(R.id.contenttainer444));
            cards.add(new ClipboardCard(this, R.drawable.clip, R.string.clip).setPosition(R.id.contenttainer555));
        }

    }


    /**
     * Launches the system clear-app-cache screen with request code 11, which onActivityResult
     * handles. Before Android 11 the call does nothing.
     */
    public void requestClearAppCache() {
        if (DeviceUtils.isAndroid11OrLater()) {
            Intent intent = new Intent();
            intent.setAction("android.os.storage.action.CLEAR_APP_CACHE");
            startActivityForResult(intent, 11);
        }
    }

    /**
     * Maps a card to its result row. showScanResult looks up an existing row here before inflating
     * a new one.
     */
    public HashMap<ScanItemBase, LinearLayout> itemLayouts = new HashMap<>();


    /**
     * For each card, picks its parent view: the next containerIds slot when getPosition() is 0,
     * otherwise the view with that id. It then builds the card view with an ad callback, zeroes
     * the progress bar, registers the card's child views with styler and routes progress reports
     * to showStorageIncrease.
     */
    public final void styleCards() {
        if (styler != null) {
            styler.setApplyImmediately(true);
        }
        int index = 0;

        for (ScanItemBase c : cards) {
            ViewGroup viewGroup;
            if (c.getPosition() == 0) {
                c.setParentLayout((ViewGroup) findViewById(containerIds.get(index)));
                index++;
                viewGroup = c.createView(new TaskCallback() {
                    @Override
                    public void onAction() {
                        MainActivity2.this.showInterstitialAd();
                    }
                });
            } else {
                // Runs for every card with a fixed position, so R.id.cachecard becomes visible
                // whenever at least one such card exists. This includes the Android 11 branch,
                // which adds no AppCacheCard.
                findViewById(R.id.cachecard).setVisibility(View.VISIBLE);
                c.setParentLayout((ViewGroup) findViewById(c.getPosition()));
                viewGroup = c.createView(new TaskCallback() {
                    @Override
                    public void onAction() {
                        MainActivity2.this.showInterstitialAd();
                    }
                });
            }

            if (c.getProgressBar() != null) {
                c.getProgressBar().setProgress(0);
            }
            if (styler != null) {
                styler.addChildrenById(viewGroup, R.id.name);
                styler.addChildTargets(viewGroup, Color.parseColor("#282828"), Color.WHITE, R.id.num);
                styler.addChildrenById(viewGroup, R.id.clickablearea, R.id.screenshotpiccard);
                styler.addChildTargets(viewGroup, Color.parseColor("#689F38"), Color.WHITE, R.id.succ);
                styler.addChildTargets(viewGroup, Color.parseColor("#689F38"), Color.WHITE, R.id.cache_succ);
                styler.addChildTargets(viewGroup, Color.parseColor("#F4671E"), Color.WHITE, R.id.progress, R.id.infiniteprogress);
            }
            // Every card's progress report feeds the same shared "freed" counter.
            c.setListener(new ScanItemBase.ProgressListener() {
                @Override
                public void onProgress(long bytesVal) {
                    MainActivity2.this.showStorageIncrease(bytesVal);
                }
            });
        }
    }


    /**
     * LayoutInflater.inflate with a non-null root attaches the layout to the root and returns the
     * root. cacheCardContainer therefore holds contenttainer111 itself, not the inflated child.
     */
    public final void inflateCacheCard() {
        ViewGroup parent = findViewById(R.id.contenttainer111);
        LayoutInflater inflater = getLayoutInflater();

        cacheCardContainer = (ViewGroup) inflater.inflate(R.layout.cachecardfor11, parent);

        CardAnimator.bindSuccessCard(this, cacheCardContainer, styler);
    }

    public ViewGroup cacheCardContainer;
    /**
     * Number of scheduleStorageCheck polls started. Polling stops once it exceeds 15, giving at
     * most 16 polls per activity instance because it is never reset.
     */
    public int retryCount;

    /**
     * Request code 11 is the system cache-clear screen. On RESULT_OK it starts polling free space,
     * saves the clean time and switches the cache card to its cleaned state. Whatever the result,
     * it then offers an interstitial.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                scheduleStorageCheck();
                SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
                prefs.edit().putLong(lastCleanKey, System.currentTimeMillis()).apply();
                if (cacheCardContainer != null) {
                    CardAnimator.bindCleanedCard(this, cacheCardContainer, styler);
                }
            }
            // Show ad after cache clear action
            if (AdCacheManager.getCounter() >= 0) {
                if (interstitialAd1 != null) {
                    AdCacheManager.reset();
                    adsPending = true;
                    interstitialAd1.show(this);
                    interstitialAd1 = null;
                } else if (interstitialAd2 != null) {
                    AdCacheManager.reset();
                    adsPending = true;
                    interstitialAd2.show(this);
                    interstitialAd2 = null;
                } else if (interstitialAd3 != null) {
                    AdCacheManager.reset();
                    adsPending = true;
                    interstitialAd3.show(this);
                    interstitialAd3 = null;
                } else {
                    adsPending = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process instead of finishing the activity, so the thread pool and
        // any running scans stop with it.
        Process.killProcess(Process.myPid());
    }

    /**
     * Raised once per non-null card passed to showScanResult. The completion check compares it
     * with cards.size() - 2.
     */
    public int finishedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log("create");
        // An empty click listener still makes the view clickable, so it absorbs taps until
        // onLoadingComplete hides it.
        findViewById(R.id.thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Resets the launcher badge count; any exception is ignored so startup continues.
        try {
            BadgeUtils.setCount(this, 0);
        } catch (Exception ignored) {
        }
        installedPackages = getPackageManager().getInstalledPackages(0);
        // The baseline is taken only on Android 11 and later, matching requestClearAppCache, which
        // starts the code-11 flow that leads to scheduleStorageCheck.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            baselineFreeBytes = DeviceUtils.getTotalFreeBytes(this);
        }
        getSharedPreferences("setting", MODE_PRIVATE);


        // The increase bar stays hidden until showStorageIncrease gets its first positive value.
        findViewById(R.id.increasebar).setVisibility(View.GONE);


        // Containers for cards that have no fixed position of their own.
        containerIds.add(R.id.contenttainer1);
        containerIds.add(R.id.contenttainer2);
        containerIds.add(R.id.contenttainer3);
        containerIds.add(R.id.contenttainer4);
        containerIds.add(R.id.contenttainer5);
        containerIds.add(R.id.contenttainer6);
        containerIds.add(R.id.contenttainer7);
        containerIds.add(R.id.contenttainer8);
        created = true;
        initialized = true;
        addCards();
        styleCards();

        setupBackgroundTasks();
        maybeRequestReview();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                ScanItemBase card = cards.get(i);
                // Rebuild app cards once usage access has been granted.
                if (card instanceof AppTask && !(card instanceof ExcludedAppTask) && ((AppTask) card).needsUsagePermission() && !AppTask.usageAccessMissing(this)) {
                    card.getParentLayout().removeAllViews();
                    // Removing and reinserting at index i keeps the list size and the indices of
                    // the other cards, so the loop continues with the next card.
                    cards.remove(card);
                    AppTask newCard = addAppTask(i, installedPackages);
                    // The parent is set before createView, the same order styleCards uses.
                    newCard.setParentLayout((ViewGroup) findViewById(newCard.getPosition()));
                    ViewGroup view = newCard.createView(new TaskCallback() {
                        @Override
                        public void onAction() {
                            MainActivity2.this.showInterstitialAd();
                        }
                    });
                    newCard.setListener(new ScanItemBase.ProgressListener() {
                        @Override
                        public void onProgress(long bytes) {
                            AppLogger.log("storageIncreased" + bytes);
                            MainActivity2.this.showStorageIncrease(bytes);
                        }
                    });
                    if (styler != null) {
                        styler.setRecording(true);
                        styler.addChildrenById(view, R.id.name);
                        styler.addChildTargets(view, Color.parseColor("#282828"), Color.WHITE, R.id.num);
                        styler.addChildrenById(view, R.id.clickablearea, R.id.screenshotpiccard);
                        styler.addChildTargets(view, Color.parseColor("#689F38"), Color.WHITE, R.id.succ);
                        styler.addChildTargets(view, Color.parseColor("#689F38"), Color.WHITE, R.id.cache_succ);
                        styler.addChildTargets(view, Color.parseColor("#F4671E"), Color.WHITE, R.id.progress, R.id.infiniteprogress);
                    }
                    // The rebuilt card starts loading at once, unlike startup, where loading waits
                    // 5 seconds.
                    newCard.startLoading(executor);
                }
                // Same handling for excluded apps list.
                if (card instanceof ExcludedAppTask && ((ExcludedAppTask) card).needsUsagePermission() && !AppTask.usageAccessMissing(this)) {
                    card.getParentLayout().removeAllViews();
                    cards.remove(card);
                    ScanItemBase newCard = addPluginTask(i, installedPackages);
                    newCard.setParentLayout((ViewGroup) findViewById(newCard.getPosition()));
                    ViewGroup view = newCard.createView(new TaskCallback() {
                        @Override
                        public void onAction() {
                            MainActivity2.this.showInterstitialAd();
                        }
                    });
                    newCard.setListener(new ScanItemBase.ProgressListener() {
                        @Override
                        public void onProgress(long bytes) {
                            AppLogger.log("storageIncreased" + bytes);
                            MainActivity2.this.showStorageIncrease(bytes);
                        }
                    });
                    if (styler != null) {
                        styler.setRecording(true);
                        styler.addChildrenById(view, R.id.name);
                        styler.addChildTargets(view, Color.parseColor("#282828"), Color.WHITE, R.id.num);
                        styler.addChildrenById(view, R.id.clickablearea, R.id.screenshotpiccard);
                        styler.addChildTargets(view, Color.parseColor("#689F38"), Color.WHITE, R.id.succ);
                        styler.addChildTargets(view, Color.parseColor("#689F38"), Color.WHITE, R.id.cache_succ);
                        styler.addChildTargets(view, Color.parseColor("#F4671E"), Color.WHITE, R.id.progress, R.id.infiniteprogress);
                    }
                    newCard.startLoading(executor);
                }
            }

            for (int i = 0; i < cards.size(); i++) {
                ScanItemBase card = cards.get(i);
                // A checked card is unchecked and rescanned. A visible card is then hidden and
                // marked checked, so it rescans on the next restart. Example: visible=true and
                // checked=false skips the first test and ends as visible=false, checked=true.
                if (card.checked) {
                    card.checked = false;
                    card.startScan();
                }
                if (card.isVisible()) {
                    card.setVisible(false);
                    card.setChecked(true);
                }
            }


            AppLogger.logList("deleted", deletedPaths);

            for (int i = 0; i < cards.size(); i++) {
                ScanItemBase card = cards.get(i);
                // Every card receives the full list. It is cleared only after all cards have seen
                // it, so each path is delivered on one restart.
                card.collectPaths(deletedPaths);

            }

            deletedPaths.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Wall-clock time of the most recent onStop.
        lastStopTime = System.currentTimeMillis();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Blocks touch scrolling of the main list. It posts the remote-config setup to the main
     * thread, then after 5 s initialises the ad SDK and starts card loading. After 50 s it forces
     * onLoadingComplete.
     */
    public final void setupBackgroundTasks() {
        ScrollView scrollView = findViewById(R.id.scrolmain);
        // Returning true consumes every touch, so the user cannot scroll. showScanResult still
        // scrolls the view in code with fullScroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume touches so the user cannot scroll the list
                return true;
            }
        });
        adConfig = AdConfig.getInstance();
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here since onCreate calls this method.
        Handler mainHandler = new Handler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Defaults from R.xml.config are set before fetchAndActivate. The completion
                // listener is tied to this activity and does nothing.
                ConfigSettings settings = new ConfigSettings.Builder().build();
                adConfig.setConfigSettings(settings);
                adConfig.setDefaults(MainActivity2.this, R.xml.config);
                adConfig.fetchAndActivate().addOnCompleteListener(MainActivity2.this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {

                    }
                });
            }
        });
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(MainActivity2.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                        // Native and interstitial ads are requested only after MobileAds reports
                        // initialisation and only if ads are not disabled.
                        if (!MainActivity2.adsDisabled) {
                            MainActivity2.this.loadNativeAd();
                        }
                    }
                });
                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0.0F);

                // AppCacheCard is not started here. In the pre-Android-11 branch of addCards it is
                // registered as the app task's cacheCallback instead.
                for (ScanItemBase card : cards) {
                    if (!(card instanceof AppCacheCard)) {
                        card.startLoading(executor);
                    }
                }
            }
        }, 5000);
        mainHandler.postDelayed(new Runnable() {


            @Override
            public void run() {
                // Skips onLoadingComplete if the activity is already gone; otherwise it works as a
                // fallback when fewer results than expected arrive.
                if (!isDestroyed() && !isFinishing()) {
                    onLoadingComplete();
                }
            }

        }, 50000);

    }

    /**
     * Builds the native ad for R.id.nativeadcontainer, loads it and attaches it, then starts
     * interstitial loading. Interstitials are first requested only through this method.
     */
    public void loadNativeAd() {
        if (adsDisabled) return;
        nativeAdHelper = new NativeAdCard(
                this,
                R.id.nativeadcontainer,
                NativeAdCard.getAdUnitId(adConfig, 1),
                R.layout.nativeadbig,
                new NativeAdCard.NativeAdListener() {


                }
        );
        nativeAdHelper.load();
        nativeAdHelper.attachTo((ViewGroup) findViewById(R.id.nativeadcontainer));
        loadInterstitialAds();
    }

    /**
     * Requests slots 1 and 2 in parallel. Slot 3 is requested only from slot 2's failure callback.
     */
    public void loadInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                AdCacheManager.getInterstitialId(adConfig, 1),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd1 = ad;
                        AppLogger.log("ad1loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd1 = null;
                    }
                }
        );

        AdRequest adRequest2 = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                AdCacheManager.getInterstitialId(adConfig, 2),
                adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd2 = ad;
                        AppLogger.log("ad2loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd2 = null;
                        loadThirdInterstitialAd();
                    }
                }
        );
    }

    /**
     * Fallback request for slot 3. The slot is cleared on failure and not retried here.
     */
    public void loadThirdInterstitialAd() {
        AdRequest adRequest3 = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                AdCacheManager.getInterstitialId(adConfig, 3),
                adRequest3,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd3 = ad;
                        AppLogger.log("ad3loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd3 = null;
                    }
                }
        );
    }

    /**
     * Polls free space every 1000 ms and shows only the gain not yet counted: diff = totalFree -
     * baselineFreeBytes - increasedBytes. Example: baseline 10 GB, 300 MB already shown, free now
     * 10.5 GB gives 200 MB. The next poll at the same free space gives 0.
     */
    public void scheduleStorageCheck() {
        if (retryCount > 15) {
            return;
        }
        retryCount++;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Below API 26 the runnable does nothing and does not reschedule, so polling ends
                // after one tick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    long totalFree = DeviceUtils.getTotalFreeBytes(MainActivity2.this);
                    // Free space at or below the baseline is ignored.
                    if (totalFree > baselineFreeBytes) {
                        long diff = totalFree - baselineFreeBytes - increasedBytes;
                        if (diff > 0) {
                            showStorageIncrease(diff);
                        }
                    }
                    scheduleStorageCheck();
                }
            }
        }, 1000);
    }

    /**
     * Moves showScanResult onto the UI thread, since it changes views. This lets worker threads
     * report a finished card.
     */
    public void postScanResult(final ScanItemBase card) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showScanResult(card);
            }
        });
    }

    /**
     * Reuses the card's row from itemLayouts or inflates a new simpleitem row, hides its spinner
     * and shows either a size text or a success icon. New rows are appended to R.id.list, and the
     * list scrolls to the bottom. Every call, even with a null card, ends with the completion
     * check.
     */
    public void showScanResult(ScanItemBase card) {
        if (card != null) {
            boolean isNew = false;
            LinearLayout view = itemLayouts.get(card);
            if (view == null) {
                view = (LinearLayout) getLayoutInflater().inflate(R.layout.simpleitem, null);
                isNew = true;
            }
            view.findViewById(R.id.progress).setVisibility(View.GONE);
            String text = getResources().getText(card.getNameRes()).toString();
            AppLogger.log("scanend=" + text);

            // Counted even when an existing row is reused, so a second result for the same card
            // counts again.
            finishedCount++;
            ImageView imageView = view.findViewById(R.id.succ);
            if (card.getProgressData() != null) {
                long total = card.getProgressData().getSize();
                String formatted = FormatUtils.formatFileSize(this, total);
                // An AppTask row keeps its text visible even at 0 bytes, because the AppTask
                // branch below may fill it with a count.
                if (total != 0 || (card instanceof AppTask)) {
                    ((TextView) view.findViewById(R.id.size)).setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                } else {
                    ((TextView) view.findViewById(R.id.size)).setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
                ((TextView) view.findViewById(R.id.name)).setText(text);
                // Clipboard rows show an item count instead of a size. Example: count 3, size 0:
                // the branch above hides the text and shows the icon, then this branch sets "3",
                // shows it and hides the icon.
                if (!(card instanceof ClipboardCard)) {
                    ((TextView) view.findViewById(R.id.size)).setText(formatted);
                } else if (card.getProgressData().getCount() != 0) {
                    ((TextView) view.findViewById(R.id.size)).setText(card.getProgressData().getCount() + "");
                    ((TextView) view.findViewById(R.id.size)).setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                } else {
                    ((TextView) view.findViewById(R.id.size)).setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
                if (card instanceof AppTask) {
                    // Example: size 0 with 42 apps shows "42"; any non-zero size shows the
                    // formatted size instead.
                    if (card.getProgressData().getSize() == 0) {
                        ((TextView) view.findViewById(R.id.size)).setText(card.getProgressData().getCount() + "");
                    } else {
                        ((TextView) view.findViewById(R.id.size)).setText(formatted);
                    }
                }
            } else {
                ((TextView) view.findViewById(R.id.size)).setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }

            if (isNew) {
                ((ViewGroup) findViewById(R.id.list)).addView(view);
                ((ScrollView) findViewById(R.id.scrolmain)).fullScroll(View.FOCUS_DOWN);
            }
        }

        // Completion fires when the result count exactly equals two fewer than the number of
        // cards. Example: 20 cards trigger it on the 18th result.
        if (finishedCount == cards.size() - 2) {
            AppLogger.log("totalt=" + (System.currentTimeMillis() - startTime));
            onLoadingComplete();
        }
    }

    /**
     * Ignores zero or negative amounts. It animates the counter from the old total to the new one
     * with a "+ " prefix, then adds the amount. Example: total 100 plus 50 counts from 100 to 150
     * and stores 150.
     */
    public void showStorageIncrease(long bytesVal) {
        if (bytesVal > 0) {
            findViewById(R.id.increasebar).setVisibility(View.VISIBLE);
            new ScanItemBase.CountUpThread(this, (TextView) findViewById(R.id.increasetext),
                    increasedBytes, increasedBytes + bytesVal, "+ ").start();
            increasedBytes += bytesVal;
        }
    }

    /**
     * Called once when all scans have finished or the scan timeout has passed.
     */
    public void onLoadingComplete() {
        // Whichever trigger arrives first runs this body; later calls do nothing.
        if (!loadingFinished) {
            loadingFinished = true;
            // Offers an interstitial as scanning ends, then hides the thanks overlay one second
            // later.
            showInterstitialAd();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    findViewById(R.id.thanks).setVisibility(View.GONE);
                }

            }, 1000);


        }
    }


    /**
     * Counts app opens in "settings2" while no review has been requested. Launches 1 to 14 only
     * increment the count. On the 15th, "reviewed" is saved before the request, so the review is
     * asked for at most once even if the flow fails.
     */
    public void maybeRequestReview() {
        SharedPreferences prefs = getSharedPreferences("settings2", MODE_PRIVATE);
        if (prefs.getBoolean("reviewed", false)) return;
        int opens = prefs.getInt("open", 0) + 1;
        prefs.edit().putInt("open", opens).apply();

        if (opens < 15) return;
        prefs.edit().putBoolean("reviewed", true).apply();
        Log.d("aaa", "showreview");
        ReviewManager manager = ReviewManagerFactory.create(this);
        manager.requestReviewFlow().addOnCompleteListener(task -> launchReview(manager, task));
    }

    /**
     * Launches the review flow only when the request task succeeded; a failed request is silently
     * skipped.
     */
    private void launchReview(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            manager.launchReviewFlow(this, task.getResult());
        }
    }
}
