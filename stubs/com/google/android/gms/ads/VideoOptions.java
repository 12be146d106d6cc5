// Stand-in for the Google Mobile Ads SDK: video settings of a native ad. No video ever plays, so
// the settings are not kept.
package com.google.android.gms.ads;

public final class VideoOptions {

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
