// Replacement for ExoMedia's listener (the served 5.x does not resolve and differs from the 4.x
// API this code calls): how much of the media is buffered, in percent.
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {
    void onBufferingUpdate(int percent);
}
