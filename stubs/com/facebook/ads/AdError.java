// Stand-in for the Facebook Audience Network SDK: the error given to onError. NO_FILL is the only one the stand-in reports.
package com.facebook.ads;

public class AdError {
    /**
     * Unlike the SDK's AdError, this one carries no error code.
     */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
