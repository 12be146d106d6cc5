package the.easy.to.read.bible.common;

import k3.a_2;
import k3.j_2;

import the.easy.to.read.bible.BibleApplication;

/**
 * Reacts to an interstitial being closed or failing to show. The empty e() ignores that event.
 */
class AdmobShowCallback extends j_2 {
    final AdmobLoadCallback loadCallback;

    AdmobShowCallback(AdmobLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void e() {
    }

    @Override
    public void b() {
        // Closing reloads at once, without touching the retry counter or the loaded flag.
        loadCallback.manager.interstitialAd = null;
        loadCallback.manager.analytics.trackEvent(loadCallback.context, "Admob", "Interstitial", "Closed");
        loadCallback.manager.loadAd(loadCallback.context, loadCallback.adUnitId);

    }

    @Override
    public void c(a_2 adError) {
        loadCallback.manager.interstitialAd = null;
        BibleApplication.admobInterstitialLoaded = false;

        // Show failures count against the same limit as load failures, so together they allow at
        // most two reloads from 0.
        BibleApplication.admobLoadRetries += 1;
        if (BibleApplication.admobLoadRetries < 3) {
            loadCallback.manager.loadAd(loadCallback.context, loadCallback.adUnitId);
        }

        String errMsg = "Failed: " + adError.toString();
        loadCallback.manager.analytics.trackEvent(loadCallback.context, "Admob", "Interstitial", errMsg);
    }

}
