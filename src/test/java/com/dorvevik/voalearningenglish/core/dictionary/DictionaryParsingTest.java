/*
 * Reads a stored result page and a page with no entry through the "english-dictionary" parser. A
 * page with an entry fills the query's headword, its definition, and a list of per-sense maps
 * under the "definitions" extra. A page without one makes parse throw. The factory gives null for
 * "sentence-translation".
 */
package com.dorvevik.voalearningenglish.core.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvevik.voalearningenglish.core.dictionary.parser.DictionaryParseException;
import com.dorvevik.voalearningenglish.core.dictionary.parser.DictionaryParser;
import com.dorvevik.voalearningenglish.core.dictionary.parser.DictionaryParserFactory;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import dictionary.library.core.data.model.DictionaryQuery;

import org.junit.Test;

/** The English dictionary site's result pages, as its parser reads them. */
public class DictionaryParsingTest {
    /**
     * Both tests share the one parser, fetched from the factory by its site name.
     */
    private final DictionaryParser parser = DictionaryParserFactory.getParser("english-dictionary");

    @Test
    public void entryPageFillsTheQuery() throws Exception {
        // The path is relative to the working directory the tests run in. If the file is missing
        // there, readAllBytes throws and the test errors.
        String html = new String(Files.readAllBytes(Paths.get("stubs/data/dict.lessons.local/define/run.html")), "UTF-8");
        DictionaryQuery query = parser.parse(new DictionaryQuery(), html);
        assertEquals("run", query.getHeadword());
        assertEquals("(verb) to move fast on foot, with both feet off the ground at times; (noun) an act of running",
                query.getDefinition());
        // The "definitions" extra is a list of maps, one per sense. Index 1 is the second sense,
        // which is the noun part of the joined definition above.
        assertEquals("noun", ((List<Map<String, String>>) query.getExtras().get("definitions")).get(1).get("pos"));
        assertNull(DictionaryParserFactory.getParser("sentence-translation"));
    }

    @Test(expected = DictionaryParseException.class)
    public void pageWithoutEntryIsRefused() throws Exception {
        // The body names no entry, so parse must throw DictionaryParseException rather than return
        // a query with no headword.
        parser.parse(new DictionaryQuery(), "<body>not found: /define/xyz.html</body>");
    }
}
