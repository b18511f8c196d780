// Replacement for ExoMedia's OnPreparedListener (the 4.x API this code calls is not served).
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
