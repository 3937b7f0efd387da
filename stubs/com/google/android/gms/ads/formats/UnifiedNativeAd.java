// Stand-in for the Google Mobile Ads SDK (not served here): no ad network exists, every load fails.
package com.google.android.gms.ads.formats;

/** No instance is ever made: every load fails. */
public abstract class UnifiedNativeAd {
    public abstract void destroy();
}
