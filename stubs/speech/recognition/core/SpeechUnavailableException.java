// Replacement for the speech library's exception (not served here): the device has no speech
// recognition service.
package speech.recognition.core;

public class SpeechUnavailableException extends Exception {
    public SpeechUnavailableException() {
        super("Speech recognition is not available on this device");
    }
}
