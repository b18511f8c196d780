package com.dorvevik.voalearningenglish.core.dictionary.parser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dictionary.library.core.data.model.DictionaryQuery;

/**
 * The English dictionary site's entry page: an article.entry with an .headword and one .sense per
 * meaning, each with its part of speech (.pos) and definition (.def). The definition becomes
 * "(verb) to move fast on foot; (noun) an act of running", and each sense goes into the
 * "definitions" extra as {pos, text}.
 */
public class EnglishDictionaryParser implements DictionaryParser {

    @Override
    public DictionaryQuery parse(DictionaryQuery query, String html) throws DictionaryParseException {
        Element entry = Jsoup.parse(html).selectFirst("article.entry");
        Element headword = entry == null ? null : entry.selectFirst(".headword");
        if (headword == null) {
            throw new DictionaryParseException("No dictionary entry in the page");
        }
        List<Map<String, String>> definitions = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (Element sense : entry.select(".sense")) {
            Element pos = sense.selectFirst(".pos");
            Element def = sense.selectFirst(".def");
            if (def == null) {
                continue;
            }
            Map<String, String> definition = new LinkedHashMap<>();
            definition.put("pos", pos == null ? "" : pos.text());
            definition.put("text", def.text());
            definitions.add(definition);
            if (text.length() > 0) {
                text.append("; ");
            }
            text.append(pos == null ? "" : "(" + pos.text() + ") ").append(def.text());
        }
        if (definitions.isEmpty()) {
            throw new DictionaryParseException("No definition for " + headword.text());
        }
        query.setWord(headword.text());
        query.setHeadword(headword.text());
        query.setDefinition(text.toString());
        query.putExtra("definitions", definitions);
        return query;
    }
}
