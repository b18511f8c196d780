// Replacement for the speech library's exception (not served here): the recognition service is
// there but refuses this app (Google voice typing is turned off).
package speech.recognition.core;

public class VoiceTypingDisabledException extends Exception {
    public VoiceTypingDisabledException(Throwable cause) {
        super("Google voice typing is disabled", cause);
    }
}
