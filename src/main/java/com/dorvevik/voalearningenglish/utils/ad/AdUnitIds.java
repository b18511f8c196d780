/*
 * Ad unit identifiers for the ad loaders; FullScreenAdManager loads its interstitials with
 * secondaryUnitId.
 */
package com.dorvevik.voalearningenglish.utils.ad;

public class AdUnitIds {
    public static String primaryUnitId = "YOUR_AD_UNIT_ID_1";
    public static String secondaryUnitId = "YOUR_AD_UNIT_ID_2";
}
