// Stand-in for the Google Mobile Ads SDK: the size of a banner in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * An anchored banner as wide as given (dp).
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width is ignored, unlike the SDK.
        return new AdSize();
    }
}
