package com.dorvevik.voalearningenglish.sites.dkview.webview.webkit;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * A chrome client that plays a page's video fullscreen: the video view the page hands over goes
 * into videoLayout, which then replaces nonVideoLayout on screen until the video leaves
 * fullscreen. loadingView shows while the video loads.
 */
public class FullscreenChromeBase extends WebChromeClient {

    /** Hears the switch into and out of fullscreen video. */
    public interface FullscreenToggleListener {
        void onFullscreenToggled(boolean toFullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View videoView;
    private CustomViewCallback videoCallback;
    private FullscreenToggleListener toggleListener;

    public FullscreenChromeBase(View nonVideoLayout, ViewGroup videoLayout, View loadingView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenToggleListener(FullscreenToggleListener listener) {
        toggleListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggleListener != null) {
            toggleListener.onFullscreenToggled(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        videoView = null;
        videoCallback.onCustomViewHidden();
        videoCallback = null;
        if (toggleListener != null) {
            toggleListener.onFullscreenToggled(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
