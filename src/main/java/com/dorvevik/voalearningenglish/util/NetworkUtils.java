package com.dorvevik.voalearningenglish.util;

import android.content.Context;

/** The lesson screen's name for {@link ConnectivityUtils#isConnected}. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isOnline(Context context) {
        return ConnectivityUtils.isConnected(context);
    }
}
