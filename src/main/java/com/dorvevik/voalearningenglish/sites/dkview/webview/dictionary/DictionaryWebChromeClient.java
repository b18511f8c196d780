/*
 * Passes a web view's load progress (0 to 100) to one optional ChromeClientCallbacks, tagged with
 * view.getUrl().
 */
package com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports the dictionary page's load progress, with the page's address as its tag.
 */
public class DictionaryWebChromeClient extends WebChromeClient {

    public interface ChromeClientCallbacks {
        void onLoadProgress(int newProgress, String tag);
    }

    private ChromeClientCallbacks callbacks;

    public void setCallbacks(ChromeClientCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The base chrome client still gets the event first.
        super.onProgressChanged(view, newProgress);
        // With no callbacks set, progress is simply dropped.
        if (callbacks != null) {
            callbacks.onLoadProgress(newProgress, view.getUrl());
        }
    }
}
