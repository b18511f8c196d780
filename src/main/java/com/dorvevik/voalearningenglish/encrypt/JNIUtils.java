package com.dorvevik.voalearningenglish.encrypt;

import android.content.Context;

import com.dorvevik.voalearningenglish.R;

/**
 * The service key and CDN addresses. The original build read them from a native library; here
 * they are app settings (res/values/strings_settings.xml), so a build or a test can point them
 * elsewhere.
 */
public final class JNIUtils {

    private JNIUtils() {
    }

    /** Key of the translation service. */
    public static String getTranslateAPIkey(Context context) {
        return context.getString(R.string.setting_translate_api_key);
    }

    /** Base address of the lesson audio files; the caller appends the file name. */
    public static String getAssetCDNURL(Context context) {
        return context.getString(R.string.setting_asset_cdn_url);
    }

    /**
     * Base address of the lesson zips; the caller appends "&lt;zip index&gt;.zip". All levels
     * share the one base, so levelId does not change it.
     */
    public static String getLessonBasicCDNURL(Context context, String levelId) {
        return context.getString(R.string.setting_lesson_basic_cdn_url);
    }

    /**
     * Base address of the IELTS test audio; the caller appends the section's path. All archives
     * share the one base, so archiveName does not change it.
     */
    public static String getIELTSExamCDNURL(Context context, String archiveName) {
        return context.getString(R.string.setting_ielts_exam_cdn_url);
    }
}
