// Stand-in for the Google Mobile Ads SDK (not served here): no ad network exists, every load fails.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
