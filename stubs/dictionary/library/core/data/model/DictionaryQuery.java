// Stands for the dictionary library's lookup model (not served here): one word looked up, filled by
// a parser from the result page and, when the user saves it, with where it was looked up (a
// vocabulary notebook entry).
package dictionary.library.core.data.model;

import java.util.HashMap;
import java.util.Map;

public class DictionaryQuery {
    private String sourceLang;
    private String targetLang;
    private String keyword;
    private String word;
    private String headword;
    private String definition;
    private String definitionsJson;
    private String body;
    private String selectionJson;
    private String dictionaryId;
    private String term;
    private int channelType;
    private String channelId;
    private String contentType;
    private String sourceUrl;
    private long createdAt;
    private long updatedAt;
    private long reviewedAt;
    private final Map<String, Object> extras = new HashMap<>();

    public void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }

    public void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getHeadword() {
        return headword;
    }

    public void setHeadword(String headword) {
        this.headword = headword;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setDefinitionsJson(String definitionsJson) {
        this.definitionsJson = definitionsJson;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSelectionJson(String selectionJson) {
        this.selectionJson = selectionJson;
    }

    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setReviewedAt(long reviewedAt) {
        this.reviewedAt = reviewedAt;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public boolean hasExtra(String key) {
        return extras.containsKey(key);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
