package com.dorvevik.voalearningenglish.util;

import android.widget.TextView;

/** Reads the user's text selection. */
public final class SelectedTextHelper {

    private SelectedTextHelper() {
    }

    /** The selected part of the view's text, trimmed; null when nothing is selected. */
    public static String getSelectedText(TextView textView) {
        CharSequence text = textView.getText();
        int start = Math.max(0, Math.min(textView.getSelectionStart(), textView.getSelectionEnd()));
        int end = Math.min(text.length(), Math.max(textView.getSelectionStart(), textView.getSelectionEnd()));
        if (end <= start) {
            return null;
        }
        return text.subSequence(start, end).toString().trim();
    }
}
