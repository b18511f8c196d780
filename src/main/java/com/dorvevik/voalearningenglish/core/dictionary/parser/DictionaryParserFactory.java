package com.dorvevik.voalearningenglish.core.dictionary.parser;

/**
 * The parser of each dictionary site that res/raw/dicts lists, by site id.
 */
public final class DictionaryParserFactory {

    private DictionaryParserFactory() {
    }

    /** The site's parser, or null when its pages are shown as they are. */
    public static DictionaryParser getParser(String dictionarySiteId) {
        if ("english-dictionary".equals(dictionarySiteId)) {
            return new EnglishDictionaryParser();
        }
        return null;
    }
}
