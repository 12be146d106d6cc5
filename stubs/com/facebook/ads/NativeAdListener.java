// Stand-in for the Facebook Audience Network SDK: the callbacks of a native or native banner ad.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
