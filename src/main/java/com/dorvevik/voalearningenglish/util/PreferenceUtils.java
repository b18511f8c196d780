package com.dorvevik.voalearningenglish.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvevik.voalearningenglish.AppConstants;

import java.util.Arrays;

/**
 * The app's settings in the default shared preferences.
 */
public final class PreferenceUtils {

    public static final String PREF_PLUS_USER = "PREF_PLUS_USER";

    /** Recorded by an ad-free purchase; nothing in the app sets it. */
    public static final String PREF_AD_FREE = "PREF_AD_FREE";

    public static final String PREF_TEST_GUIDE_SHOWN = "PREF_TEST_GUIDE_SHOWN";

    /** Index into AppConstants.LANGUAGE_NAMES / LANGUAGE_CODES, shared by the talk list and player. */
    public static final String PREF_LANGUAGE_INDEX = "PREF_LANGUAGE_INDEX";

    public static final String PREF_BACKGROUND_PLAY = "PREF_BACKGROUND_PLAY";

    public static final String PREF_CURRENT_LESSON_ID = "PREF_CURRENT_LESSON_ID";

    public static final String PREF_STORAGE_PERMISSION_GRANTED = "PREF_STORAGE_PERMISSION_GRANTED";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Plus is a purchase: false unless the store has recorded one. */
    public static boolean isPlusUser(Context context) {
        return prefs(context).getBoolean(PREF_PLUS_USER, false);
    }

    /** No interstitials: a recorded ad-free purchase, or Plus. False by default. */
    public static boolean isAdFree(Context context) {
        return prefs(context).getBoolean(PREF_AD_FREE, false) || isPlusUser(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored talk language, English until the user picks another. */
    public static int getLanguageIndex(Context context) {
        int english = Arrays.asList(AppConstants.LANGUAGE_CODES).indexOf("en");
        return getInt(context, PREF_LANGUAGE_INDEX, english);
    }

    public static void setLanguageIndex(Context context, int index) {
        putInt(context, PREF_LANGUAGE_INDEX, index);
    }

    /** True the first time only: the practice-test guide is shown once. */
    public static boolean shouldShowTestGuide(Context context) {
        if (getBoolean(context, PREF_TEST_GUIDE_SHOWN, false)) {
            return false;
        }
        putBoolean(context, PREF_TEST_GUIDE_SHOWN, true);
        return true;
    }

    /** Whether playback goes on, with a notification, when the player leaves the screen. On by default. */
    public static boolean isBackgroundPlayEnabled(Context context) {
        return getBoolean(context, PREF_BACKGROUND_PLAY, true);
    }

    public static void setCurrentLessonId(Context context, int lessonId) {
        putInt(context, PREF_CURRENT_LESSON_ID, lessonId);
    }

    public static void setStoragePermissionGranted(Context context, boolean granted) {
        putBoolean(context, PREF_STORAGE_PERMISSION_GRANTED, granted);
    }
}
