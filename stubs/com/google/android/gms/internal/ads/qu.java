// Stand-in for a hidden Google Mobile Ads SDK type (the video controller returned by u3.x_2.getVideoController); empty on purpose.
package com.google.android.gms.internal.ads;

public interface qu {
}
