package the.easy.to.read.bible.common;

import android.content.Context;
import android.location.Location;

import e.b_2;

import t3.a_2;

import the.easy.to.read.bible.BibleApplication;

public enum AdmobInterstitialManager {
    INSTANCE;

    final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    public a_2 interstitialAd;
    private boolean shown;
    private final AppHelper premium = AppHelper.INSTANCE;

    /**
     * Synchronized so concurrent callers see a consistent shown flag.
     */
    public synchronized boolean showAd(final Context context, b_2 activity) {
        if (premium.isAdFree(context)) {
            premium.handleAdFree(context, "");
        } else {
            if (interstitialAd != null && BibleApplication.admobInterstitialLoaded) {
                // Once set, shown is never cleared here. Later calls return true even when no ad
                // is ready or the user is ad-free.
                shown = true;
                interstitialAd.d(activity);
            }
        }
        return shown;
    }

    public void loadAd(final Context context, String adUnitId) {
        k3.e_2.a_2 request = new k3.e_2.a_2();
        Location location = BibleApplication.location;
        if (location != null) {
            // Location is passed only when the application has one.
            request.d(location);
        }
        // The callback keeps this context and ad unit id so retries and reloads reuse them.
        a_2.a(context, adUnitId, request.c(), new AdmobLoadCallback(this, context, adUnitId));
    }
}
