/*
 * Checks that YoutubePlayerActivity loads the video id from its intent extra once the player is
 * ready. The test starts the activity, sends the connectivity broadcast the player waits for, then
 * makes the bridge calls the page's script would make, and reads the JavaScript URL last loaded
 * into the player's WebView.
 */
package com.dorvevik.voalearningenglish.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvevik.voalearningenglish.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerActivityTest {

    @Test
    public void loadsTheGivenVideoWhenThePlayerIsReady() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubePlayerActivity.class)
                .putExtra("YOUTUBE_INPUT_ID_KEY", "abc123");
        // setup() takes the activity through create, start and resume, so the player view exists
        // before the broadcast.
        YoutubePlayerActivity activity = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        // The player starts on the system's connectivity broadcast (sticky on a device).
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the work the broadcast posted to the main looper, so the player's WebView is in
        // place before it is looked up.
        ShadowLooper.idleMainLooper();
        ViewGroup player = activity.findViewById(R.id.youtube_player_view);
        // The WebView sits two levels down, as the first child of the player view's first child.
        WebView web = (WebView) ((ViewGroup) player.getChildAt(0)).getChildAt(0);
        // The page's script would call the bridge; under Robolectric the test does.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // The IFrame API signal is sent before the ready signal, the order the page's script would
        // use.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        // Runs the load call that the ready signal posted, before the URL is read.
        ShadowLooper.idleMainLooper();
        // The player's start position is 0.0 seconds because the intent carries only the video id.
        assertEquals("javascript:loadVideo('abc123', 0.0)", shadowOf(web).getLastLoadedUrl());
    }
}
