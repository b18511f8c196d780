package com.dorvevik.voalearningenglish;

/**
 * Fixed option lists of the players and the talk list.
 */
public final class AppConstants {

    private AppConstants() {
    }

    /** Playback speeds; index 2 (1.0) is the default of every player. */
    public static final float[] PLAYBACK_SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    /** Labels of PLAYBACK_SPEEDS, in the same order. */
    public static final String[] PLAYBACK_SPEED_LABELS = {"0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "2.0x"};

    /** PLAYBACK_SPEEDS boxed, for the players that read them as objects. */
    public static final Float[] PLAYBACK_SPEED_VALUES = boxed(PLAYBACK_SPEEDS);

    /**
     * Video qualities of a talk, the indices TextEncoder.getVideoUrl takes: low, medium (the
     * default, index 1), high and HD.
     */
    public static final String[] qualityLabels = {"LQ", "MQ", "HQ", "HD"};

    /**
     * Languages of talk subtitles and of the talk-list filter, by name. One index (the stored
     * language preference) selects both a name here and its code in LANGUAGE_CODES; English is
     * index 27.
     */
    public static final String[] LANGUAGE_NAMES = {
            "Afrikaans", "Albanian", "Algerian Arabic", "Amharic", "Arabic", "Armenian",
            "Assamese", "Asturian", "Azerbaijani", "Basque", "Belarusian", "Bengali", "Bislama",
            "Bosnian", "Bulgarian", "Burmese", "Catalan", "Cebuano", "Chinese, Simplified",
            "Chinese, Traditional", "Chinese, Yue", "Creole, Haitian", "Croatian", "Czech",
            "Danish", "Dutch", "Dzongkha", "English", "Esperanto", "Estonian", "Filipino",
            "Finnish", "French", "French (Canada)", "Galician", "Georgian", "German", "Greek",
            "Gujarati", "Hausa", "Hebrew", "Hindi", "Hungarian", "Icelandic", "Indonesian",
            "Italian", "Japanese", "Kannada", "Kazakh", "Khmer", "Korean", "Kurdish", "Lao",
            "Latvian", "Lithuanian", "Macedonian", "Malay", "Malayalam", "Marathi", "Mongolian",
            "Nepali", "Norwegian Bokmal", "Persian", "Polish", "Portuguese",
            "Portuguese, Brazilian", "Romanian", "Russian", "Serbian", "Sinhala", "Slovak",
            "Slovenian", "Somali", "Spanish", "Swahili", "Swedish", "Tagalog", "Tamil", "Telugu",
            "Thai", "Turkish", "Ukrainian", "Urdu", "Uzbek", "Vietnamese"
    };

    /** Language codes, in the order of LANGUAGE_NAMES. */
    public static final String[] LANGUAGE_CODES = {
            "af", "sq", "arq", "am", "ar", "hy",
            "as", "ast", "az", "eu", "be", "bn", "bi",
            "bs", "bg", "my", "ca", "ceb", "zh-cn",
            "zh-tw", "zh", "ht", "hr", "cs",
            "da", "nl", "dz", "en", "eo", "et", "fil",
            "fi", "fr", "fr-ca", "gl", "ka", "de", "el",
            "gu", "ha", "he", "hi", "hu", "is", "id",
            "it", "ja", "kn", "kk", "km", "ko", "ku", "lo",
            "lv", "lt", "mk", "ms", "ml", "mr", "mn",
            "ne", "nb", "fa", "pl", "pt",
            "pt-br", "ro", "ru", "sr", "si", "sk",
            "sl", "so", "es", "sw", "sv", "tl", "ta", "te",
            "th", "tr", "uk", "ur", "uz", "vi"
    };

    /** Talk-list duration filter; "" (the first) sets no filter. */
    public static final String[] DURATION_NAMES = {
            "All", "0-6 minutes", "6-12 minutes", "12-18 minutes", "18+ minutes"
    };

    /** ted.com duration filter values, in the order of DURATION_NAMES. */
    public static final String[] DURATION_CODES = {"", "0-6", "6-12", "12-18", "18%2B"};

    private static Float[] boxed(float[] values) {
        Float[] result = new Float[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }
}
