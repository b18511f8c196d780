package com.dorvevik.voalearningenglish.core.dictionary.parser;

/** A result page that holds no entry the parser can read. */
public class DictionaryParseException extends Exception {
    public DictionaryParseException(String message) {
        super(message);
    }
}
