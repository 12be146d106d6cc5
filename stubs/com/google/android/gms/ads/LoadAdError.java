// Stand-in for the Google Mobile Ads SDK: the error given to a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /**
     * The SDK's "no ad to show" code, the only failure the stand-in reports.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
