/*
 * Receives AdMob interstitial load results for one manager, context and ad unit. On success it
 * stores the ad on the manager, sets the shared loaded flag and attaches an AdmobShowCallback that
 * reaches back through this object. On failure it clears both, reloads while the shared retry
 * counter stays below 3, and logs the error.
 */
package the.easy.to.read.bible.common;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import the.easy.to.read.bible.BeforeTemple;

class AdmobLoadCallback extends InterstitialAdLoadCallback {
    final AdmobInterstitialManager manager;
    final Context context;
    final String adUnitId;

    AdmobLoadCallback(AdmobInterstitialManager manager, Context context, String adUnitId) {
        this.manager = manager;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        BeforeTemple.admobInterstitialLoaded = true;
        manager.interstitialAd = ad;
        manager.interstitialAd.setFullScreenContentCallback(new AdmobShowCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        manager.interstitialAd = null;
        BeforeTemple.admobInterstitialLoaded = false;

        // The counter is shared with AdmobShowCallback and is not reset here, so the first two
        // failures reload and the third and later do not.
        BeforeTemple.admobLoadRetries += 1;
        if (BeforeTemple.admobLoadRetries < 3) {
            manager.loadAd(context, adUnitId);
        }

        String errMsg = "Failed: " + adError.toString();
        manager.analytics.trackEvent(context, "Admob", "Interstitial", errMsg);
    }
}
