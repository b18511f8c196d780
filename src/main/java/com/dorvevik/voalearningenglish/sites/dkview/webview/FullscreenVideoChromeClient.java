package com.dorvevik.voalearningenglish.sites.dkview.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvevik.voalearningenglish.sites.dkview.webview.webkit.FullscreenChromeBase;

/**
 * The chrome client of a {@link SmartWebView}: fullscreen video (see FullscreenChromeBase), and
 * the page's load progress and title for the screen's {@link FullscreenVideoListener}.
 */
public class FullscreenVideoChromeClient extends FullscreenChromeBase {

    /** Load progress (0 to 100, with the page's address) and the page title. */
    public interface FullscreenVideoListener {
        default void onProgressChanged(int progress, String message) {
        }

        default void onReceivedTitle(String title) {
        }
    }

    private final SmartWebView webView;
    private FullscreenVideoListener videoListener;

    public FullscreenVideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
            SmartWebView webView) {
        super(nonVideoLayout, videoLayout, loadingView);
        this.webView = webView;
    }

    public void setFullscreenVideoListener(FullscreenVideoListener listener) {
        videoListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (videoListener != null && view == webView) {
            videoListener.onProgressChanged(newProgress, view.getUrl());
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (videoListener != null && view == webView) {
            videoListener.onReceivedTitle(title);
        }
    }
}
