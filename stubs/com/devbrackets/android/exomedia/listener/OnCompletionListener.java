// Replacement for ExoMedia's listener (the served 5.x does not resolve and differs from the 4.x
// API this code calls): playback reached the end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
