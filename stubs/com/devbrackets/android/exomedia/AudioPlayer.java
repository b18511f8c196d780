// Replacement for ExoMedia's AudioPlayer (the served 5.x does not resolve and differs from the 4.x
// API this code calls): hands on to android.media.MediaPlayer. Calls that need prepared media do
// nothing (or answer 0) before it is prepared, and a seek's target is the position at once, as
// with ExoMedia.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.Log;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    private final Context context;

    private final MediaPlayer player = new MediaPlayer();

    private boolean prepared;

    /** The target of a seek in progress, -1 when none: it is the position until the seek ends. */
    private long pendingSeek = -1;

    private float speed = 1f;

    private OnPreparedListener preparedListener;

    public AudioPlayer(Context context) {
        this.context = context;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        player.setOnSeekCompleteListener(mp -> pendingSeek = -1);
    }

    /** Opens the media (a URL or a file) and prepares it in the background. */
    public void setDataSource(Uri uri) {
        reset();
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + uri, e);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void start() {
        if (prepared) {
            player.start();
            applySpeed();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return !prepared ? 0 : pendingSeek >= 0 ? pendingSeek : player.getCurrentPosition();
    }

    public void seekTo(long milliSeconds) {
        if (prepared) {
            pendingSeek = milliSeconds;
            player.seekTo((int) milliSeconds);
        }
    }

    /** Kept for the media and applied while it plays (setting it on paused media would start it). */
    public boolean setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            applySpeed();
        }
        return true;
    }

    public void reset() {
        prepared = false;
        pendingSeek = -1;
        player.reset();
    }

    public void release() {
        prepared = false;
        player.release();
    }

    private void applySpeed() {
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (Exception e) {
            Log.w(TAG, "speed " + speed + " not supported", e);
        }
    }
}
