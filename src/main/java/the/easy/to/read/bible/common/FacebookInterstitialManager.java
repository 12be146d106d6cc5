/*
 * Loads and shows Facebook Audience Network interstitials through one enum instance. loadAd
 * replaces interstitialAd with a new ad object and registers an inline listener that logs clicks,
 * closes and errors. Closing an ad reloads the same ad object unless the user is ad-free. Errors
 * call loadAd again while BeforeTemple.facebookLoadRetries stays under 3. showAd returns true both
 * for ad-free users and when an ad actually shows.
 */
package the.easy.to.read.bible.common;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.R;

public enum FacebookInterstitialManager {
    INSTANCE;

    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    public InterstitialAd interstitialAd;
    private final AppHelper premium = AppHelper.INSTANCE;

    /**
     * Unlike the AdMob manager, this returns true for ad-free users, after handleAdFree runs.
     */
    public boolean showAd(final Context context) {
        if (premium.isAdFree(context)) {
            premium.handleAdFree(context, "");
            return true;
        } else {
            // The loaded check guards show(), and show()'s own result decides the answer, so a
            // failed show yields false.
            if (interstitialAd != null && interstitialAd.isAdLoaded() && interstitialAd.show()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void loadAd(final Context context) {
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_interstitial_id));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                analytics.trackEvent(context, "Facebook Ads", "Interstitial", "Closed");
                if (!premium.isAdFree(context)) {
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                BeforeTemple.facebookLoadRetries += 1;
                if (BeforeTemple.facebookLoadRetries < 3) {
                    loadAd(context);
                }
                analytics.trackEvent(context, "Facebook Ads", "Interstitial", "Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                analytics.trackEvent(context, "Facebook Ads", "Interstitial", "Click");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());

    }
}
