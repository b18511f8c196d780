package com.dorvevik.voalearningenglish.core.util.stemmer;

import java.util.Arrays;

import nlp.stemmer.api.Stemmer;

/**
 * M. F. Porter's suffix-stripping algorithm (1980) for English words, in lower case: "running"
 * gives "run", "connections" "connect", "relational" "relat". Its stems need not be words.
 */
public class PorterStemmer implements Stemmer {
    private char[] b;
    /** End of the word being stemmed, and end of its stem while a suffix is being tested. */
    private int k, j;

    @Override
    public String stem(String word) {
        if (word.length() <= 2) {
            return word;
        }
        b = Arrays.copyOf(word.toCharArray(), word.length() + 1);
        k = word.length() - 1;
        step1ab();
        step1c();
        step2();
        step3();
        step4();
        step5();
        return new String(b, 0, k + 1);
    }

    private boolean cons(int i) {
        switch (b[i]) {
            case 'a': case 'e': case 'i': case 'o': case 'u':
                return false;
            case 'y':
                return i == 0 || !cons(i - 1);
            default:
                return true;
        }
    }

    /** The number of vowel-consonant sequences in b[0..j]. */
    private int m() {
        int n = 0;
        int i = 0;
        while (i <= j && cons(i)) i++;
        while (true) {
            while (i <= j && !cons(i)) i++;
            if (i > j) return n;
            while (i <= j && cons(i)) i++;
            n++;
            if (i > j) return n;
        }
    }

    private boolean vowelInStem() {
        for (int i = 0; i <= j; i++) {
            if (!cons(i)) return true;
        }
        return false;
    }

    private boolean doubleConsonant(int i) {
        return i >= 1 && b[i] == b[i - 1] && cons(i);
    }

    /** Consonant-vowel-consonant ending at i, the last not w, x or y ("hop", not "snow"). */
    private boolean cvc(int i) {
        return i >= 2 && cons(i) && !cons(i - 1) && cons(i - 2)
                && b[i] != 'w' && b[i] != 'x' && b[i] != 'y';
    }

    private boolean ends(String s) {
        int o = k - s.length() + 1;
        if (o < 0) return false;
        for (int i = 0; i < s.length(); i++) {
            if (b[o + i] != s.charAt(i)) return false;
        }
        j = k - s.length();
        return true;
    }

    private void setTo(String s) {
        for (int i = 0; i < s.length(); i++) b[j + 1 + i] = s.charAt(i);
        k = j + s.length();
    }

    private void replace(String s) {
        if (m() > 0) setTo(s);
    }

    /** Plurals and -ed/-ing. */
    private void step1ab() {
        if (b[k] == 's') {
            if (ends("sses")) k -= 2;
            else if (ends("ies")) setTo("i");
            else if (b[k - 1] != 's') k--;
        }
        if (ends("eed")) {
            if (m() > 0) k--;
        } else if ((ends("ed") || ends("ing")) && vowelInStem()) {
            k = j;
            if (ends("at")) setTo("ate");
            else if (ends("bl")) setTo("ble");
            else if (ends("iz")) setTo("ize");
            else if (doubleConsonant(k)) {
                if (b[k] != 'l' && b[k] != 's' && b[k] != 'z') k--;
            } else {
                j = k;
                if (m() == 1 && cvc(k)) setTo("e");
            }
        }
    }

    /** A final y after a vowel in the stem becomes i. */
    private void step1c() {
        if (ends("y") && vowelInStem()) b[k] = 'i';
    }

    private static final String[][] STEP2 = {
            {"ational", "ate"}, {"tional", "tion"}, {"enci", "ence"}, {"anci", "ance"}, {"izer", "ize"},
            {"bli", "ble"}, {"alli", "al"}, {"entli", "ent"}, {"eli", "e"}, {"ousli", "ous"},
            {"ization", "ize"}, {"ation", "ate"}, {"ator", "ate"}, {"alism", "al"}, {"iveness", "ive"},
            {"fulness", "ful"}, {"ousness", "ous"}, {"aliti", "al"}, {"iviti", "ive"}, {"biliti", "ble"},
            {"logi", "log"}};

    private static final String[][] STEP3 = {
            {"icate", "ic"}, {"ative", ""}, {"alize", "al"}, {"iciti", "ic"}, {"ical", "ic"},
            {"ful", ""}, {"ness", ""}};

    private static final String[] STEP4 = {
            "al", "ance", "ence", "er", "ic", "able", "ible", "ant", "ement", "ment", "ent", "ion", "ou",
            "ism", "ate", "iti", "ous", "ive", "ize"};

    /** Double suffixes to single ones, where the stem has a vowel-consonant sequence. */
    private void step2() {
        replaceFirst(STEP2);
    }

    private void step3() {
        replaceFirst(STEP3);
    }

    private void replaceFirst(String[][] rules) {
        for (String[] rule : rules) {
            if (ends(rule[0])) {
                replace(rule[1]);
                return;
            }
        }
    }

    /** Drops a suffix where the stem has two vowel-consonant sequences; -ion only after s or t. */
    private void step4() {
        for (String suffix : STEP4) {
            if (ends(suffix)) {
                if (suffix.equals("ion") && (j < 0 || (b[j] != 's' && b[j] != 't'))) return;
                if (m() > 1) k = j;
                return;
            }
        }
    }

    /** A final e, and the second l of a final ll, on long stems. */
    private void step5() {
        j = k;
        if (b[k] == 'e') {
            int a = m();
            if (a > 1 || a == 1 && !cvc(k - 1)) k--;
        }
        j = k;
        if (b[k] == 'l' && doubleConsonant(k) && m() > 1) k--;
    }
}
