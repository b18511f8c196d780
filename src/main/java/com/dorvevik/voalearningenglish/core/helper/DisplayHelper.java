package com.dorvevik.voalearningenglish.core.helper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebView;

/**
 * Display settings of the web views: their text zoom, the values stored per preferences file, the
 * screen's metrics and the user's language.
 */
public final class DisplayHelper {

    private DisplayHelper() {
    }

    public static int getInt(Context context, String prefsFile, String key, int defaultValue) {
        return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String prefsFile, String key, int value) {
        context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String prefsFile, String key) {
        context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /** The page's text size in percent of normal. */
    public static void setTextZoom(WebView webView, int percent) {
        if (webView != null) {
            webView.getSettings().setTextZoom(percent);
        }
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    /** The language code of the user's first locale, e.g. "en": the dictionary's target language. */
    public static String getUserLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
