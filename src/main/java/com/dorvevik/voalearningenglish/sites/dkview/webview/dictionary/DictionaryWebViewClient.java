package com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports the dictionary page loads. A page may only leave for another address after the user
 * touched it (a tapped link): redirects of the site still load, other navigation by script does
 * not.
 */
public class DictionaryWebViewClient extends WebViewClient {

    public interface WebViewClientCallbacks {
        void onLoadStart(String tag);

        void onLoadStop(String tag);

        void onPageFinished(String url);
    }

    private WebViewClientCallbacks callbacks;
    private boolean userTouched;

    public void setCallbacks(WebViewClientCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setUserTouched(boolean userTouched) {
        this.userTouched = userTouched;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return !userTouched && !request.isRedirect();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callbacks != null) {
            callbacks.onLoadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callbacks != null) {
            callbacks.onLoadStop(url);
            callbacks.onPageFinished(url);
        }
    }
}
