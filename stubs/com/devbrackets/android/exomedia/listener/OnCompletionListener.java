// Stands for exomedia's com.devbrackets.android.exomedia.listener.OnCompletionListener (4.x):
// playback reached the end of the media.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
