package com.dorvevik.voalearningenglish.sites.dkview.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The object a screen adds to its {@link SmartWebView} under {@link #getInterfaceName()}; page
 * scripts call it (window.Android.findWords(url, html)), and it hands the call to the screen on the
 * main thread.
 */
public class JsBridge {

    private final SmartWebView.SelectionCallbacks host;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(SmartWebView.SelectionCallbacks host) {
        this.host = host;
    }

    public String getInterfaceName() {
        return "Android";
    }

    /** The page's address and HTML, for the screen to highlight its words. */
    @JavascriptInterface
    public void findWords(String url, String html) {
        mainHandler.post(() -> host.onHighlight(url, html));
    }
}
