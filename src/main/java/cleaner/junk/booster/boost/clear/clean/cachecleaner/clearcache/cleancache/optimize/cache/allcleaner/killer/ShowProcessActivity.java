/*
 * Shows a list of running apps handed in through a static list, lets the user pick them, then
 * stops their background processes and plays a result animation with ads. The list arrives through
 * setCacheItems before the screen is created. onCreate sorts it by size, preselects every item and
 * binds it to a recycler adapter whose rows toggle membership in selectedItems and refresh the
 * count badge. Tapping the bottom card runs cleanSelected, which hides the controls, kills each
 * selected package on a background thread, drops it from the shared list and then reveals the
 * result view. Ads are set up shortly after creation, and the result animation is sized by whether
 * the native ad has loaded.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.killer;

import config.AdConfig;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdCacheManager;
import app.ads.BannerAd;
import app.ads.NativeAdCard;
import app.cache.ui.CacheCard;
import app.cache.ui.CacheItem;
import app.storage.AppLogger;
import app.storage.FormatUtils;
import ui.recycler.BaseViewHolder;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.telnetra.cacheclean.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import image.ImageLoader;
import badge.Badge;
import badge.BadgeBuilder;
import ui.adapter.SimpleAutoAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowProcessActivity extends MyActivity {

   /**
    * Shared by reference with the caller that set it; onCreate sorts this same list in place and
    * cleaning removes killed items from it, so the caller's list changes too.
    */
   public static List<CacheItem> cacheItems = new ArrayList<>();
   public RecyclerView recyclerView;
   /**
    * Created lazily by setBadgeCount on first use and reused afterwards.
    */
   public Badge badge;
   /**
    * Static and assigned outside this class; cleanSelected writes its checked flag, so it must be
    * non-null before a clean starts.
    */
   public static CacheCard cacheCard;
   /**
    * Stays null until the delayed loadAds runnable runs, which is why the result animation code
    * checks for null as well as for a loaded ad.
    */
   public NativeAdCard nativeAdHelper;
   /**
    * Stores the reference, not a copy, and must be called before the activity is created because
    * onCreate reads the list.
    */
   public static void setCacheItems(List<CacheItem>selectedCacheItems){
      cacheItems=selectedCacheItems;
   }


   @Override
   public void showResultView() {
      super.showResultView();
      // After the base result view is shown, search and sort are removed from the layout entirely,
      // not just hidden as in onCreate.
      findViewById(R.id.searchbutton).setVisibility(View.GONE);
      findViewById(R.id.sort).setVisibility(View.GONE);
      setupViews();
   }

   public void close() {
      finish();
   }

   /**
    * Holds the items to be killed. showItems fills it with every listed item, so all start
    * selected, and row toggles change it. It is a separate list from cacheItems, which lets
    * cleaning remove from cacheItems while iterating this one.
    */
   public List<CacheItem> selectedItems=new ArrayList<>();


 /**
  * Fills one recycled row; enabled decides whether the check box is wired up. Every view lookup is
  * null-checked except the new-dot view.
  */
 public void bindItem(BaseViewHolder holder, CacheItem item, boolean enabled) {

      TextView name = holder.getView(R.id.name);
      if (name != null) {
         name.setText(item.getLabel());
      }
      TextView textView = holder.getView(R.id.size);
      if (textView != null) {
         textView.setText(item.getSizeText());
      }
      ImageView imageView = holder.getView(R.id.icon);
      if (imageView != null) {
         // Clearing first keeps a recycled row from showing the previous app's icon until the
         // loader sets the new one.
         imageView.setImageBitmap(null);
         ImageLoader.loadIcon(ShowProcessActivity.this, imageView, item.getAppInfo());
      }
      View newDot = holder.getView(R.id.newdot);
      newDot.setVisibility(View.INVISIBLE);
      final CheckBox checkBox = holder.getView(R.id.check);
      View view=holder.getView(R.id.checkclick);
      if (checkBox!= null) {
         if (enabled) {
            checkBox.setVisibility(View.VISIBLE);
            // drop the recycled view's listener before restoring the checked state
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

               }
            });
            checkBox.setChecked(this.selectedItems.contains(item));

            // The wider checkclick area toggles the box, which fires the listener below, so
            // selection still changes while the box itself is hidden.
            if(view!=null){
               view.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      checkBox.setChecked(!checkBox.isChecked());
                  }
              });
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // Checking adds the item once, since the contains test stops duplicates, and
                  // pulses the clean button; unchecking removes it. Either way the badge count is
                  // refreshed.
                  if (isChecked) {
                     if (!selectedItems.contains(item)) {
                        ShowProcessActivity.this.selectedItems.add(item);
                     }
                     animateCleanButton();
                  } else {
                     ShowProcessActivity.this.selectedItems.remove(item);

                  }
                  updateBadge();

               }
            });
         } else {
            checkBox.setVisibility(View.GONE);
         }
         // the check box is kept hidden in this list
         checkBox.setVisibility(View.GONE);
      }
      ViewGroup all = holder.getView(R.id.all2);
      // Registers the row's name, size, divider and whole row with the inherited styler, the row
      // with its light and dark backgrounds; recording is off during registration and switched
      // back on after it.
      styler.setRecording(false);
      styler.addChildrenById(all, R.id.name, R.id.size);
      styler.addSingleTarget(all, R.id.div);
      styler.addGroupTarget(all, styler.backgroundLight, styler.backgroundDark);
      styler.setRecording(true);
   }
   public void showItems(List<CacheItem> items) {
      // Preselects every item, so the badge starts at the full list size.
      selectedItems.addAll(items);
      // createAdapter also stores this adapter in simpleAdapter, so both fields point to the same
      // object.
      adapter = createAdapter(items, (RecyclerView) findViewById(R.id.recycleview), new int[]{0});
      updateBadge();
   }

   public SimpleAutoAdapter adapter;
   /**
    * Every row uses type 1 and the app_item layout, and bindData always binds with the check box
    * enabled. The adapter is installed on the recycleview found by id, with a wrap-content linear
    * layout manager.
    */
   public SimpleAutoAdapter createAdapter(List<CacheItem> items, RecyclerView recyclerView, int[] expandStatuses) {
      SimpleAutoAdapter<CacheItem> simpleAutoAdapter = new SimpleAutoAdapter<CacheItem>(this, items) {

         @Override
         public int getItemType(int groupPosition) {
            return 1;
         }

         @Override
         public int getLayoutId(int viewType) {
            return R.layout.app_item;
         }

         @Override
         public void bindData(int position, BaseViewHolder holder, CacheItem item) {
            bindItem(holder, item, true);
         }

      };
      this.simpleAdapter = simpleAutoAdapter;
      ((RecyclerView) findViewById(R.id.recycleview)).setLayoutManager(new ShowBigFileActivity.WrapContentLinearLayoutManager(this));
      ((RecyclerView) findViewById(R.id.recycleview)).setAdapter(this.simpleAdapter);
      return simpleAutoAdapter;
   }

   public SimpleAutoAdapter simpleAdapter;
   public void animateCleanButton() {
      // Scales the clean button to 120% and back on both axes; 1100 / 2 gives a 550 ms pulse.
      PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
      PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
      ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.cleanbutton), pvhX, pvhY);
      animator.setDuration(1100 / 2);
      animator.start();
   }

   public final void startSearch(){

   }
   /**
    * Marks the card as checked and resets the ad cache, then runs an AsyncTask. onPreExecute swaps
    * the list controls for a progress view, doInBackground kills the packages, and onPostExecute
    * reveals the result screen.
    */
   public final void cleanSelected() {
      cacheCard.checked=true;
      AdCacheManager.reset();
      AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

         @Override
         protected void onPostExecute(Void aVoid) {
            // Skips all view work if the user has already left the screen while the kill ran.
            if (isFinishing()) return;
            ((LottieAnimationView) findViewById(R.id.lottieviewresult)).setVisibility(View.INVISIBLE);
            revealView(findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
               @Override
               public void onAnimationStart(Animator animator) {
                  // On API 22 and below the ad view is hidden while the reveal plays and shown
                  // again when it ends.
                  if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                     findViewById(R.id.adviewresult).setVisibility(View.INVISIBLE);
               }

               @Override
               public void onAnimationEnd(Animator animator) {

                  LottieAnimationView lottieview = ((LottieAnimationView) findViewById(R.id.lottieviewresult));
                  lottieview.setVisibility(View.VISIBLE);
                  // With no loaded native ad, the animation gets a 300 by 300 dp box centred in
                  // its parent; otherwise its layout from the XML is kept.
                  if (nativeAdHelper==null||!nativeAdHelper.isLoaded()){
                     RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(FormatUtils.dpToPx(300f,ShowProcessActivity.this),FormatUtils.dpToPx(300f,ShowProcessActivity.this));
                     layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                     lottieview.setLayoutParams(layoutParams);
                  }
                  lottieview.setSpeed(1.7f);
                  lottieview.playAnimation();

                  if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                     findViewById(R.id.adviewresult).setVisibility(View.VISIBLE);

               }

               @Override
               public void onAnimationCancel(Animator animator) {

               }

               @Override
               public void onAnimationRepeat(Animator animator) {

               }
            });
         }

         @Override
         protected Void doInBackground(Void... voids) {
            // Records the time of this clean in the uninstaller preferences before any process is
            // killed.
            getSharedPreferences("uninstaller",Context.MODE_PRIVATE).edit().putLong("lastcleansuccmem",System.currentTimeMillis()).apply();
            final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<CacheItem>listRemoved=new ArrayList<>();
            if(selectedItems!=null)for(CacheItem selectedCacheItem:selectedItems){
                    // Each call is wrapped on its own, so a package that throws still gets the
                    // second call, the log line and removal, and the loop goes on to the next
                    // item.
                    try {
                     activityManager.killBackgroundProcesses(selectedCacheItem.packageName);
                      } catch (Exception e) {
                   }
                      try {
                      activityManager.restartPackage(selectedCacheItem.getPackageName());
                      }
                      catch (Exception e){

                       }
                       AppLogger.log("kill"+selectedCacheItem.packageName);
                     listRemoved.add(selectedCacheItem);
                     // After the loop, the static list holds only the items that were not
                     // selected.
                     cacheItems.remove(selectedCacheItem);

            }
            return null;
         }

         @Override
         protected void onPreExecute() {
            super.onPreExecute();
               ((LottieAnimationView) findViewById(R.id.lottieviewresult)).setVisibility(View.INVISIBLE);
              // Shows the progress container and makes both bottom controls invisible, so the
              // clean card can't be tapped again while this clean runs.
              findViewById(R.id.deleteprogress).setVisibility(View.VISIBLE);
                 findViewById(R.id.confirmbottom).setVisibility(View.INVISIBLE);
                findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
               findViewById(R.id.deleteprogresscontainer).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
             }

       };


      task.execute();


   }

   /**
    * With one or more items the badge shows the count. At zero it is hidden and the delete text is
    * removed, and nothing in this class shows that text again.
    */
   public final void updateBadge() {
      if(selectedItems!=null){
         if (selectedItems.size() > 0) {
            setBadgeCount(selectedItems.size());
         } else {
          setBadgeCount(0);
           findViewById(R.id.deletetext).setVisibility(View.GONE);
         }
      }

   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      recyclerView = findViewById(R.id.recycleview);
      findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // Cleaning only starts when at least one item is selected; with an empty selection the
            // tap does nothing.
            if(selectedItems!=null&&selectedItems.size()>0)cleanSelected();
         }
      });
      findViewById(R.id.searchbutton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startSearch();
         }
      });
      findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            close();
         }
      });
      // The back button and the result screen's OK button both just finish the activity.
      findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            close();
         }
      });
      // These start hidden; showResultView later removes search and sort from the layout.
      findViewById(R.id.bottominfo).setVisibility(View.INVISIBLE);
      findViewById(R.id.searchbutton).setVisibility(View.INVISIBLE);
      findViewById(R.id.sort).setVisibility(View.INVISIBLE);
      // largest first
      Collections.sort(cacheItems, new Comparator<CacheItem>() {
         @Override
         public int compare(CacheItem lhs, CacheItem rhs) {
            // Negating compareSizes reverses its order, so for sizes 10 and 40 the item of size 40
            // comes first.
            return -compareSizes(lhs.getSize(),rhs.getSize());
         }
      });
      // Sorting has to happen before showItems so the adapter receives the ordered list.
      showItems(cacheItems);
      setTitleRes(R.string.memory);
      loadAds();
   }

   @Override
   public int getLayoutId() {
      return R.layout.bigfile_showapps;
   }

   @Override
   public boolean hasTitleBar() {
      return false;
   }


   /**
    * The badge is built and attached to badgecontainer once, anchored bottom-start with no offset.
    * A zero count hides it and clears its text and colour; any other count shows the number in the
    * accent colour.
    */
   public final void setBadgeCount(int count) {
      if (badge == null) {
         badge = new BadgeBuilder(this);
         badge.setGravity(Gravity.BOTTOM | Gravity.START);
         badge.setOffset(0f, 0f, true);
         badge.attachTo(findViewById(R.id.badgecontainer));
      }
      if (count != 0) {
         badge.setVisible(true);
         badge.setColor(0xfff4671e);
         badge.setNumber(count);
      } else {
         badge.setVisible(false);
         badge.setText("");
         badge.setColor(0xffffff);
      }

   }

   public final void loadAds() {

      // Posts the ad setup 50 ms later on the calling thread's handler, which is the main thread
      // when called from onCreate, so it runs after onCreate has returned.
      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {

            MobileAds.initialize(ShowProcessActivity.this, new OnInitializationCompleteListener() {
               @Override
               public void onInitializationComplete(InitializationStatus status) {
               }
            });
            // Ads are muted and set to zero volume before any ad is loaded.
            MobileAds.setAppMuted(true);
            MobileAds.setAppVolume(0f);
            // The native ad goes into adviewresult, the ad area on the result screen, using the
            // unit id that getAdUnitId returns for the AdConfig instance and 1.
            nativeAdHelper = new NativeAdCard(ShowProcessActivity.this, R.id.adviewresult, NativeAdCard.getAdUnitId(AdConfig.getInstance(), 1), R.layout.nativeadbig, new NativeAdCard.NativeAdListener() {
            });
            nativeAdHelper.load();
            // The banner goes into subbottomad and is attached to the recycler view's parent.
            BannerAd bannerAd = new BannerAd(ShowProcessActivity.this, "YOUR_BANNER_AD_UNIT_ID", R.id.subbottomad, AdSize.BANNER, (ViewGroup) findViewById(R.id.recycleview).getParent(), true);
            bannerAd.load();

         }
      }, 50);
   }


}
