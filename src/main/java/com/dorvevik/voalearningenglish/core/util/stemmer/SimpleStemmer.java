package com.dorvevik.voalearningenglish.core.util.stemmer;

import nlp.stemmer.api.Stemmer;

/**
 * Takes the plural and -ed/-ing endings off English words in lower case, giving the word a
 * dictionary lists: "cities" city, "boxes" box, "stopped" stop, "making" make, "running" run.
 */
public class SimpleStemmer implements Stemmer {

    @Override
    public String stem(String word) {
        if (word.length() <= 3 || word.endsWith("eed")) {
            return word;
        }
        if (word.endsWith("ies") || word.endsWith("ied")) {
            return cut(word, 3) + "y";
        }
        if (word.endsWith("sses") || word.matches(".*(x|z|ch|sh)es")) {
            return cut(word, 2);
        }
        if (word.endsWith("s")) {
            return word.matches(".*(ss|us|is)") ? word : cut(word, 1);
        }
        String stem = word.endsWith("ed") ? cut(word, 2) : word.endsWith("ing") ? cut(word, 3) : null;
        if (stem == null || !stem.matches(".*[aeiouy].*")) {
            return word;
        }
        if (stem.matches(".*([^aeiouylsz])\\1")) {
            return cut(stem, 1);
        }
        // one vowel between two consonants, as in "mak(ing)" or "hop(ed)", had a final e
        return stem.matches("[^aeiouy]*[aeiouy][^aeiouywx]") ? stem + "e" : stem;
    }

    private static String cut(String word, int n) {
        return word.substring(0, word.length() - n);
    }
}
