package com.dorvevik.voalearningenglish.config;

import android.content.Context;

import com.dorvevik.voalearningenglish.R;

/**
 * The house-ad list, an app setting (res/values/strings_settings.xml).
 */
public final class AdConfigProvider {

    private AdConfigProvider() {
    }

    /**
     * The house ads as a JSON array of {package, market_url, app_name, app_des, app_icon,
     * action}; "" (never null) when none are configured.
     */
    public static String getSelfAdJson(Context context) {
        String json = context.getString(R.string.setting_self_ad_json);
        return json == null ? "" : json.trim();
    }
}
