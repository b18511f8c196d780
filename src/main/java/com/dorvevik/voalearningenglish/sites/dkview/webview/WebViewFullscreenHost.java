package com.dorvevik.voalearningenglish.sites.dkview.webview;

/**
 * The screens that show a {@link SmartWebView} with its fullscreen video.
 */
public final class WebViewFullscreenHost {

    /** A screen that shows a web view with its fullscreen video (both screens carry it). */
    public interface WebViewFullscreenListener {
    }

    private WebViewFullscreenHost() {
    }
}
