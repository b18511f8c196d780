// Stands for exomedia's com.devbrackets.android.exomedia.listener.OnPreparedListener (4.x):
// the media is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
