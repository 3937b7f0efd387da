// Stand-in for the Google Mobile Ads SDK (not served here): no ad network exists, every load fails.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/** No instance is ever made: every load fails. */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getAdvertiser();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract MediaContent getMediaContent();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
