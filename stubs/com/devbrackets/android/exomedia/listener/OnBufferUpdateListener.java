// Stands for exomedia's com.devbrackets.android.exomedia.listener.OnBufferUpdateListener (4.x):
// how much of the media is buffered, in percent.
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {
    void onBufferingUpdate(int percent);
}
