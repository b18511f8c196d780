package com.dorvevik.voalearningenglish.core.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.core.dictionary.parser.DictionaryParseException;
import com.dorvevik.voalearningenglish.core.dictionary.parser.DictionaryParserFactory;
import com.dorvevik.voalearningenglish.core.helper.DictionaryLoader;
import com.dorvevik.voalearningenglish.core.util.stemmer.PorterStemmer;
import com.dorvevik.voalearningenglish.core.util.stemmer.SimpleStemmer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import dictionary.library.core.data.model.DictionaryQuery;
import dictionary.library.core.data.model.DictionarySite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dictionary sites of res/raw/dicts, the site's result pages and the stemmers. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryParsingTest {

    @Test
    public void entryPageFillsTheQueryAndAPageWithoutEntryIsRefused() throws Exception {
        String html = new String(Files.readAllBytes(Paths.get("stubs/data/dict.lessons.local/define/run.html")), "UTF-8");
        DictionaryQuery query = DictionaryParserFactory.getParser("english-dictionary").parse(new DictionaryQuery(), html);
        assertEquals("run", query.getHeadword());
        assertEquals("(verb) to move fast on foot, with both feet off the ground at times; (noun) an act of running",
                query.getDefinition());
        List<Map<String, String>> senses = (List<Map<String, String>>) query.getExtras().get("definitions");
        assertEquals("noun", senses.get(1).get("pos"));
        try {
            DictionaryParserFactory.getParser("english-dictionary").parse(new DictionaryQuery(), "<body>not found: /define/xyz.html</body>");
            fail();
        } catch (DictionaryParseException expected) {
        }
        assertNull(DictionaryParserFactory.getParser("sentence-translation"));
    }

    @Test
    public void sitesMatchTheirLanguagesOrAnyAndStemmersFindTheBaseWord() {
        DictionaryLoader loader = new DictionaryLoader(RuntimeEnvironment.getApplication(), R.raw.dicts);
        DictionarySite word = loader.findDictionarySite("en", "fr");
        assertEquals("english-dictionary", word.getId());
        assertEquals("fr", word.getTargetLang());
        DictionarySite sentence = loader.findDictionarySite("*", "*");
        assertEquals("sentence-translation", sentence.getId());
        assertEquals("https://dict.lessons.local/translate.html?sl=$sourceLang&tl=$targetLang&text=$search", sentence.getUrl());
        // no German dictionary: the any-language site, for these languages
        assertEquals("https://dict.lessons.local/translate.html?sl=de&tl=fr&text=$search",
                loader.findDictionarySite("de", "fr").getUrl());

        SimpleStemmer simple = new SimpleStemmer();
        assertEquals("run", simple.stem("running"));
        assertEquals("make", simple.stem("making"));
        assertEquals("city", simple.stem("cities"));
        assertEquals("word", simple.stem("words"));
        PorterStemmer porter = new PorterStemmer();
        assertEquals("connect", porter.stem("connections"));
        assertEquals("relat", porter.stem("relational"));
    }
}
