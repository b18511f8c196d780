package com.dorvevik.voalearningenglish.sites.dkview.webview;

/**
 * Page events that {@link SmartWebViewClient} (the web view's client) reports to the screen
 * showing the page. Each screen overrides the events it uses.
 */
public interface WebViewEventListener {

    default void onPageStarted(String url) {
    }

    /** The page has loaded; by default handed on as {@link #onPageFinished}. */
    default void onPageLoaded(String url) {
        onPageFinished(url);
    }

    default void onPageFinished(String url) {
    }

    default void onReceivedError(int code, String message) {
    }

    /** A link the user followed inside the page, before it loads. */
    default void onShouldOverrideUrl(String url) {
    }

    /** The address a followed link loads. */
    default void onUrlLoaded(String url) {
    }
}
