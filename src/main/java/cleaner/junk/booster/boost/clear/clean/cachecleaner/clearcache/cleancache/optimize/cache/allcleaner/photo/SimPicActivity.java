/*
 * Shows groups of similar pictures, lets the user check some of them, and deletes the checked ones
 * from disk and from MediaStore. The groups and a callback arrive through the static setPicData
 * before the activity is created, because onCreate builds the SimilarAdapter from picGroups and
 * flattens them into bitmaps. The adapter's checked items are the selection: the badge count, the
 * confirm-mode path grid and the delete list are all read from it, while the size shown in confirm
 * mode comes from the checked flags in bitmaps. The bottom card enters confirm mode, the confirm
 * button starts an AsyncTask that deletes in the background, and on completion a result panel is
 * revealed with a Lottie animation and the browsing layout is restored.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import config.AdConfig;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetra.cacheclean.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.blurry.ui.GridDividerDecoration;
import app.blurry.ui.ImageGroup;
import app.blurry.ui.ImagePathAdapter;
import app.blurry.ui.ScreenshotCard;
import app.blurry.ui.SelectionCountListener;
import app.blurry.ui.SimilarAdapter;
import app.blurry.ui.SizeUtils;

import app.storage.AppLogger;
import app.storage.FormatUtils;

import app.ads.AdCacheManager;
import app.ads.BannerAd;
import app.ads.NativeAdCard;

import badge.Badge;
import badge.BadgeBuilder;

import ui.ViewUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SimPicActivity extends MyActivity {

    /**
     * Flat list of every picture from every group. getSelectedSize sums its checked entries, and
     * it is rebuilt from the remaining groups after a delete.
     */
    public List<BitmapBO> bitmaps = new ArrayList();


    public RecyclerView similarList;
    /**
     * Built in onCreate from picGroups. Until then getSelectedPhotos returns an empty list and
     * getSelectedCount returns 0.
     */
    public SimilarAdapter similarAdapter;

    public RecyclerView selectedList;

    /**
     * Read-only three-column grid of the checked paths, filled by enterConfirmMode.
     */
    public ImagePathAdapter selectedAdapter;
    public Badge badge;


    @Override
    public int getLayoutId() {
        return R.layout.activity_simpic;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }


    @Override
    public void showResultView() {
        super.showResultView();
        setupViews();
        ViewUtils.attachTitleDivider(this, R.id.titlebarc, R.id.lv_similar_pic, R.id.titlediv);

    }

    /**
     * Stays null until the delayed initAds runs. The result screen checks for null or not loaded
     * before sizing the animation.
     */
    public NativeAdCard nativeAd;





    public static ScreenshotCard picCallback;


    public static List<ImageGroup> picGroups=new ArrayList<ImageGroup>();
    /**
     * Stored statically, so each call replaces the data for every later instance. It must run
     * before the activity starts, or onCreate builds the adapter from the previous or empty list.
     */
    public static void setPicData(List<ImageGroup> groups, ScreenshotCard analysisCallback) {
        picGroups = groups;
        SimPicActivity.picCallback = analysisCallback;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void revealView(View target, Animator.AnimatorListener listener) {

        // Below Lollipop nothing is revealed and the listener is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The circle grows from the bottom-right corner, with an end radius equal to the
                // view's diagonal, so it covers the whole view. A 1080x1920 view gives sqrt(1080²
                // + 1920²) ≈ 2203.
                Animator anim =
                ViewAnimationUtils.createCircularReveal(target, target.getWidth(), target.getHeight(), 0,
                        (float) Math.hypot(target.getWidth(), target.getHeight()));
                target.setVisibility(View.VISIBLE);
                target.setClickable(true);
                anim.setDuration(800);
                ((ViewGroup)target.getParent()).setVisibility(View.VISIBLE);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());

                anim.addListener(listener);
                anim.start();
            } catch (Exception e) {
                // If the reveal cannot be created, the view is shown at once and onAnimationEnd is
                // called with null, so the caller's completion steps still run. The listener in
                // deleteSelectedPhotos never reads that argument.
                target.setVisibility(View.VISIBLE);
                target.setClickable(true);
                ((ViewGroup)target.getParent()).setVisibility(View.VISIBLE);
                listener.onAnimationEnd(null);
            }
        }
    }




    /**
     * Checks or unchecks every picture through the adapter, pulses the clean button only when
     * checking, and then reads the new count back from the adapter for the badge.
     */
    public void applyAutoSelect(boolean isChecked) {

        if (similarAdapter != null) {

            similarAdapter.setAllChecked(isChecked);
        }

        if(isChecked)playCleanAnimation();
        updateBadge(getSelectedCount());


    }



    /**
     * True while the confirm screen is shown. onBackPressed uses it to return to browsing instead
     * of finishing.
     */
    public boolean confirmMode;

    public static SimilarAdapter getSimilarAdapter(SimPicActivity activity) {
        return activity.similarAdapter;
    }

    /**
     * Reverses the visibility changes made by enterConfirmMode.
     */
    public void exitConfirmMode() {
        confirmMode = false;
        findViewById(R.id.bottomcard).setVisibility(View.VISIBLE);
        findViewById(R.id.confirmbottom).setVisibility(View.INVISIBLE);
        findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
        findViewById(R.id.confirmbar).setVisibility(View.INVISIBLE);

        findViewById(R.id.selectedframe).setVisibility(View.GONE);
        findViewById(R.id.allframe).setVisibility(View.VISIBLE);
    }


    public static void updateBadgeOf(SimPicActivity activity, int selectedCount) {
        activity.updateBadge(selectedCount);

    }

    public static int getSelectedCountOf(SimPicActivity activity) {
        return activity.getSelectedCount();

    }

    /**
     * Runs on the AsyncTask worker thread. Each file is removed from disk, then the matching
     * MediaStore rows go in one batch; the rows leave the adapter afterwards, on the main thread.
     * Failures on either side are swallowed or only printed, so a failed delete does not stop the
     * rest.
     */
    public void deleteFiles() {
        // The selection is the adapter's checked items at the moment the worker runs.
        List<BitmapBO> selected = getSelectedPhotos();

        AppLogger.logList("selected", selected);

        if (selected != null) {

            for (BitmapBO image : selected) {
                // For a null entry the file stays null, so the log line records null and the loop
                // continues.
                File file=null;
                if (image != null) {
                    file = new File(image.getPicPath());
                    try {
                        file.delete();
                    }catch (Exception e){}
                }
                AppLogger.log("delete file="+file);
            }
            ArrayList<ContentProviderOperation> deleteOperations = new ArrayList();
            AppLogger.log("delete file begin");
            for (BitmapBO image : selected) {
                // Ids 0 and -1 get no MediaStore operation, so such pictures are only removed from
                // disk.
                if (image != null && image.getPicId()!=0 && image.getPicId()!=-1) {
                    deleteOperations.add(ContentProviderOperation.newDelete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            .withSelection(MediaStore.Images.Media._ID +" =? ", new String[]{image.getPicId()+""})
                            .build());
                }
            }
            AppLogger.log("delete file m");

            try {
                // All deletes go to MediaStore in one batch. With nothing queued, an empty batch
                // is applied.
                getContentResolver().applyBatch(MediaStore.AUTHORITY, deleteOperations);
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            AppLogger.log("delete file end");
        }
    }



    /**
     * Must only be reached from the confirm button, after enterConfirmMode has found at least one
     * picture selected.
     */
    public void deleteSelectedPhotos() {
        AdCacheManager.reset();
        new AsyncTask<Void,Void,Void>(){

            @Override
            public Void doInBackground(Void... params) {
                // picCallback is whatever setPicData last stored.
                picCallback.setVisible(true);
                // Clearing confirm mode here makes a back press after the delete finish the
                // activity.
                confirmMode=false;

                deleteFiles();
                return null;
            }


            @Override
            public void onPostExecute(Void aVoid) {
                // The adapter draws from these groups, so they change on the main thread.
                similarAdapter.removeItems(getSelectedPhotos());
                // The flat list is rebuilt from the groups as they are after removeItems. After
                // that, getSelectedSize only sees pictures that were not deleted.
                bitmaps.clear();
                // getPicGroups returns a raw List, hence the cast.
                for(ImageGroup gp : (List<ImageGroup>) getPicGroups()){
                    bitmaps.addAll(gp.getBitmaps());
                }
                // Posting to the view defers the reveal to a later pass of the main thread's
                // queue.
                findViewById(R.id.bigfileresult).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            revealView(findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    findViewById(R.id.deleteprogress).setVisibility(View.GONE);
                                    LottieAnimationView processView = findViewById(R.id.lottieviewresult);
                                    processView.setVisibility(View.VISIBLE);
                                    processView.setSpeed(1.7f);
                                    // With no loaded native ad, the animation is fixed at 300dp
                                    // square and centered. Otherwise its layout params are left
                                    // unchanged.
                                    if(nativeAd ==null|| !nativeAd.isLoaded()){
                                        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(FormatUtils.dpToPx(300,SimPicActivity.this),FormatUtils.dpToPx(300,SimPicActivity.this));
                                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        processView.setLayoutParams(params);
                                    }

                                    processView.playAnimation();
                                    findViewById(R.id.bottomcard).setVisibility(View.VISIBLE);
                                    findViewById(R.id.confirmbottom).setVisibility(View.INVISIBLE);
                                    findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
                                    findViewById(R.id.confirmbar).setVisibility(View.INVISIBLE);
                                    findViewById(R.id.selectedframe).setVisibility(View.GONE);
                                    findViewById(R.id.allframe).setVisibility(View.VISIBLE);
                                    // The deleted pictures were the selection, so the badge drops
                                    // to 0.
                                    updateBadgeOf(SimPicActivity.this, 0);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        } catch (Exception e) {
                            // Repeats the completion steps of onAnimationEnd, so the result screen
                            // and browsing layout appear even if the reveal throws.
                            findViewById(R.id.deleteprogress).setVisibility(View.GONE);
                            LottieAnimationView processView = findViewById(R.id.lottieviewresult);
                            processView.setVisibility(View.VISIBLE);
                            processView.setSpeed(1.7f);
                            if(nativeAd ==null|| !nativeAd.isLoaded()){
                                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(FormatUtils.dpToPx(300,SimPicActivity.this),FormatUtils.dpToPx(300,SimPicActivity.this));
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                processView.setLayoutParams(params);
                            }
                            processView.playAnimation();

                            findViewById(R.id.bottomcard).setVisibility(View.VISIBLE);
                            findViewById(R.id.confirmbottom).setVisibility(View.INVISIBLE);
                            findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
                            findViewById(R.id.confirmbar).setVisibility(View.INVISIBLE);
                            findViewById(R.id.selectedframe).setVisibility(View.GONE);
                            findViewById(R.id.allframe).setVisibility(View.VISIBLE);
                            updateBadgeOf(SimPicActivity.this, 0);
                        }
                    }
                });
            }
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                ((LottieAnimationView) findViewById(R.id.lottieviewresult)).setVisibility(View.INVISIBLE);
                // The progress view stays visible until the reveal finishes and the completion
                // steps hide it.
                findViewById(R.id.deleteprogress).setVisibility(View.VISIBLE);
                findViewById(R.id.confirmbottom).setVisibility(View.INVISIBLE);

            }
        }.execute();
    }

    public final void enterConfirmMode() {

        // With nothing selected, the screen stays in browse mode and the flag stays false.
        if (getSelectedCount() > 0) {
            confirmMode = true;
            findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
            findViewById(R.id.confirmbottom).setVisibility(View.VISIBLE);
            findViewById(R.id.titlebar).setVisibility(View.GONE);
            findViewById(R.id.confirmbar).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.confirmbarsize)).setText(FormatUtils.formatFileSize(this, getSelectedSize()));

            findViewById(R.id.selectedframe).setVisibility(View.VISIBLE);
            findViewById(R.id.allframe).setVisibility(View.GONE);
            List<String> data=new ArrayList<String>();
            for(BitmapBO img:getSelectedPhotos()){
                data.add(img.getPicPath());
            }

            // selectedAdapter is assigned in initSelectedList, which onCreate calls. This line
            // depends on that having run.
            selectedAdapter.setData(data);
        }
    }

    /**
     * Returns a new empty list rather than null before the adapter exists, so callers can iterate
     * without a check.
     */
    public final List<BitmapBO> getSelectedPhotos() {
        if(similarAdapter!=null )return similarAdapter.getCheckedItems();
        return new ArrayList<BitmapBO>();
    }

    /**
     * Adds getPicSize of each checked picture. With sizes 2000 (checked), 3000 (checked) and 500
     * (unchecked), the result is 5000. Returns 0 when nothing is checked.
     */
    public final long getSelectedSize() {
        long result = 0;
        for (BitmapBO img : bitmaps) {

            if (img.isChecked()) {
                result += img.getPicSize();
            }
        }
        return result;
    }

    public final int getSelectedCount() {
        if(similarAdapter!=null )return similarAdapter.getCheckedItems().size();
        return 0;
    }

    public static List getPicGroups() {
        return picGroups;
    }

    /**
     * Appends without clearing first, so a second call would duplicate entries. onCreate calls it
     * once, before applyAutoSelect(true), so the flag reset here happens before auto-select runs.
     */
    public final void collectAllBitmaps() {

        for(ImageGroup group:picGroups){

            bitmaps.addAll(group.getBitmaps());
        }


        for(BitmapBO img:bitmaps){
            img.setChecked(false);
        }
    }


    /**
     * The count listener keeps the badge in step with this grid and writes the formatted size or
     * the delete label into deletetext.
     */
    public final void initSelectedList() {

        int gridItemSize = SizeUtils.getScreenWidth(this) ;
        this.selectedAdapter =
                new ImagePathAdapter(this, gridItemSize) ;
        this.selectedAdapter.readOnly = true;

        selectedAdapter.setCountListener(new SelectionCountListener() {
            @Override
            public void onCountChanged( int count, String formattedSize) {
                AppLogger.log(" "+count+" size "+formattedSize);
               updateBadgeOf(SimPicActivity.this, count);
                TextView delete=findViewById(R.id.deletetext);
                if(count>0){

                    delete.setText(formattedSize);
                    delete.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                }else {

                    delete.setText(R.string.delete);
                    delete.setVisibility(View.GONE);
                }


            }
        });

        selectedList =
                (RecyclerView) this.findViewById(R.id.selectedlist) ;
        // Three columns, matching the column count given to the divider decoration.
        selectedList.setLayoutManager(
                new ShowBigFileActivity.WrapContenGridLayoutManager(this, 3)) ;
        selectedList.setHasFixedSize(true) ;

        selectedList.addItemDecoration(
                new GridDividerDecoration(this, 3, Color.BLACK)) ;

        selectedList.setAdapter(selectedAdapter);

    }

    public final void initAds() {

        // The Handler belongs to the main looper, so the ad setup runs on the UI thread about 50
        // ms after onCreate returns, not during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(SimPicActivity.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });
                // Ads are muted and set to zero volume before any ad is loaded.
                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0.0f);

                // Loads the native ad into adviewresult, the area that the result screen layout
                // checks.
                nativeAd = new NativeAdCard(SimPicActivity.this, R.id.adviewresult, NativeAdCard.getAdUnitId(AdConfig.getInstance(), 1), R.layout.nativeadbig, new NativeAdCard.NativeAdListener() {
                });
                nativeAd.load();

                BannerAd bannerAd = new BannerAd(SimPicActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", R.id.adcontainer,
                        AdSize.SMART_BANNER, (ViewGroup) findViewById(R.id.adcontainer).getParent(), true);
                bannerAd.load();

            }
        },50);

    }


    @Override
    public void onBackPressed() {
        // Back in confirm mode only returns to browsing. Otherwise it closes the activity.
        if(confirmMode){
            exitConfirmMode();
            confirmMode=false;
        }else{
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up right after super.onCreate, so the layout must already be set by
        // then.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        similarList = ((RecyclerView) findViewById(R.id.lv_similar_pic));
        similarList.setLayoutManager(new ShowBigFileActivity.WrapContentLinearLayoutManager(this));
        // Built from whatever setPicData stored last.
        similarAdapter = new SimilarAdapter(this, picGroups);
        similarAdapter.setOnCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The count is read back from the adapter instead of being tracked here, so it
                // matches the checked items exactly.
                int selectedCount = getSelectedCountOf(SimPicActivity.this);

                updateBadgeOf(SimPicActivity.this, selectedCount);
                if(isChecked){
                    playCleanAnimation();
                }
            }
        });

        similarList.setAdapter(similarAdapter);
        logSizes(picGroups);
        collectAllBitmaps();


        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConfirmMode(SimPicActivity.this);
            }
        });
        findViewById(R.id.doconfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedPhotos();
            }
        });

        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the adapter reports it is finished, OK only hides the result panel so the
                // user can keep working. After that, OK leaves the activity.
                if (!getSimilarAdapter(SimPicActivity.this).isFinishedState()) {
                    findViewById(R.id.bigfileresult).setVisibility(View.GONE);
                    findViewById(R.id.result).setVisibility(View.GONE);
                } else {
                    onBackPressed();
                }
            }
        });
        findViewById(R.id.cancelconfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitConfirmMode();
            }
        });

        SwitchCompat autoSelectSwitch = findViewById(R.id.autoselect);
        // The switch is set before its listener is attached, so this call does not fire
        // applyAutoSelect. The explicit call below does it once.
        autoSelectSwitch.setChecked(true);
        autoSelectSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
                        applyAutoSelect(isChecked);
                    }
                });
        applyAutoSelect(true);
        // Must precede any use of enterConfirmMode, which fills selectedAdapter.
        initSelectedList();

        initAds();


    }

    public static void startConfirmMode(SimPicActivity activity) {

        activity.enterConfirmMode();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Adds the group sizes into a running sum and formats it with two decimals. Nothing is
     * returned or stored.
     */
    public final void logSizes(List<ImageGroup> gps) {
        long sum=0;
        for(ImageGroup gp:gps){
            int count=gp.getBitmaps().size();
            sum+=gp.getSize();
            float size= sum/1024/1024;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String p = decimalFormat.format(size);
        }

    }


    public void playCleanAnimation() {

        // Scales up by 20% and back to the original size over 550 ms, as a short pulse.
        PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1.0f);
        PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.cleanbutton), pvhX1, pvhY1).setDuration(550).start();
    }

    /**
     * Creates the badge on first use, attached to badgecontainer at the bottom-start corner. Later
     * calls only set the color and the number.
     */
    public final void updateBadge(int selectedCount) {
        if(badge==null){
            badge=new BadgeBuilder(this);
            badge.setVisible(true);
            badge.setShowShadow(false);
            badge.setGravity(Gravity.START|Gravity.BOTTOM);
            badge.setOffset(0,0,true);

            badge.attachTo(findViewById(R.id.badgecontainer));

        }
        // orange badge background (#F4671E)
        badge.setColor(0xFFF4671E);
        badge.setNumber(selectedCount);

    }

}
