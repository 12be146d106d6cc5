// Stand-in for the Facebook Audience Network SDK: SDK start-up. There is no SDK to start; it only logs that ads never load.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Only logs; the SDK would start here.
        Log.i("AudienceNetworkAds", "Stand-in SDK: every ad load answers no fill.");
    }
}
