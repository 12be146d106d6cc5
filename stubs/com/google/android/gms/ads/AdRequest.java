// Stand-in for the Google Mobile Ads SDK: the options of one ad load. Nothing is sent anywhere,
// so the options are not kept.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {

    public static class Builder {

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
