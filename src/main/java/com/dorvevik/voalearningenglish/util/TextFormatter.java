package com.dorvevik.voalearningenglish.util;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import java.util.Locale;

/**
 * Time and text formatting for the screens.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * A playback position or duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     * Negative values (an unprepared player) read as 00:00.
     */
    public static String formatTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Shows HTML (a transcript with tags such as &lt;b&gt; and &lt;br&gt;, or a title with
     * entities) as styled text; null shows nothing.
     */
    public static void setHtmlText(TextView textView, String html) {
        if (html == null) {
            textView.setText("");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }
}
