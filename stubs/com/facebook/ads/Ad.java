// Stand-in for the Facebook Audience Network SDK: what every ad object (interstitial, native, native banner) has in common.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
