// Stand-in for the Google Mobile Ads SDK (not served here): no ad network exists, every load fails.
package com.google.android.gms.ads;

public class VideoOptions {
    public final boolean startMuted;

    VideoOptions(Builder builder) {
        startMuted = builder.startMuted;
    }

    public static class Builder {
        boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
