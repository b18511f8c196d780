/*
 * Forwards page events from a SmartWebView to one optional WebViewEventListener, and injects the
 * page helper script after each page finishes. Links stay inside the web view: it only reports
 * them and never takes over the navigation. Zoom changes are passed back to the SmartWebView,
 * which forwards them to its scroll callbacks.
 */
package com.dorvevik.voalearningenglish.sites.dkview.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client {@link SmartWebView} installs: it adds SmartWebView.PAGE_SCRIPT
 * to each loaded page and reports the page events to the screen's {@link WebViewEventListener}.
 * Followed links still load in the web view.
 */
public class SmartWebViewClient extends WebViewClient {

    /**
     * It may be null; every callback checks it first, so events before setWebViewCallbacks are
     * dropped.
     */
    private WebViewEventListener callbacks;

    public void setWebViewCallbacks(WebViewEventListener callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (callbacks != null) {
            callbacks.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The script is run on every finish. It returns early if window.scrollToElementId already
        // exists, so a second finish does not add a second selection listener.
        if (view instanceof SmartWebView) {
            view.evaluateJavascript(SmartWebView.PAGE_SCRIPT, null);
        }
        if (callbacks != null) {
            callbacks.onPageLoaded(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (callbacks != null) {
            // Both events get the same address, in this order.
            callbacks.onShouldOverrideUrl(url);
            callbacks.onUrlLoaded(url);
        }
        // Returning false lets the web view load the link itself.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures are reported; a failed image or script on the page is ignored.
        if (callbacks != null && request.isForMainFrame()) {
            callbacks.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()));
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (view instanceof SmartWebView) {
            ((SmartWebView) view).onScaleChanged(newScale);
        }
    }
}
