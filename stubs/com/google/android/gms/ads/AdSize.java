// Stand-in for the Google Mobile Ads SDK (not served here): no ad network is reached and no ad ever
// loads, so the callers' failure paths run.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {

    /** Full width; 32, 50 or 90 dp high by the screen's height, as the SDK sizes it. */
    public static final AdSize SMART_BANNER = new AdSize();

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenDp = metrics.heightPixels / metrics.density;
        int heightDp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        return Math.round(heightDp * metrics.density);
    }
}
