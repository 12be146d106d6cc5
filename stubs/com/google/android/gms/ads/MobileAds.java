// Stand-in for the Google Mobile Ads SDK: SDK start-up. There is no SDK to start; it only logs that ads never load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("MobileAds", "Stand-in SDK: every ad load answers no fill.");
    }
}
