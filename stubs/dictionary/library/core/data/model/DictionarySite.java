// Stands for the dictionary library's site model (not served here): a dictionary web site from
// res/raw/dicts, read by core.helper.DictionaryLoader with Gson.
package dictionary.library.core.data.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionarySite {
    private String id;
    private String name;
    /** Language codes the site looks up from and into; "*" stands for any. */
    private String sourceLang;
    private String targetLang;
    /** The search address, with $search, $sourceLang and $targetLang in it. */
    private String url;
    /** "get" (the address is loaded) or "post" (its form is submitted by script). */
    private String method;
    private int defaultTextZoom = 100;
    /** javascript: URLs run on every page the site loads. */
    private List<String> scripts;
    /** "toLowerCase" (Boolean) and "stemmer" ("PorterStemmer" or "SimpleStemmer"). */
    private Map<String, Object> settings;
    /** "inputId" and "formId" of a post site's search form. */
    private Map<String, Object> formAttributes;

    private DictionarySite() {
        // for Gson
    }

    public DictionarySite(DictionarySite other) {
        id = other.id;
        name = other.name;
        sourceLang = other.sourceLang;
        targetLang = other.targetLang;
        url = other.url;
        method = other.method;
        defaultTextZoom = other.defaultTextZoom;
        scripts = new ArrayList<>(other.getScripts());
        settings = new HashMap<>(other.getSettings());
        formAttributes = new HashMap<>(other.getFormAttributes());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSourceLang() {
        return sourceLang;
    }

    public void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public int getDefaultTextZoom() {
        return defaultTextZoom;
    }

    public List<String> getScripts() {
        return scripts == null ? Collections.<String>emptyList() : scripts;
    }

    public Map<String, Object> getSettings() {
        return settings == null ? Collections.<String, Object>emptyMap() : settings;
    }

    public Map<String, Object> getFormAttributes() {
        return formAttributes == null ? Collections.<String, Object>emptyMap() : formAttributes;
    }
}
