package com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary;

import android.webkit.JavascriptInterface;

import com.dorvevik.voalearningenglish.sites.dkview.dictionary.DictionarySearchView;

/**
 * window.AndroidDic in the dictionary pages: each loaded page hands its HTML back through
 * processHtml, and the search view reads the result from it on the main thread.
 */
public class DictionaryJsInterface {
    private final DictionarySearchView searchView;
    private final String userAgent;

    public DictionaryJsInterface(DictionarySearchView searchView) {
        this.searchView = searchView;
        this.userAgent = searchView.webView.getSettings().getUserAgentString();
    }

    public String getInterfaceName() {
        return "AndroidDic";
    }

    @JavascriptInterface
    public void processHtml(final String url, final String html) {
        searchView.post(new Runnable() {
            @Override
            public void run() {
                if (searchView.webView != null) {
                    searchView.handleSearchResult(url, userAgent, html);
                }
            }
        });
    }
}
