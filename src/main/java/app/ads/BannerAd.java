/*
 * Puts a banner ad into a container view in the activity. load finds the container, builds an
 * AdView from the stored unit id and size, adds it to the container and requests an ad. If the ad
 * fails to load, the container is hidden.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * A banner in the container view containerId of the activity. The container is hidden when no ad
 * loads, so it leaves no empty strip.
 */
public class BannerAd {
    public Activity activity;
    public String adUnitId;
    public int containerId;
    public AdSize adSize;
    public ViewGroup parent;
    public boolean collapsible;
    public String placement;

    public BannerAd(Activity activity, String adUnitId, int containerId, AdSize adSize, ViewGroup parent, boolean collapsible) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.containerId = containerId;
        this.adSize = adSize;
        this.parent = parent;
        this.collapsible = collapsible;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * Call this after the activity's layout is set, because the container is looked up by id; if
     * no view has that id, nothing happens. Each call adds another AdView to the container.
     */
    public void load() {
        final ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        if (container == null) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        // The listener only handles failure, so on success the container keeps whatever visibility
        // it already had.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                container.setVisibility(View.GONE);
            }
        });
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
