/*
 * Audience Network banner view that records the listener set on it before passing it to AdView.
 */
package com.dorvevik.voalearningenglish.utils.ad;

import com.facebook.ads.AdListener;

public class FanAdView extends NonLeekFacebookAdView {
    private AdListener adListener;
    @Override
    public void setAdListener(AdListener listener) {
        this.adListener = listener;
        super.setAdListener(listener);
    }
}
