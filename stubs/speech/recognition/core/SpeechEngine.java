// Replacement for the speech library's SpeechEngine (speech.recognition.core, not served here):
// listening hands on to android.speech.SpeechRecognizer and speaking to android.speech.tts.TextToSpeech.
package speech.recognition.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SpeechEngine {

    private static SpeechEngine instance;

    private final Context context;
    private final String callingPackage;
    private final TextToSpeech textToSpeech;
    private SpeechRecognizer recognizer;
    private boolean listening;
    private List<String> partialResults = new ArrayList<>();

    private SpeechEngine(Context context, String callingPackage) {
        this.context = context.getApplicationContext();
        this.callingPackage = callingPackage;
        textToSpeech = new TextToSpeech(this.context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech().setLanguage(Locale.US);
            }
        });
    }

    private TextToSpeech textToSpeech() {
        return textToSpeech;
    }

    /** Creates the engine that getInstance hands out, replacing an earlier one. */
    public static synchronized void init(Context context, String callingPackage) {
        if (instance != null) {
            instance.shutdown();
        }
        instance = new SpeechEngine(context, callingPackage);
    }

    public static synchronized SpeechEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SpeechEngine.init was not called");
        }
        return instance;
    }

    public boolean isListening() {
        return listening;
    }

    /**
     * Listens for one utterance (English); the progress view follows the voice level and the
     * listener hears the best match, or "" when nothing was understood.
     */
    public void startListening(SpeechProgressView progressView, SpeechListener listener)
            throws SpeechUnavailableException, VoiceTypingDisabledException {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            throw new SpeechUnavailableException();
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        }
        partialResults = new ArrayList<>();
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override public void onReadyForSpeech(Bundle params) { }
            @Override public void onBeginningOfSpeech() { listener.onBeginningOfSpeech(); }
            @Override public void onRmsChanged(float rmsdB) {
                progressView.onRmsChanged(rmsdB);
                listener.onRmsChanged(rmsdB);
            }
            @Override public void onBufferReceived(byte[] buffer) { }
            @Override public void onEndOfSpeech() { }
            @Override public void onError(int error) { finish(listener, partialResults); }
            @Override public void onResults(Bundle results) { finish(listener, matches(results)); }
            @Override public void onPartialResults(Bundle results) {
                partialResults = matches(results);
                listener.onPartialResults(partialResults);
            }
            @Override public void onEvent(int eventType, Bundle params) { }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.US.toLanguageTag())
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage);
        try {
            recognizer.startListening(intent);
        } catch (SecurityException e) {
            throw new VoiceTypingDisabledException(e);
        }
        listening = true;
    }

    private static List<String> matches(Bundle results) {
        ArrayList<String> list = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return list == null ? new ArrayList<>() : list;
    }

    private void finish(SpeechListener listener, List<String> results) {
        listening = false;
        listener.onSpeechResult(results.isEmpty() ? "" : results.get(0));
    }

    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
        listening = false;
    }

    /** Ends a session in progress without a result. */
    public void reset() {
        if (recognizer != null) {
            recognizer.cancel();
        }
        listening = false;
    }

    public void say(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech-engine");
    }

    public void shutdown() {
        reset();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        textToSpeech.shutdown();
        synchronized (SpeechEngine.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
