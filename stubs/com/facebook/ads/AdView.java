// Stand-in for the Facebook Audience Network SDK (not served here): no ad network is reached and no
// ad ever loads.
package com.facebook.ads;

/** A banner that never loads, so it never calls its listener. */
public class AdView {

    public void setAdListener(AdListener listener) {
    }
}
