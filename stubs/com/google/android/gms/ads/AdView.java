// Stand-in for the Google Mobile Ads SDK: a banner view. Every load answers "no fill" on the main looper; nothing reaches the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored; unlike the SDK, loadAd here needs no size or ad unit ID set.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Posts the failure, so a listener set right after this call still gets it. The listener
     * current at that time is told; a destroyed view tells no one.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    /**
     * No ad is ever shown, so there is no refresh to stop.
     */
    public void pause() {
    }

    /**
     * No ad is ever shown, so there is no refresh to restart.
     */
    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
