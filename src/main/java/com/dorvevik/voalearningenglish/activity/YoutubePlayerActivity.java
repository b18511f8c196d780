/*
 * Inflates the player layout and hands the player view to the activity lifecycle. Once the
 * embedded player reports ready, it loads the video id read from the intent.
 */
package com.dorvevik.voalearningenglish.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.binding.YoutubePlayerBinding;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Plays the talk whose YouTube id comes in the extra YOUTUBE_INPUT_ID_KEY.
 */
public class YoutubePlayerActivity extends AppCompatActivity {

    public static final String YOUTUBE_INPUT_ID_KEY = "YOUTUBE_INPUT_ID_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YoutubePlayerBinding binding = YoutubePlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Read before the listener is added, so the callback captures a fixed value; a missing
        // extra gives null.
        final String videoId = getIntent().getStringExtra(YOUTUBE_INPUT_ID_KEY);
        YouTubePlayerView playerView = binding.getRoot().findViewById(R.id.youtube_player_view);
        // The view follows the screen's lifecycle and releases its player when the screen ends.
        getLifecycle().addObserver(playerView);
        // Loading has to wait for onReady, because the YouTubePlayer object is only handed over
        // from then on.
        playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // Without an id the player stays empty. loadVideo starts playback from second 0.
                if (videoId != null) {
                    youTubePlayer.loadVideo(videoId, 0f);
                }
            }
        });
    }
}
