package app.ads;

import config.AdConfig;

/**
 * Interstitial pacing shared by all screens: each show attempt bumps the counter, showing an ad
 * resets it.
 */
public class AdCacheManager {
    public static int state;

    public static void increment() {
        state++;
    }

    public static int getCounter() {
        return state;
    }

    public static void reset() {
        state = 0;
    }

    /** The interstitial unit for slot 1, 2 or 3. */
    public static String getInterstitialId(AdConfig config, int slot) {
        return config.getString("interstitial_id_" + slot);
    }
}
