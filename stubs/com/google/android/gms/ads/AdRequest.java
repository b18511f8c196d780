// Stand-in for the Google Mobile Ads AdRequest (the ads SDK is not served here).
package com.google.android.gms.ads;

public class AdRequest {
    /** The SDK's "no fill" error code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
