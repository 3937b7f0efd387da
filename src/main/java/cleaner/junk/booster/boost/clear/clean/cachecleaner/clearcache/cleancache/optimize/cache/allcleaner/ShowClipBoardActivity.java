/*
 * Shows the texts in the static clipTexts list as rows and lets the user wipe them and the system
 * clipboard with one tap. onCreate wires the buttons, sorts clipItems by descending size, and
 * builds the adapter through displayClips and setupAdapter, which also sets the badge count. It
 * then schedules ad loading. A tap on the bottom card, when clipTexts is not empty, runs
 * clearClipboardAndShowResult. That method marks the shared ClipboardCard visible, empties the
 * list, replaces the clipboard with an empty clip and reveals the result view with an animation.
 * clipTexts, clipItems and mainInstance are static, so their contents outlive any single activity
 * instance.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.animation.Animator;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.BannerAd;
import app.ads.NativeAdCard;
import badge.Badge;
import badge.BadgeBuilder;
import app.cache.ui.CacheItem;
import app.bigfile.list.ClipboardCard;
import config.AdConfig;
import app.storage.FormatUtils;
import ui.adapter.SimpleAutoAdapter;
import ui.recycler.BaseViewHolder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetra.cacheclean.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowClipBoardActivity extends MyActivity {
    /**
     * Handed to the adapter by displayClips. clearClipboardAndShowResult clears it and then
     * notifies the adapter, and its size drives the badge.
     */
    public  static List<CharSequence> clipTexts = new ArrayList<>();
    /**
     * Set visible after a clear. It may be null, which the clear path checks before using it.
     */
    public static ClipboardCard mainInstance;
    /**
     * Sorted largest first in onCreate but not shown by this screen's adapter, which lists
     * clipTexts.
     */
    public static List<CacheItem> clipItems = new ArrayList<CacheItem>();
    public RecyclerView recyclerView;

    public SimpleAutoAdapter clipAdapter;
    public NativeAdCard nativeAdHelper;
    public SimpleAutoAdapter listAdapter;

    @Override
    public void showResultView(){
        super.showResultView();
        this.setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_showapps;
    }

    public void closeScreen() {
        this.finish();
    }

    public void clearClipboard(){
        // If the clipboard service is missing, the clear is skipped. Any exception from the cast
        // or from setPrimaryClip is swallowed, so the result flow still continues.
        if (this.getSystemService(CLIPBOARD_SERVICE)!=null) {
            try {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
                // Setting an empty plain-text clip replaces whatever the clipboard held.
                ClipData clip = ClipData.newPlainText("", "");
                clipboard.setPrimaryClip(clip);
            }catch (Exception e){

            }
        }
    }

    public void bindClipItem(BaseViewHolder holder, CharSequence title, boolean updatePrintorGall) {
        final TextView  nameView=holder.getView(R.id.name);
        nameView.setText(title);
        final ViewGroup all2=holder.getView(R.id.all2);
        // Applies the shared styler to the row's all2 group, so every row gets the same styling.
        styler.applyToGroup(all2);
    }

    private  void clearClipboardAndShowResult(){
        if (mainInstance != null) {
            mainInstance.setVisible(true);
        }
        // The list is emptied before the adapter is notified, so the redraw shows no rows.
        clipTexts.clear();
        clipAdapter.notifyDataSetChanged();
        clearClipboard();

        final LottieAnimationView lottieviewresult = findViewById(R.id.lottieviewresult);
        // The animation view stays hidden during the reveal and is shown in onAnimationEnd, so it
        // only starts playing once the result view is fully revealed.
        lottieviewresult.setVisibility(View.INVISIBLE);
        revealView(findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // On API 22 and lower, the ad view is hidden while the reveal runs and shown again
                // when it ends.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    findViewById(R.id.adviewresult).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                final LottieAnimationView lottieviewresult = findViewById(R.id.lottieviewresult);
                lottieviewresult.setVisibility(View.VISIBLE);
                // If no native ad has loaded, the animation is resized to a 300 dp square centred
                // in its parent. Otherwise it keeps its layout size.
                if (nativeAdHelper==null||!nativeAdHelper.isLoaded()) {
                    final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FormatUtils.dpToPx(300.0f, ShowClipBoardActivity.this), FormatUtils.dpToPx(300.0f, ShowClipBoardActivity.this));
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    lottieviewresult.setLayoutParams(lp);
                }
                // Plays at 1.7 times normal speed, started only after the reveal has finished.
                lottieviewresult.setSpeed(1.7f);
                lottieviewresult.playAnimation();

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

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    private void loadAds() {
        // Posts to the Handler of the thread that calls onCreate, with a 50 ms delay, so ad setup
        // runs only after onCreate has returned.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Initialize the Mobile Ads SDK.
                MobileAds.initialize(ShowClipBoardActivity.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                // Ads play with sound muted and volume set to zero.
                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0.0f);
                // The native ad goes into adviewresult. Whether it has loaded is checked later in
                // onAnimationEnd to pick the animation's size.
                nativeAdHelper=new NativeAdCard(ShowClipBoardActivity.this,R.id.adviewresult, NativeAdCard.getAdUnitId(AdConfig.getInstance(),1),R.layout.nativeadbig,new NativeAdCard.NativeAdListener(){
                });
                nativeAdHelper.load();


                (new BannerAd(ShowClipBoardActivity.this, "ca-app-pub-0000000000000000/0000000000", R.id.subbottomad, AdSize.SMART_BANNER, (ViewGroup) findViewById(R.id.recycleview).getParent(), true)).load();

            }
        }, 50L);
    }

    @Override
    public void onBackPressed() {

        // Finishes the activity directly instead of calling super, just like the back and OK
        // buttons.
        closeScreen();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.recycleview);

        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty list does nothing, so the clear and the result animation run
                // only when there are texts to remove.
                if (clipTexts!=null&&clipTexts.size()>0) {
                    clearClipboardAndShowResult();
                }
            }
        });

        findViewById(R.id.searchbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
            }
        });

        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        this.findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        // Search and sort are hidden; the search button's handler, onSearch, has an empty body.
        findViewById(R.id.bottominfo).setVisibility(View.INVISIBLE);
        findViewById(R.id.searchbutton).setVisibility(View.INVISIBLE);
        findViewById(R.id.sort).setVisibility(View.INVISIBLE);


        // The compareSizes result is negated so the largest item comes first.
        Collections.sort(clipItems, new Comparator<CacheItem>() {
            @Override
            public int compare(CacheItem m1, CacheItem m2) {
                // Compare in reverse order for descending order
                int ret= compareSizes(m1.getSize(), m2.getSize());
                return -ret;
            }
        });

        // Builds the rows from clipTexts and sets the badge. loadAds runs last, after the views
        // exist, because the banner attaches to the recycleview's parent.
        displayClips(clipTexts);

        this.setTitleRes(R.string.clip);

        loadAds();
    }

    public SimpleAutoAdapter setupAdapter(List<CharSequence> items, RecyclerView recyclerView, final int[] filetypes){
        // Stored in clipAdapter as well as returned, so after displayClips both listAdapter and
        // clipAdapter refer to this one adapter. clearClipboardAndShowResult notifies it through
        // clipAdapter.
        clipAdapter = new SimpleAutoAdapter<CharSequence>(this, items) {
            @Override
            public int getItemType(int position) {
                // There is a single view type, so every row is inflated from clip_item.
                return 1;
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.clip_item;
            }



            @Override
            public void bindData(int position, BaseViewHolder holder, CharSequence item) {
                bindClipItem(holder,item,true);
            }
        };

        final RecyclerView recycleview = findViewById(R.id.recycleview);
        final ShowBigFileActivity.WrapContentLinearLayoutManager mLayoutManager = new ShowBigFileActivity.WrapContentLinearLayoutManager(this);
        recycleview.setLayoutManager(mLayoutManager);
        recycleview.setAdapter(clipAdapter);
        return clipAdapter;
    }

    private void onSearch(){

    }

    public void displayClips(List<CharSequence> clipitems) {

        listAdapter = setupAdapter(clipitems, (RecyclerView) findViewById(R.id.recycleview), new int[]{0});
        refreshBadgeCount();
    }

    private void refreshBadgeCount() {
        if (clipTexts!=null) {
            // A positive count shows the badge with that number. An empty list hides the badge and
            // removes deletetext from the layout with GONE.
            if (clipTexts.size()>0) {
                updateBadgeView(clipTexts.size());
            } else {
                updateBadgeView(0);
                findViewById(R.id.deletetext).setVisibility(View.GONE);
            }
        }
    }

    public Badge badge;

    private void updateBadgeView(int count) {
        // Built once, on the first call, and attached to badgecontainer at its bottom-start
        // corner; later calls only update it.
        if (badge == null) {
            badge = new BadgeBuilder(this);
            badge.setGravity(Gravity.BOTTOM | Gravity.START);
            badge.setOffset(0f, 0f, true);

            badge.attachTo(findViewById(R.id.badgecontainer));
        }
        if (count!=0) {
            badge.setVisible(true);
            // A colour with a full alpha byte, used whenever a count is shown.
            badge.setColor(0xfff4671e);
            badge.setNumber(count);
        } else {
            badge.setVisible(false);
            badge.setText("");
            // 0xffffff has a zero alpha byte, unlike the colour set when a count is shown.
            badge.setColor(0xffffff);
        }

    }

}
