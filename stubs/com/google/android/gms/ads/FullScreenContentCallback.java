// Stand-in for the Google Mobile Ads SDK: callbacks of a full-screen (interstitial) ad; every method is an optional override.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
