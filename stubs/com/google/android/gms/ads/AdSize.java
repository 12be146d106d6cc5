// Stand-in for the Google Mobile Ads SDK: the size of a banner in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored adaptive banner for the given width in dp: the height follows the 320x50 aspect
     * ratio, is at least 50dp, and at most 90dp or 15% of the screen height, whichever is smaller.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeight = Math.round(metrics.heightPixels / metrics.density);
        int maxHeight = Math.min(90, Math.round(screenHeight * 0.15f));
        int height = Math.max(50, Math.min(maxHeight, Math.round(width * 50f / 320f)));
        return new AdSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
