package com.dorvevik.voalearningenglish.util;

import android.content.Context;

/** The audio screen's name for {@link ConnectivityUtils#isConnected}. */
public final class NetworkChecker {

    private NetworkChecker() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectivityUtils.isConnected(context);
    }
}
