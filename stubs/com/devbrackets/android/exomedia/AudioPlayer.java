// Replacement for ExoMedia's AudioPlayer (the 4.x API this code calls is not served): hands on to
// android.media.MediaPlayer. Setting a source prepares it; the prepared listener then starts it.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.Log;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private OnPreparedListener preparedListener;
    private boolean prepared;
    private float speed = 1f;

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applySpeed();
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "playback error " + what + "/" + extra);
            prepared = false;
            return true;
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /** Stops what plays and prepares uri; a source that cannot be opened is logged and skipped. */
    public void setDataSource(Uri uri) {
        player.reset();
        prepared = false;
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + uri, e);
        }
    }

    public boolean setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (prepared) {
            applySpeed();
        }
        return true;
    }

    private void applySpeed() {
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            Log.w(TAG, "speed " + speed + " not applied", e);
        }
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void reset() {
        player.reset();
        prepared = false;
    }

    public void release() {
        player.release();
        prepared = false;
    }
}
