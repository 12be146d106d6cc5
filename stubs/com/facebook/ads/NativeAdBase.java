// Stand-in for the Facebook Audience Network SDK: what native and native banner ads share. Every load answers onError(NO_FILL) on the main looper; nothing reaches the network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    private boolean destroyed;

    protected NativeAdBase(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * Always answers onError with NO_FILL, unlike the SDK, which requests an ad and can call
     * onAdLoaded.
     */
    public void loadAd(NativeLoadAdConfig config) {
        final NativeAdListener listener = config.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Always false: no load ever succeeds.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public String getAdvertiserName() {
        throw notLoaded();
    }

    public String getAdBodyText() {
        throw notLoaded();
    }

    public String getAdCallToAction() {
        throw notLoaded();
    }

    /**
     * Nothing to undo: views are only registered for a loaded ad.
     */
    public void unregisterView() {
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    static IllegalStateException notLoaded() {
        return new IllegalStateException("No ad is loaded.");
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
