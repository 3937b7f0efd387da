/*
 * Shows the files found by one cleaning category and deletes all of them with a single tap, with
 * no per-item selection. Callers fill the static fields through setCleanType, setFiles, thumbPath,
 * thumbPath2 and totalSize before starting the screen, and onCreate reads them. If the category or
 * list is missing, onCreate sends the user to MainActivity2 instead. Tapping the bottom card runs
 * deleteFiles on an AsyncTask, which may store a success timestamp and then calls showResult to
 * reveal the result layout and its animation. The "thumb" type shows a summary panel in place of
 * the list, and ads load 50 ms after creation.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import config.AdConfig;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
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

import app.bigfile.list.ExternalStorageCacheScan;
import app.bigfile.list.LogCacheScan;
import app.bigfile.list.TempFileCleanConfig;
import app.bigfile.list.ThumbnailCleanConfig;

import app.ads.AdCacheManager;
import app.ads.BannerAd;
import app.ads.NativeAdCard;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetra.cacheclean.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import badge.Badge;
import badge.BadgeBuilder;

import app.storage.AppLogger;
import app.storage.FormatUtils;

import ui.recycler.BaseViewHolder;

import filecolors.FileTypeColors;

import ui.adapter.SimpleAutoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonCleanNoNeedSelectActivity extends MyActivity
{

  /**
   * Runs the parent's result view first, then hides the search and sort controls before calling
   * setupViews.
   */
  @Override
  public void showResultView()
  {
    super.showResultView();
    findViewById(R.id.searchbutton).setVisibility(View.INVISIBLE);
    findViewById(R.id.sort).setVisibility(View.INVISIBLE);
    setupViews();
  }

  /**
   * Static and shared by every instance; compared against "tmp", "log", "empty" and "thumb" in
   * onCreate and after deletion, and replaced in finishScreen.
   */
  public static String cleanType;
  public SharedPreferences preferences;
  public Handler handler = new Handler();
  /**
   * False from onCreate until showResult runs after a deletion.
   */
  public boolean cleaned;
  

  @Override
  public int getLayoutId()
  {
    return R.layout.bigfile_showapps;
  }

  @Override
  public boolean hasTitleBar()
  {
    return false;
  }
  
  /**
   * Static list shared across launches; setFiles replaces the reference itself, so the caller's
   * list is the one that gets sorted, shown and deleted.
   */
  public static List<BigFileItem> bigFiles = new ArrayList<>();

  /**
   * Used only in "thumb" mode, where each path view is hidden when its text is null or empty;
   * totalSize becomes the size text.
   */
  public static   String thumbPath;
  public static   String thumbPath2;
  public static  long totalSize;


  /**
   * Decides the title, each row's icon and the row layout, and is marked checked once deletion
   * finishes.
   */
  public static ScanItemBase currentCategory;
  public static void setCleanType(String cleantype)
  {
    CommonCleanNoNeedSelectActivity.cleanType = cleantype;
  }
  /**
   * Must be called before the activity starts; if either argument is null, onCreate redirects to
   * MainActivity2.
   */
  public static void setFiles(List<BigFileItem> files,ScanItemBase category)
  {
    CommonCleanNoNeedSelectActivity.bigFiles = files;
    currentCategory = category;
  }
  
  
  /**
   * Marks the screen and category as cleaned, then reveals the result layout with an animation
   * whose listener sequences the views. On API 22 and below, the result ad view is hidden while
   * the reveal starts and shown again when it ends.
   */
  public void showResult()
  {
    
    cleaned = true;
    currentCategory.checked = true;
    findViewById(R.id.lottieviewresult).setVisibility(View.INVISIBLE);
    
    View resultlayout = findViewById(R.id.bigfileresult);
    revealView(resultlayout, new Animator.AnimatorListener()
      {

        @Override
        public void onAnimationStart(Animator animation)
        {
          if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
            findViewById(R.id.adviewresult).setVisibility(View.INVISIBLE);
          }
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
          findViewById(R.id.deleteprogress).setVisibility(View.GONE);
          LottieAnimationView resultLottieAnimationView =findViewById(R.id.lottieviewresult);
          resultLottieAnimationView.setVisibility(View.VISIBLE);
          // Without a loaded native ad, the animation is resized to a centered 300x300 dp square
          // to fill the space the ad would take; nativeAd stays null until the delayed loadAds
          // runnable has run.
          if(nativeAd==null ||!nativeAd.isLoaded()){
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(FormatUtils.dpToPx(300, CommonCleanNoNeedSelectActivity.this),FormatUtils.dpToPx(300,CommonCleanNoNeedSelectActivity.this));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            resultLottieAnimationView.setLayoutParams(params);
          }
          resultLottieAnimationView.setSpeed(1.7F);
          resultLottieAnimationView.playAnimation();
          if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
            findViewById(R.id.adviewresult).setVisibility(View.VISIBLE); 
          }
        }
        
        @Override
        public void onAnimationCancel(Animator animation)
        {
        }
        
        @Override
        public void onAnimationRepeat(Animator animation)
        {
        }
        
      });
  }

  /**
   * Resets cleanType to a value matching none of the type strings checked here, so a later launch
   * without setCleanType is not treated as "thumb" or given a timestamp.
   */
  public void finishScreen(){
    cleanType = "aaa";
    this.finish();
  }
  

  public  int[] colors = new int[]{-765666,-10066177,-44462,-688361,-9920712,-13395457,-8497214};
  public NativeAdCard nativeAd;

  //region Delete files
  public final void deleteFiles()
  {
    // The interstitial counter is reset when deletion starts.
    AdCacheManager.reset();
    // onPreExecute runs on the UI thread and swaps the animation and bottom card for the progress
    // view. doInBackground deletes the files off the UI thread, and onPostExecute returns to the
    // UI thread.
    AsyncTask<Void,Void,Void> task=new AsyncTask<Void,Void,Void>(){
      

      @Override
      protected Void doInBackground(Void[] params)
      {
        // Iterates over a snapshot of bigFiles taken when the task starts.
        ArrayList<BigFileItem> fileItems = new ArrayList<>();
        fileItems.addAll(bigFiles);
        for (BigFileItem file : fileItems)
        {
          // Null entries are skipped. A failed delete, whether it returns false or throws, is only
          // logged and the loop continues, so the result screen appears even when nothing was
          // removed.
          if (file != null)
          {
            File f= new File(file.getPath());
            boolean deleted=false;
           
            try{
              deleted=f.delete();
            }catch(Exception e){e.printStackTrace();}
            AppLogger.log("delete files="+file+" success="+deleted);
          }
        }
        return null;
      }

      @Override
      protected void onPreExecute()
      {
        super.onPreExecute();
        findViewById(R.id.lottieviewresult).setVisibility(View.INVISIBLE);
        findViewById(R.id.deleteprogress).setVisibility(View.VISIBLE);
        findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
      }

      @Override
      protected void onPostExecute(Void result)
      {
        // Writes the current time under "lastcleansucc" plus the type, for example
        // "lastcleansucctmp"; any other type stores nothing. The value is written however many
        // deletes succeeded.
        if ("tmp".equals(cleanType) || "log".equals(cleanType) || "empty".equals(cleanType)||"thumb".equals(cleanType))
        {
          preferences.edit().putLong("lastcleansucc" + cleanType, System.currentTimeMillis()).apply();
        }
        
        // The user may have left with back during the background work; in that case the result
        // views are not touched.
        if(!isFinishing()){
          showResult();
        }
      }
    };
    task.execute();
  }
  //endregion

  public void bindFileItem(BaseViewHolder viewHolder, BigFileItem item)
  {
    TextView nameView =  viewHolder.getView(R.id.name);
    if (nameView != null)
    {
      nameView.setText(item.getName());
    }
    TextView size = viewHolder.getView(R.id.size);
    if (size != null)
    {
      size.setText(item.getSizeText(this) + "");
    }
    TextView date = viewHolder.getView(R.id.date);
    if (date != null)
    {
      date.setText(item.getDateText());
    }
    ImageView icon = viewHolder.getView(R.id. icon);
    if (icon != null)
    {
      // The icon follows the category's class; any other category leaves the icon as the layout
      // provides it.
      if (currentCategory instanceof TempFileCleanConfig)
      {
        icon.setImageResource(R.drawable.tmp);
      }
      else if (currentCategory instanceof LogCacheScan)
      {
        icon.setImageResource(R.drawable.log);
      }
      else if (currentCategory instanceof ExternalStorageCacheScan)
      {
        icon.setImageResource(R.drawable.emptyfoldeforlist);
      }
      else if (currentCategory instanceof ThumbnailCleanConfig)
      {
        icon.setImageResource(R.drawable.thumbnail);
      }
    }
    TextView path = viewHolder.getView(R.id.path);
    if (path != null)
    {
      path.setText(item.getPath());
    }

    View extentionHolder = viewHolder.getView(R.id.extention);
    if(extentionHolder!=null){
      extentionHolder.setVisibility(View.VISIBLE);
    }
    TextView extension = viewHolder.getView(R.id.fileextension);
    if (extension != null)
    {
      extension.setText(item.getExtension());
      extension.setVisibility(View.VISIBLE);
      // The extension label gets a rounded background coloured by FileTypeColors for that
      // extension.
      GradientDrawable background = new GradientDrawable();
      background.setColor(FileTypeColors.getColor(this, item.getExtension()));
      background.setCornerRadius(10);
      extension.setBackground(background);
    }
    ViewGroup children = viewHolder.getView(R.id.all2);
    styler.applyToGroup(children);
    styler.setRecording(false);
    styler.addPathTarget(children, R.id.path);
    styler.setRecording(true);
    
  }

  @Override
  public void onBackPressed()
  {
    finishScreen();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The static state may be absent, for example when this screen is created without setFiles
    // being called first; the guard returns before any view lookups.
    if(currentCategory==null || bigFiles==null){
      startActivity(new Intent(this,MainActivity2.class));
      finish();
      return;
    }
    Intent i=getIntent();
    // "thumb" mode hides the list and shows the size and up to two paths in a separate panel.
    if("thumb".equals(cleanType)){
      findViewById(R.id.thumbnaillayer).setVisibility(View.VISIBLE);
      findViewById(R.id.recyclecontainer).setVisibility(View.GONE);
      TextView size= findViewById(R.id.thumbsize);
      TextView path=findViewById(R.id.thumbpath);
      TextView path2=findViewById(R.id.thumbpath2);
      styler.addRootChildren(R.id.thumbsize);
      styler.addChildTargets(null, Color.BLACK, Color.WHITE, R.id.thumbsize);
      styler.addChildTargets(null, 0xff333333,0xffeeeeee,R.id.thumbpath,R.id.thumbpath2);
     size.setText(i.getStringExtra("thumbsize"));
      if(!TextUtils.isEmpty(thumbPath)){
        path.setText(thumbPath);
      }else{
        path.setVisibility(View.GONE);
      }
      if(!TextUtils.isEmpty(thumbPath2)){
        path2.setText(thumbPath2);
      }else{
        path2.setVisibility(View.GONE);
      }
      // Overwrites the "thumbsize" extra set above, so the displayed size always comes from
      // totalSize.
      size.setText(FormatUtils.formatFileSize(this,totalSize));
      
    }else{
      findViewById(R.id.thumbnaillayer).setVisibility(View.GONE);
      findViewById(R.id.recyclecontainer).setVisibility(View.VISIBLE);
    }
    cleaned = false;
    preferences = getSharedPreferences("setting", MODE_PRIVATE);
    setTextRes(R.id.title, currentCategory.nameResId);
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View view)
        {
          finishScreen();
        }
      });
    findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View view)
        {
          finishScreen();
        }
      });
    // Starts deletion; onPreExecute then makes this card invisible.
    findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View view)
        {
          CommonCleanNoNeedSelectActivity.this.deleteFiles();
        }
      });
    // Sorts with mode 0 before the adapter is built, so rows appear in that order.
    BigFileItem.sort(bigFiles,0);
    showFiles( bigFiles);
    if(bigFiles!=null){
      updateBadge(bigFiles.size());
    }
    // In "thumb" mode the list is hidden, so the badge is forced to 0 instead of the item count.
    if("thumb".equals(cleanType)){
      badge.setNumber(0);
    }
    loadAds();
    
  }
  /**
   * Defers ad work by 50 ms on a new main-thread Handler. It initializes MobileAds, mutes app
   * audio, then loads a native ad into adviewresult and a banner into subbottomad's parent.
   */
  public final void loadAds(){
    new Handler().postDelayed(new Runnable(){

        @Override
        public void run()
        {
          MobileAds.initialize(CommonCleanNoNeedSelectActivity.this, new OnInitializationCompleteListener() {
              @Override
              public void onInitializationComplete(InitializationStatus  status) {
                
              }
            });
          MobileAds.setAppMuted(true);
          MobileAds.setAppVolume(0);
          nativeAd = new NativeAdCard(CommonCleanNoNeedSelectActivity.this, R.id.adviewresult, NativeAdCard.getAdUnitId(AdConfig.getInstance(), 1), R.layout. nativeadbig, new NativeAdCard.NativeAdListener()
              {
              });
          nativeAd.load();
          BannerAd bannerAd =new BannerAd(CommonCleanNoNeedSelectActivity.this, "ca-app-pub-0000000000000000/0000000000", R.id. subbottomad, AdSize.SMART_BANNER, (ViewGroup)findViewById(R.id. subbottomad).getParent(),true);
          bannerAd.load();
          
        }
      },50);
  }
  /**
   * Created on the first updateBadge call and attached to badgecontainer.
   */
  public Badge badge;
  // Cau hinh adapter
  public SimpleAutoAdapter<BigFileItem> setupAdapter( List<BigFileItem> items, RecyclerView recyclerView)
  {
    SimpleAutoAdapter<BigFileItem> bigfileAdapter =new SimpleAutoAdapter<BigFileItem>(this, items)
    {

      @Override
      public void bindData(int position, BaseViewHolder viewHolder, BigFileItem item)
      {
        bindFileItem(viewHolder, item);
      }

      public int getSpanSize(int position)
      {
        return 1;
      }
      
      

      @Override
      public int getLayoutId(int viewType)
      {
        if (currentCategory instanceof ExternalStorageCacheScan)
        {
          return R.layout.emptyfolder_item;
        }
        return R.layout.bigfile_tmp_item;
      }


    };
    //Layout sử dụng wrap content với WrapContentLinearLayoutManager
    recyclerView.setLayoutManager(new ShowBigFileActivity.WrapContentLinearLayoutManager(this));
    // The adapter holds the list passed in, which for showFiles is the shared bigFiles.
    recyclerView.setAdapter( bigfileAdapter);
    return bigfileAdapter;
  }

  
  
  public void showFiles(List<BigFileItem> items)
  {
    RecyclerView recyclerView = findViewById(R.id.recycleview);
    setupAdapter(items, recyclerView);
    
  }

  /**
   * Creates the badge only once, then sets its colour and number on every call; for example, a
   * list of 12 files shows 12.
   */
  public final void updateBadge(int count)
  {
    if (badge == null)
    {
      badge = new BadgeBuilder(this);
      badge.setExactMode(true);
      badge.setShowShadow(false);
      badge.setGravity(Gravity.START | Gravity.BOTTOM);
      badge.attachTo(findViewById(R.id.badgecontainer));

    }
    badge.setColor(0xfff4671e);
    badge.setNumber(count);
    
  }
}
