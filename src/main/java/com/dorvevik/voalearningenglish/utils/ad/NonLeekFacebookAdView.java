/*
 * Subclasses the Audience Network AdView without adding or overriding any members.
 */
package com.dorvevik.voalearningenglish.utils.ad;

import com.facebook.ads.AdView;

public class NonLeekFacebookAdView extends AdView {
}
