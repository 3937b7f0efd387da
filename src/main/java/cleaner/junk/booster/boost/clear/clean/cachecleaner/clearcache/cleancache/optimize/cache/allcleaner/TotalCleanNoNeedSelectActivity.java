/*
 * Shows a confirmation page for a list of file items that a caller placed in static fields before
 * starting the activity, and deletes them when the bottom card is tapped. onCreate reads cleanType
 * to pick either a summary layer for thumbnail cleaning or a recycler list, sorts and prepares the
 * items, sets a count badge and schedules ad loading. A tap runs startDelete, which clears the
 * clipboard, deletes each non-excluded item's file off the main thread, stores a success time for
 * some clean types, and then calls showResult. showResult flags the shared scan tasks as cancelled
 * and reveals the result view with an animation. Leaving through back, the back button or the OK
 * button goes through closePage, which resets cleanType.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetra.cacheclean.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.NativeAdCard;
import app.ads.BannerAd;
import app.bigfile.list.ApkCard;
import scan.ApkTask;
import scan.CacheTask;
import scan.FileOps;
import scan.JunkTask;
import scan.ThumbTask;
import app.storage.FormatUtils;
import app.storage.AppLogger;
import badge.Badge;
import badge.BadgeBuilder;
import ui.recycler.BaseViewHolder;
import thumbnail.ImageLoader;
import thumbnail.ThumbnailCallback;
import ui.adapter.SimpleAutoAdapter;
import filecolors.FileTypeColors;
import config.AdConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TotalCleanNoNeedSelectActivity extends MyActivity {
    /**
     * Shared with the launching code through setData. Deletion iterates a copy of it, and onCreate
     * sends the user to MainActivity2 when it is null.
     */
    public static List<BigFileItem> selectedItems = new ArrayList<>();
    /**
     * Selects the page mode. "thumb" shows the summary layer, and "tmp", "log", "empty" and
     * "thumb" also get a success time stored after deleting. closePage overwrites it with a value
     * that matches none of these.
     */
    public static String cleanType;
    public static ScanItemBase cleanerController;
    public Handler mainHandler = new Handler();
    public int[] colors = new int[]{-765666,
            -10066177,
            -44462, -688361, -9920712, -13395457, -8497214};
    public Handler delayHandler = new Handler();
    /**
     * Read only in thumb mode, where its formatted value becomes the final text of the size view.
     */
    public static long totalSize;
    public SharedPreferences prefs;

    public static String thumbPath, thumbPath2;

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_showapps;
    }


    /**
     * Static handles to scan tasks. showResult only sets their cancelled flag and skips any that
     * are null.
     */
    public static JunkTask junkTask;
    public static ApkTask apkTask;
    public static CacheTask cacheTask;
    public static ThumbTask thumbTask;
    public static FileOps fileOps;
    public Badge badge;

    /**
     * Must run before the activity is created, because onCreate reads both fields. Passing null
     * items makes onCreate redirect and finish.
     */
    public static void setData(List<BigFileItem> items, ScanItemBase controller) {
        selectedItems = items;
        cleanerController = controller;

    }

    /**
     * Runs after deletion ends. The animation view stays hidden until the reveal animation of the
     * result panel has finished.
     */
    public void showResult() {
        cleanDone = true;
        // stop any task that may still be running
        if (junkTask != null) junkTask.cancelled = true;
        if (apkTask != null) apkTask.cancelled = true;
        if (cacheTask != null) cacheTask.cancelled = true;
        if (thumbTask != null) thumbTask.cancelled = true;
        if (fileOps != null) fileOps.cancelled = true;


        findViewById(R.id.lottieviewresult).setVisibility(View.INVISIBLE);
        revealView(findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                final LottieAnimationView lottieAnimationView = findViewById(R.id.lottieviewresult);
                lottieAnimationView.setVisibility(View.VISIBLE);
                // While the native ad is still missing or not loaded, the animation gets a fixed
                // 300 by 300 dp size centred in its parent. A loaded ad leaves the layout size
                // unchanged.
                if (adSettings == null || !adSettings.isLoaded()) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            FormatUtils.dpToPx(300, TotalCleanNoNeedSelectActivity.this),
                            FormatUtils.dpToPx(300, TotalCleanNoNeedSelectActivity.this));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    lottieAnimationView.setLayoutParams(params);
                }
                lottieAnimationView.setSpeed(1.7f);
                lottieAnimationView.playAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    public void closePage() {
        // The reset keeps a later launch that does not set cleanType from opening in thumb mode or
        // storing a success time.
        cleanType = "aaa";
        finish();
    }

    public static void runDelete(final TotalCleanNoNeedSelectActivity activity) {
        activity.startDelete();
    }

    /**
     * Reset in onCreate and set only by showResult.
     */
    public boolean cleanDone;

    public final void startDelete() {
        // Taken now, since closePage may change the shared cleanType before the delete ends.
        final String type = cleanType;
        // The clipboard is emptied before deleting starts, whatever the clean type is.
        clearClipboard();
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                findViewById(R.id.lottieviewresult).setVisibility(View.INVISIBLE);
                findViewById(R.id.deleteprogress).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
            }

            @Override
            public Void doInBackground(Void... params) {
                // Iterating a copy means a change to the static list during the loop cannot break
                // the iteration.
                ArrayList<BigFileItem> copyOf = new ArrayList<>();
                copyOf.addAll(selectedItems);
                for (BigFileItem bigFile : copyOf) {
                    boolean deleted = false;
                    // Null and excluded items are skipped. A failed delete is only logged, and its
                    // item stays in the list.
                    if (bigFile != null && !bigFile.excluded) {
                        File file = new File(bigFile.getPath());
                        try {
                            // File.delete returns false instead of throwing for a missing file or
                            // a non-empty directory. The catch covers exceptions such as a denied
                            // security check.
                            deleted = file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AppLogger.log("delete files=" + bigFile + " success=" + deleted);
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The time is stored even when some deletions failed. For example, type "log"
                // writes the key "lastcleansucclog".
                if ("tmp".equals(type) || "log".equals(type) || "empty".equals(type) || "thumb".equals(type))
                    prefs.edit().putLong("lastcleansucc" + type, System.currentTimeMillis()).apply();

                // Skipping showResult when the activity is finishing avoids animating views of a
                // page that is closing.
                if (!isFinishing()) {
                    showResult();
                }

            }
        }.execute();

    }

    public void clearClipboard() {
        if (getSystemService(CLIPBOARD_SERVICE) != null) {
            try {
                // The primary clip is replaced with empty plain text, and any failure while
                // setting it is ignored.
                ClipData clip = ClipData.newPlainText("", "");
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(clip);

            } catch (Exception e) {
            }
        }
    }


    /**
     * Fills one row from an item. Each view is looked up by id and skipped when absent, because
     * the three row layouts contain different views.
     */
    public void bindItem(BaseViewHolder holder, final BigFileItem bigFile) {
        final TextView nameView = holder.getView(R.id.name);

        if (nameView != null) {
            // APK rows show the label, which prepareItems parses before the list is built. Other
            // rows show the file name.
            if (bigFile.isApk()) {
                nameView.setText(bigFile.getLabel());
            } else
                nameView.setText(bigFile.getName());

        }
        TextView sizeView = holder.getView(R.id.size);
        // Clip rows get no size text.
        if (sizeView != null) if (!bigFile.isClip()) {
            sizeView.setText("" + bigFile.getSizeText(this));

        }
        TextView dateView = holder.getView(R.id.date);
        if (dateView != null) dateView.setText(bigFile.getDateText());


        ImageView icon = holder.getView(R.id.icon);
        if (icon != null) {

            // These checks run in order, so a later match replaces an icon set by an earlier one.
            if (bigFile.isTmp()) icon.setImageResource(R.drawable.tmp);
            if (bigFile.isLog()) icon.setImageResource(R.drawable.log);
            if (bigFile.isEmptyFolder()) icon.setImageResource(R.drawable.emptyfoldeforlist);

            // The old bitmap is cleared first so a recycled row does not show the previous item's
            // icon while the thumbnail loads asynchronously.
            if (bigFile.isApk()) {
                icon.setImageBitmap(null);
                ImageLoader.loadThumbnail(this,
                        icon,
                        false, bigFile, 0, new ThumbnailCallback() {
                            @Override
                            public void onLoaded() {

                            }

                            @Override
                            public void onFailed() {

                            }
                        }, mainHandler);
            }
        }
        TextView pathView = holder.getView(R.id.path);
        if (pathView != null) pathView.setText(bigFile.getPath());
        View extentionView = holder.getView(R.id.extention);
        if (extentionView != null) extentionView.setVisibility(View.VISIBLE);
        TextView extensionTv = holder.getView(R.id.fileextension);
        if (extensionTv != null) {
            extensionTv.setText(bigFile.getExtension());
            extensionTv.setVisibility(View.VISIBLE);
            // The badge background colour comes from the extension, with a corner radius of 10 px.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(FileTypeColors.getColor(this, bigFile.getExtension()));
            shape.setCornerRadius(10);

            extensionTv.setBackground(shape);

        }

        ViewGroup all = holder.getView(R.id.all2);

        // Registers the row's views with the inherited styler. The path target is added while
        // recording is switched off, and recording is switched back on afterwards.
        styler.applyToGroup(all);
        styler.addVisibilityTargetIn(true, false, all, R.id.div);
        styler.setRecording(false);
        styler.addPathTarget(all, R.id.path);
        styler.setRecording(true);
    }


    /**
     * Builds the adapter over the given list itself, so it is the list the rows are bound from.
     */
    public SimpleAutoAdapter setupList(List<BigFileItem> appResultItems, RecyclerView recycleview) {
        SimpleAutoAdapter itemAdapter = new SimpleAutoAdapter<BigFileItem>(this,
                appResultItems) {
            @Override
            public int getItemType(int position) {
                // Types are 2 for an empty folder, 3 for a clip and 1 otherwise; getLayoutId
                // must map the same numbers to layouts.
                if (appResultItems.get(position).isEmptyFolder()) return 2;
                if (appResultItems.get(position).isClip()) return 3;
                return 1;
            }

            @Override
            public int getLayoutId(int type) {
                if (type == 2)
                    return R.layout.emptyfolder_item;
                if (type == 3)
                    return R.layout.clip_item_fortotalclean;

                return R.layout.bigfile_tmp_item;

            }

            @Override
            public void bindData(int position, BaseViewHolder holder, BigFileItem item) {
                bindItem(holder, item);
            }
        };
        // Uses the wrap-content layout manager from ShowBigFileActivity instead of the stock
        // linear one.
        recycleview.setLayoutManager(new ShowBigFileActivity.WrapContentLinearLayoutManager(this));
        recycleview.setAdapter(itemAdapter);
        return itemAdapter;
    }

    /**
     * The badge is created and attached once, on the first call. Later calls only update its
     * colour and number.
     */
    public final void showBadge(int count) {
        if (badge == null) {
            badge = new BadgeBuilder(this);
            badge.setShowShadow(true);
            badge.setExactMode(false);
            badge.setGravity(Gravity.BOTTOM | Gravity.START);
            badge.attachTo(findViewById(R.id.badgecontainer));  //attach to target view
        }
        badge.setColor(-760034);
        badge.setNumber(count);
    }

    /**
     * Parses APK details for APK items before the list exists, so the first bind can read the
     * label. A parse failure is ignored and the item is still listed.
     */
    public void prepareItems(List<BigFileItem> selectedItems) {
        for (BigFileItem item : selectedItems) {
            if (item.isApk()) {
                try {
                    ApkCard.parseApkInfo(this, item, item.getPath());
                } catch (Exception e) {

                }
            }

        }
        setupList(selectedItems, (RecyclerView) findViewById(R.id.recycleview));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Guards against a launch without setData, for example after the static field was set to
        // null.
        if (selectedItems == null) {
            startActivity(new Intent(this, MainActivity2.class));
            finish();
            return;
        }
        Intent data = getIntent();
        // Thumb mode hides the list and shows size and path summaries. The recycler is still
        // filled further down.
        if ("thumb".equals(cleanType)) {
            findViewById(R.id.thumbnaillayer).setVisibility(View.VISIBLE);
            findViewById(R.id.recyclecontainer).setVisibility(View.GONE);
            TextView sizeView = findViewById(R.id.thumbsize);
            TextView pathView = findViewById(R.id.thumbpath);
            TextView path2View = findViewById(R.id.thumbpath2);
            styler.addRootChildren(R.id.thumbsize);
            styler.addChildTargets(null, Color.BLACK, Color.WHITE, R.id.thumbsize);
            styler.addChildTargets(null, -13421773, -1118482, R.id.thumbpath,
                    R.id.thumbpath2);
            // This text is replaced at the end of the branch by totalSize, so the size shown comes
            // from totalSize.
            sizeView.setText(data.getStringExtra("thumbsize"));
            // Each path view is hidden when its static path is null or empty.
            if (!TextUtils.isEmpty(thumbPath))
                pathView.setText(thumbPath);
            else
                pathView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(thumbPath2))
                path2View.setText(thumbPath2);
            else
                path2View.setVisibility(View.GONE);
            sizeView.setText(FormatUtils.formatFileSize(this, totalSize));


        } else {
            findViewById(R.id.thumbnaillayer).setVisibility(View.GONE);
            findViewById(R.id.recyclecontainer).setVisibility(View.VISIBLE);
        }
        cleanDone = false;

        // Holds the success times written after deleting.
        prefs = getSharedPreferences("setting", MODE_PRIVATE);

        setTextValue(R.id.title, "");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closePage();
            }
        });

        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closePage();
            }
        });

        // The bottom card is the only trigger for deletion. onPreExecute hides it once deletion
        // starts.
        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                runDelete(TotalCleanNoNeedSelectActivity.this);
            }
        });
        // Items are sorted in place before binding, so the static list keeps the sorted order.
        BigFileItem.sort(selectedItems, 0);
        prepareItems(selectedItems);

        if (selectedItems != null)
            showBadge(selectedItems.size());
        // In thumb mode the badge shows zero instead of the item count. showBadge has already
        // created it, because selectedItems was checked for null above.
        if ("thumb".equals(cleanType)) {
            badge.setNumber(0);
        }
        // Ads are requested last, so the page is built before any ad code runs.
        loadAds();
    }

    /**
     * Hides the search and sort controls on the result view before setupViews runs.
     */
    @Override
    public void showResultView() {
        super.showResultView();
        findViewById(R.id.searchbutton).setVisibility(View.INVISIBLE);
        findViewById(R.id.sort).setVisibility(View.INVISIBLE);
        setupViews();


    }

    /**
     * The 50 ms delay posts the ad work to the looper of the thread that calls it, here the main
     * thread from onCreate, so it runs after onCreate has returned.
     */
    public final void loadAds() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(TotalCleanNoNeedSelectActivity.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0);
                // adSettings is assigned only here. Until then showResult sees null and sizes the
                // animation itself.
                adSettings = new NativeAdCard(TotalCleanNoNeedSelectActivity.this,
                        R.id.adviewresult, NativeAdCard.getAdUnitId(AdConfig.getInstance(), 1),
                        R.layout.nativeadbig, new NativeAdCard.NativeAdListener() {
                });
                adSettings.load();
                // The banner is added to the parent of the subbottomad view and tagged with the
                // "common" placement.
                BannerAd bannerAd = new BannerAd(TotalCleanNoNeedSelectActivity.this, "ca-app-pub-0000000000000000/0000000000", R.id.subbottomad, AdSize.SMART_BANNER, (ViewGroup) findViewById(R.id.subbottomad).getParent(), true);
                bannerAd.setPlacement("common");
                bannerAd.load();
            }
        }, 50);
    }

    /**
     * Read by showResult to decide how to size the result animation.
     */
    public NativeAdCard adSettings;

    /**
     * Back goes through closePage so that cleanType is reset here as well.
     */
    @Override
    public void onBackPressed() {
        closePage();
    }
}
