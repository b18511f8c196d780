// Replacement for ExoMedia's VideoView (the served 5.x does not resolve and differs from the 4.x
// API this code calls): a layout holding an android.widget.VideoView that it hands on to, with
// ExoMedia's long times and playback speed (through the prepared MediaPlayer), buffer updates and a
// preview image shown until playback starts.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends RelativeLayout {

    private final android.widget.VideoView video;

    private MediaPlayer player;

    private float speed = 1f;

    private OnBufferUpdateListener bufferUpdateListener;

    private ImageView previewImage;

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
            if (bufferUpdateListener != null) {
                mp.setOnBufferingUpdateListener((media, percent) -> bufferUpdateListener.onBufferingUpdate(percent));
            }
            listener.onPrepared();
        });
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        video.setOnCompletionListener(mp -> listener.onCompletion());
    }

    /** Heard from the media's preparation on (set it before setOnPreparedListener). */
    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferUpdateListener = listener;
    }

    /** Shown over the video until start(). */
    public void setPreviewImage(int resourceId) {
        if (previewImage == null) {
            previewImage = new ImageView(getContext());
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        previewImage.setImageResource(resourceId);
        previewImage.setVisibility(VISIBLE);
    }

    public void start() {
        if (previewImage != null) {
            previewImage.setVisibility(GONE);
        }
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

    /** Stops and drops the media, as release does; setVideoPath loads the next one. */
    public void reset() {
        release();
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
