// Replacement for the speech library's SpeechUtils (not served here): sends the user to the store
// page of the Google app, which brings speech recognition.
package speech.recognition.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class SpeechUtils {

    private static final String GOOGLE_APP = "com.google.android.googlequicksearchbox";

    private SpeechUtils() {
    }

    public static void installSpeechRecognizer(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_APP)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_APP)));
        }
    }
}
