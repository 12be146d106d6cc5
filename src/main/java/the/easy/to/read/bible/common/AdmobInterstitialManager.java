/*
 * Shows and loads AdMob interstitials through one enum instance. loadAd builds a request and adds
 * BeforeTemple.lastLocation when it is set. It passes the request to an AdmobLoadCallback, which
 * stores the loaded ad in interstitialAd and sets BeforeTemple.admobInterstitialLoaded. showAd
 * checks the ad-free state first, then shows an ad only when both the ad and that flag are set.
 */
package the.easy.to.read.bible.common;

import android.content.Context;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import the.easy.to.read.bible.BeforeTemple;

public enum AdmobInterstitialManager {
    INSTANCE;

    final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    public InterstitialAd interstitialAd;
    private boolean shown;
    private final AppHelper premium = AppHelper.INSTANCE;

    /**
     * Synchronized, so two concurrent calls cannot overwrite shown for each other. Ad-free users
     * get false after handleAdFree runs.
     */
    public synchronized boolean showAd(final Context context, AppCompatActivity activity) {
        // shown answers for this call only.
        shown = false;
        if (premium.isAdFree(context)) {
            premium.handleAdFree(context, "");
        } else {
            if (interstitialAd != null && BeforeTemple.admobInterstitialLoaded) {
                shown = true;
                interstitialAd.show(activity);
            }
        }
        return shown;
    }

    public void loadAd(final Context context, String adUnitId) {
        com.google.android.gms.ads.AdRequest.Builder request = new com.google.android.gms.ads.AdRequest.Builder();
        Location location = BeforeTemple.lastLocation;
        if (location != null) {
            request.setLocation(location);
        }
        InterstitialAd.load(context, adUnitId, request.build(), new AdmobLoadCallback(this, context, adUnitId));
    }
}
