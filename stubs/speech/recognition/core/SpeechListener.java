// Replacement for the speech library's SpeechListener (speech.recognition.core, not served here):
// what SpeechEngine reports while it listens.
package speech.recognition.core;

import java.util.List;

public interface SpeechListener {
    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onPartialResults(List<String> partialResults);

    /** The best match, or "" when nothing was understood. */
    void onSpeechResult(String result);
}
