package the.easy.to.read.bible.common;

import android.content.Context;

import k3.k_2;

import t3.a_2;
import t3.b_2;

import the.easy.to.read.bible.BibleApplication;

class AdmobLoadCallback extends b_2 {
    final AdmobInterstitialManager manager;
    final Context context;
    final String adUnitId;

    AdmobLoadCallback(AdmobInterstitialManager manager, Context context, String adUnitId) {
        this.manager = manager;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Marks the ad loaded, stores it on the manager, and attaches the show callback that reloads
     * after close.
     */
    @Override
    public void b(a_2 ad) {
        BibleApplication.admobInterstitialLoaded = true;
        manager.interstitialAd = ad;
        manager.interstitialAd.b(new AdmobShowCallback(this));
    }

    @Override
    public void a(k_2 adError) {
        manager.interstitialAd = null;
        BibleApplication.admobInterstitialLoaded = false;

        // The counter is shared with show failures. From 0, the first and second failures reload
        // and the third does not.
        BibleApplication.admobLoadRetries += 1;
        if (BibleApplication.admobLoadRetries < 3) {
            manager.loadAd(context, adUnitId);
        }

        String errMsg = "Failed: " + adError.toString();
        // Logged after any retry has been started, whether or not a retry happened.
        manager.analytics.trackEvent(context, "Admob", "Interstitial", errMsg);
    }
}
