package com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows the dictionary site's pages. Scripts are on: the site's own scripts
 * and the bridge that hands the page back to DictionarySearchView need them.
 */
public class DictionaryWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public DictionaryWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
