// Stand-in for the Facebook Audience Network SDK (not served here): no ad network is reached and no
// ad ever loads.
package com.facebook.ads;

/** Hears a banner's events; none come, as no ad loads. */
public interface AdListener {
}
