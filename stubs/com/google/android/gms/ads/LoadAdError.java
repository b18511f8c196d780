// Stand-in for the Google Mobile Ads SDK (not served here): no ad network is reached and no ad ever
// loads, so the callers' failure paths run.
package com.google.android.gms.ads;

/** Why an ad did not load. */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
