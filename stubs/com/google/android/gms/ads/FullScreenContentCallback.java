// Stand-in for the Google Mobile Ads SDK (not served here): no ad network is reached and no ad ever
// loads, so the callers' failure paths run.
package com.google.android.gms.ads;

/** What a shown full-screen ad reports; callers override the events they need. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
