package com.dorvevik.voalearningenglish.core.dictionary.parser;

import dictionary.library.core.data.model.DictionaryQuery;

/**
 * Reads one dictionary site's result page into the query: its word, headword and definition.
 */
public interface DictionaryParser {
    DictionaryQuery parse(DictionaryQuery query, String html) throws DictionaryParseException;
}
