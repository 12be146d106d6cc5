/*
 * Reaches the manager, context and ad unit through the AdmobLoadCallback that created it. Closing
 * an ad clears the stored ad, logs the close and starts a fresh load without touching the retry
 * counter. A failure to show also clears the loaded flag and retries under the same limit of 3
 * that applies to load failures.
 */
package the.easy.to.read.bible.common;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import the.easy.to.read.bible.BeforeTemple;

/**
 * Reacts to an interstitial being closed or failing to show. The empty onAdShowedFullScreenContent() ignores that event.
 */
class AdmobShowCallback extends FullScreenContentCallback {
    final AdmobLoadCallback loadCallback;

    AdmobShowCallback(AdmobLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The loaded flag stays set here, but showAd still refuses because the ad is null.
        loadCallback.manager.interstitialAd = null;
        loadCallback.manager.analytics.trackEvent(loadCallback.context, "Admob", "Interstitial", "Closed");
        loadCallback.manager.loadAd(loadCallback.context, loadCallback.adUnitId);

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        loadCallback.manager.interstitialAd = null;
        BeforeTemple.admobInterstitialLoaded = false;

        BeforeTemple.admobLoadRetries += 1;
        if (BeforeTemple.admobLoadRetries < 3) {
            loadCallback.manager.loadAd(loadCallback.context, loadCallback.adUnitId);
        }

        String errMsg = "Failed: " + adError.toString();
        loadCallback.manager.analytics.trackEvent(loadCallback.context, "Admob", "Interstitial", errMsg);
    }

}
