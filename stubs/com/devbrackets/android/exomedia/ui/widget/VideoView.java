// Stands for exomedia's com.devbrackets.android.exomedia.ui.widget.VideoView (4.x; the served 5.0.0
// has another API): a RelativeLayout that hands playback on to android.widget.VideoView and shows a
// preview image until playback starts. Positions and durations are in milliseconds.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends RelativeLayout {

    private final android.widget.VideoView video;
    private final ImageView previewImage;
    private MediaPlayer mediaPlayer;
    private float playbackSpeed = 1f;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferUpdateListener bufferUpdateListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new android.widget.VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(video, videoParams);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setVisibility(GONE);
        addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            applyPlaybackSpeed();
            mp.setOnBufferingUpdateListener((player, percent) -> {
                if (bufferUpdateListener != null) {
                    bufferUpdateListener.onBufferingUpdate(percent);
                }
            });
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        video.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
    }

    public void setVideoPath(String path) {
        mediaPlayer = null;
        video.setVideoPath(path);
    }

    public void setPreviewImage(int resourceId) {
        previewImage.setImageResource(resourceId);
        previewImage.setVisibility(VISIBLE);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferUpdateListener = listener;
    }

    public void start() {
        previewImage.setVisibility(GONE);
        video.start();
    }

    public void pause() {
        video.pause();
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public long getCurrentPosition() {
        return video.getCurrentPosition();
    }

    /** The media's length, or -1 before it is prepared. */
    public long getDuration() {
        return video.getDuration();
    }

    public void seekTo(long milliseconds) {
        video.seekTo((int) milliseconds);
    }

    /** Plays the media again from its start. */
    public boolean restart() {
        video.seekTo(0);
        video.start();
        return true;
    }

    /** Stops playback and drops the media; setVideoPath loads the next one. */
    public void reset() {
        video.stopPlayback();
        mediaPlayer = null;
    }

    public void release() {
        reset();
    }

    /** Applied now when the media is prepared, else once it is. False where the device cannot. */
    public boolean setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applyPlaybackSpeed();
    }

    private boolean applyPlaybackSpeed() {
        if (mediaPlayer == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
            return true;
        } catch (IllegalStateException | IllegalArgumentException e) {
            return false;
        }
    }
}
