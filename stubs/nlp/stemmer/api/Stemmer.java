// Stands for the stemmer API (nlp.stemmer.api, not served here): the interface the app's stemmers
// (core.util.stemmer) implement.
package nlp.stemmer.api;

public interface Stemmer {
    /** The stem of one word. */
    String stem(String word);
}
