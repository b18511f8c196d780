package com.dorvevik.voalearningenglish.helper.display;

import android.webkit.WebView;

/**
 * Display settings of the reading screens.
 */
public final class DisplayHelper {

    private DisplayHelper() {
    }

    /** The page's text size in percent of the default (100). */
    public static void setTextZoom(WebView webView, int textZoom) {
        webView.getSettings().setTextZoom(textZoom);
    }
}
