// Replacement for ExoMedia's VideoView (the served 5.x does not resolve and differs from the 4.x
// API this code calls): a layout holding an android.widget.VideoView that it hands on to, with
// ExoMedia's long times and playback speed (through the prepared MediaPlayer).
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends RelativeLayout {

    private final android.widget.VideoView video;

    private MediaPlayer player;

    private float speed = 1f;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new android.widget.VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(video, params);
    }

    public void setVideoPath(String path) {
        player = null;
        video.setVideoPath(path);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        video.setOnPreparedListener(mp -> {
            player = mp;
            listener.onPrepared();
        });
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        video.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void start() {
        video.start();
        applySpeed();
    }

    public void pause() {
        video.pause();
    }

    /** Plays again from the start. */
    public boolean restart() {
        video.seekTo(0);
        start();
        return true;
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public long getCurrentPosition() {
        return video.getCurrentPosition();
    }

    public long getDuration() {
        return video.getDuration();
    }

    public void seekTo(long milliSeconds) {
        video.seekTo((int) milliSeconds);
    }

    /** Kept for the media and applied while it plays (setting it on paused media would start it). */
    public boolean setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            applySpeed();
        }
        return true;
    }

    public void release() {
        video.stopPlayback();
        player = null;
    }

    private void applySpeed() {
        if (player != null) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                Log.w("VideoView", "speed " + speed + " not supported", e);
            }
        }
    }
}
