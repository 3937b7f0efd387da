/*
 * Loads one AdMob native ad for an activity and shows it as a card inside a container view.
 * requestAd builds an AdLoader whose native callback inflates the card layout, fills it through
 * populateAdView and hands it to attachTo, which swaps it into the container. The ad callback and
 * the failure listener share the failed, loaded and adLoaded flags, so at most one ad is shown per
 * instance and an ad arriving after a failure is dropped. Nothing is requested until load or
 * requestAd is called, and nothing at all while MainActivity2.adsDisabled is set.
 */
package app.ads;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import com.telnetra.cacheclean.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.storage.AppLogger;

import config.AdConfig;

public class NativeAdCard {

    public int layoutId;
    public ViewGroup container;

    public boolean loaded;

    public MyActivity activity;

    // Set once the ad request failed; a late native ad is then ignored.
    public boolean failed;
    // Set once a native ad has been shown; further ads are ignored.
    public boolean adLoaded;

    /**
     * Keeps the given container directly; containerId stays 0 unless the other constructor sets
     * it.
     */
    public  NativeAdCard(MyActivity activity, ViewGroup container, String adUnit, int layout)
    {
        this.activity=activity;
        this.adUnitId=adUnit;
        this.layoutId=layout;
        this.container=container;
    }

    /** Fills the container with id containerId in the activity's layout. */
    public NativeAdCard(MyActivity activity, int containerId, String adUnit, int layout, NativeAdListener listener)
    {
        // Looks the container up once, at construction, so the activity's content view must
        // already be set; an id that is not found leaves the container null.
        this(activity, (ViewGroup) activity.findViewById(containerId), adUnit, layout);
        this.containerId=containerId;
        this.listener=listener;
    }

    public interface NativeAdListener {
    }

    public NativeAdListener listener;

    /** The native unit for slot 1, 2, ... */
    public static String getAdUnitId(AdConfig config, int slot)
    {
        // Reads the key built from the slot number, so slot 2 reads native_id_2.
        return config.getString("native_id_" + slot);
    }

    public boolean isLoaded()
    {
        // True only once a native ad has passed the failed and adLoaded checks in the load
        // callback; it stays false when ads are disabled or the request failed.
        return loaded;
    }


    public String adUnitId;
    public View cardView;

    public void attachTo(ViewGroup target)
    {
        // Empties the previous container first, so the card's old parent lets go of it before it
        // is added to target; while cardView is null, target is only adopted.
        if(container!=null)
            container.removeAllViews();
        if(cardView!=null)
            target.addView(cardView);
        // From here on target is the container that a later attachTo clears.
        container=target;
        // Forces a redraw and relayout so the newly added card is measured and shown.
        target.invalidate();
        target.requestLayout();
    }

    public void load()
    {
        requestAd();
    }
    public int containerId;

    public NativeAd nativeAd;

    public final void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setMediaContent(nativeAd.getMediaContent());

       adView.setAdvertiserView(adView.findViewById(R.id.advertisername));
       adView.getMediaView().setMediaContent(nativeAd.getMediaContent());



        // The inflated layout must contain each of these ids; a missing one leaves a null view,
        // and the casts and setVisibility calls below then throw into the load callback's catch.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));


        // Each optional asset is hidden with GONE when the ad lacks it, so no empty text or icon
        // space is left.
        if(nativeAd.getHeadline()!=null)
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        else
            adView.getHeadlineView().setVisibility(View.GONE);


        if(nativeAd.getAdvertiser()!=null)
            ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        else
            adView.getAdvertiserView().setVisibility(View.GONE);


        AppLogger.log("icon="+adView.getIconView());

        if(nativeAd.getIcon()==null)
            adView.getIconView().setVisibility(View.GONE);
        else
        {
            // The icon is only set when the view is an ImageView; any other view type is left as
            // laid out.
            if(adView.getIconView() instanceof ImageView)
                ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }


