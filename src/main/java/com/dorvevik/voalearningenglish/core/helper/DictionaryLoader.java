package com.dorvevik.voalearningenglish.core.helper;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import dictionary.library.core.data.model.DictionarySite;

/**
 * The dictionary sites of a raw JSON resource (res/raw/dicts): an array of sites, each with its
 * source and target language ("*" for any).
 */
public class DictionaryLoader {
    private final List<DictionarySite> sites;

    public DictionaryLoader(Context appContext, int rawResId) {
        try (Reader reader = new InputStreamReader(appContext.getResources().openRawResource(rawResId),
                StandardCharsets.UTF_8)) {
            sites = Arrays.asList(new Gson().fromJson(reader, DictionarySite[].class));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the dictionary list", e);
        }
    }

    /**
     * The first site listed for exactly these languages, else the first whose languages match
     * with "*" standing for any; null when none does. The site comes back as a copy for the
     * asked languages: a concrete language replaces the site's "*" and its place in the URL.
     */
    public DictionarySite findDictionarySite(String sourceLang, String targetLang) {
        for (int pass = 0; pass < 2; pass++) {
            for (DictionarySite site : sites) {
                if (matches(site.getSourceLang(), sourceLang, pass == 1)
                        && matches(site.getTargetLang(), targetLang, pass == 1)) {
                    return forLanguages(site, sourceLang, targetLang);
                }
            }
        }
        return null;
    }

    private static boolean matches(String siteLang, String lang, boolean wildcard) {
        return siteLang.equalsIgnoreCase(lang) || (wildcard && siteLang.equals("*"));
    }

    private static DictionarySite forLanguages(DictionarySite site, String sourceLang, String targetLang) {
        DictionarySite copy = new DictionarySite(site);
        if (!sourceLang.equals("*")) {
            copy.setSourceLang(sourceLang);
            copy.setUrl(copy.getUrl().replace("$sourceLang", sourceLang));
        }
        if (!targetLang.equals("*")) {
            copy.setTargetLang(targetLang);
            copy.setUrl(copy.getUrl().replace("$targetLang", targetLang));
        }
        return copy;
    }
}
