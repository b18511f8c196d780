package com.dorvevik.voalearningenglish.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of the translation service (Translate v2 JSON):
 * {"data":{"translations":[{"translatedText":"..."}]}}.
 */
public final class TranslationParser {

    private TranslationParser() {
    }

    /** The first translation, or null when the answer is not of that shape. */
    public static String parseTranslatedText(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json).getJSONObject("data").getJSONArray("translations")
                    .getJSONObject(0).getString("translatedText");
        } catch (JSONException e) {
            return null;
        }
    }
}
