// Replacement for ExoMedia's listener (the served 5.x does not resolve and differs from the 4.x
// API this code calls): the media is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
