package com.dorvevik.voalearningenglish.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in the default shared preferences.
 */
public final class PreferenceUtils {

    public static final String PREF_PLUS_USER = "PREF_PLUS_USER";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Plus is a purchase: false unless the store has recorded one. */
    public static boolean isPlusUser(Context context) {
        return prefs(context).getBoolean(PREF_PLUS_USER, false);
    }
}
