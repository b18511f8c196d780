/*
 * Chooses the Audience Network banner height: devices that DeviceUtils.isTablet reports as tablets
 * get the 90-dp banner, and others get the 50-dp one.
 */
package com.dorvevik.voalearningenglish.utils.ad;

import android.content.Context;

import com.dorvevik.voalearningenglish.util.DeviceUtils;
import com.facebook.ads.AdSize;

public class AdSizeHelper {

    public static AdSize getBannerSize(Context context) {
        boolean isTablet = DeviceUtils.isTablet(context);
        if (isTablet) {
            return AdSize.BANNER_HEIGHT_90;
        }
        return AdSize.BANNER_HEIGHT_50;
    }
}