        if(nativeAd.getCallToAction()==null)
            adView.getCallToActionView().setVisibility(View.GONE);
        else {
            // Made visible explicitly, so the button shows whatever visibility the layout gave it.
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Both branches register the same child views with the styler; they differ only in how the
        // card itself is added, with addView for MainActivity2 and with addGroupTarget, white and
        // 0xFF282828 otherwise.
        if(activity instanceof MainActivity2)
        {
            if(activity.styler!=null) {
                activity.styler.addView(adView);
                activity.styler.addChildrenById(adView, R.id.ad_headline, R.id.advertisername);
                activity.styler.addChildTargets(adView, Color.WHITE, 0xFF303030, R.id.adcard);

                // The ad label gets the same grey for both color arguments.
                activity.styler.addChildTargets(adView, 0xFFAAAAAA, 0xFFAAAAAA, R.id.ad_label);
            }
        }
        else {
            if(activity.styler!=null) {
                activity.styler.addGroupTarget(adView, Color.WHITE, 0xFF282828);
                activity.styler.addChildrenById(adView, R.id.ad_headline, R.id.advertisername);
                activity.styler.addChildTargets(adView, Color.WHITE, 0xFF303030, R.id.adcard);
                activity.styler.addChildTargets(adView, 0xFFAAAAAA, 0xFFAAAAAA, R.id.ad_label);
            }
        }

        // Called last, after every asset view is registered and filled, so the ad is bound to a
        // complete view.
        adView.setNativeAd(nativeAd);
    }

    public final void requestAd()
    {
        // No request without a live activity, since it serves as the loader's context.
        if (activity==null)
            return;
        if (activity.isFinishing()||activity.isDestroyed())
            return;

        AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                try {
                    // Drops the ad if the request already reported failure or an ad is already
                    // shown.
                    if (failed) {
                        return;
                    }
                    if(adLoaded)
                        return;
                    // Flags are set before the activity checks, so even an ad destroyed below
                    // counts as this instance's one ad.
                    loaded=true;
                    adLoaded = true;

                    if (activity == null)
                        return;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        // Destroyed rather than kept when the activity is going away, since no
                        // view will show it.
                        nativeAd.destroy();
                        return;
                    }
                    setNativeAd(NativeAdCard.this, nativeAd);

                    ViewGroup container = activity.findViewById(containerId);
                    // Inflated without a parent; the layout root must be a CardView holding a
                    // NativeAdView with id adback, otherwise the cast or a null lookup ends in the
                    // catch.
                    CardView adContainer = (CardView) activity.getLayoutInflater().inflate(layoutId, null);
                    NativeAdView adView = adContainer.findViewById(R.id.adback);
                    populate(NativeAdCard.this, getNativeAd(NativeAdCard.this), adView);

                    cardView = adContainer;
                    // Attaches to the stored container rather than a fresh lookup.
                    attachTo(NativeAdCard.this.container);
                }
                catch (Exception ignored)
                {

                }

            }

        });

        // Video ads start muted and the AdChoices icon sits in the top right corner.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions) .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Only marks the failure; a native ad arriving afterwards is dropped by the check
                // in the callback.
                failed=true;

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppLogger.log("onAdLoaded2");

            }
        })
                .build();

        // With ads disabled no request is sent, so neither callback runs and isLoaded stays false.
        if(!MainActivity2.adsDisabled)
            adLoader.loadAd(new AdRequest.Builder().build());
    }
    public static NativeAd getNativeAd(NativeAdCard nativeAdCard)
    {
        return nativeAdCard.nativeAd;
    }
    public static NativeAd setNativeAd(NativeAdCard nativeAdCard, NativeAd nativeAd)
    {
        // Stores the ad on the card and returns that same ad.
        return nativeAdCard.nativeAd= nativeAd;
    }
    public static void populate(NativeAdCard nativeAdCard, NativeAd nativeAd, NativeAdView adView)
    {
        // Delegates to populateAdView on the given card, so that card's activity decides the
        // styling.
        nativeAdCard.populateAdView(nativeAd, adView);
    }
}
