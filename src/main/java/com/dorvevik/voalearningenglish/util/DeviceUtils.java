package com.dorvevik.voalearningenglish.util;

import android.content.Context;

/** Device class checks. */
public final class DeviceUtils {

    /** Smallest width, in dp, from which a device counts as a tablet. */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private DeviceUtils() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }
}
