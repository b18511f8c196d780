package com.dorvevik.voalearningenglish.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvevik.voalearningenglish.TextEncoder;

import java.io.File;

/**
 * Whether the device has a network connection.
 */
public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    /** True when the active network is connected. */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The talk list's name for {@link TextEncoder.CacheFetcher}. */
    public static class CacheRequest {

        private CacheRequest() {
        }

        /** See {@link TextEncoder.CacheFetcher#fetch}; maxAgeSeconds as there. */
        public static String load(String url, File cacheDir, String cacheFileName, Activity activity,
                                  int maxAgeSeconds, boolean readCache, boolean writeCache,
                                  boolean staleOnError) {
            return TextEncoder.CacheFetcher.fetch(url, cacheDir, cacheFileName, activity,
                    maxAgeSeconds, readCache, writeCache, staleOnError);
        }
    }
}
