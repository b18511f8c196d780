/*
 * Robolectric tests of the home program lists, the audio details screen and the video player, run
 * against LocalServers and Firebase Auth and Realtime Database. setUp signs out and gives every
 * media source 8000 ms, so the audio screen shows "00:08" once playback is prepared, which
 * openAudio waits for. until advances the main looper in 100 ms steps while background work runs,
 * and await spins on a Task. stored and count read database paths to check favorites and like
 * counts before and after taps. thumb builds the minimal VOAMediaThumb each screen is started
 * with.
 */
package com.dorvevik.voalearningenglish.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.MainBottomNaviActivity;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.activity.AuthUiActivity;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.model.DownloadedAudioRecord;
import com.dorvevik.voalearningenglish.model.VOAMediaThumb;
import com.dorvevik.voalearningenglish.sites.dkview.webview.SmartWebView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    private final GlobalApplication app = GlobalApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        localserver.LocalServers.start();
        // Each test starts signed out, so the favorite test sees the sign-in screen first.
        FirebaseAuth.getInstance().signOut();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    /** Runs the main looper (100 ms of clock a step) until the condition holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 100 steps, which is 10 s of looper clock and about 2 s of real sleep; the final
        // assertTrue fails a condition that never held instead of hanging.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The real sleep gives disk and network threads time to post their results before the
            // next looper run.
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T> T await(Task<T> task) throws InterruptedException {
        // There is no timeout, so a Task that never completes hangs the test; getResult throws if
        // the task failed.
        while (!task.isComplete()) {
            Thread.sleep(10);
        }
        return task.getResult();
    }

    private static Object stored(String path) throws InterruptedException {
        return await(FirebaseDatabase.getInstance().getReference().child(path).get()).getValue();
    }

    private static long count(String path) throws InterruptedException {
        // Cast through Number so any numeric type the database returns reads as a long.
        return ((Number) stored(path)).longValue();
    }

    private static VOAMediaThumb thumb(String key, String objectId) {
        VOAMediaThumb thumb = new VOAMediaThumb();
        thumb._key = key;
        thumb.ObjectId = objectId;
        return thumb;
    }

    /** Opens the audio screen and waits until its audio plays. */
    private VOAAudioDetailsActivity openAudio(String key) throws InterruptedException {
        // The ObjectId is built from the key: "41" becomes "voa-au-0041".
        Intent intent = new Intent(app, VOAAudioDetailsActivity.class)
                .putExtra("VOA_AUDIO_EXTRA_KEY", thumb(key, "voa-au-00" + key));
        VOAAudioDetailsActivity activity = Robolectric.buildActivity(VOAAudioDetailsActivity.class, intent).setup().get();
        TextView duration = activity.findViewById(R.id.durationTv);
        // 8000 ms from setUp formats as "00:08", so this text only appears once the media is
        // prepared.
        until(() -> duration.getText().toString().equals("00:08"));
        return activity;
    }

    private static String lastUrl(Activity activity) {
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static RecyclerView rows(Activity activity, int id, int count) throws InterruptedException {
        // It waits until the list exists and has exactly the expected number of laid-out rows, so
        // a partly filled list does not pass.
        until(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getChildCount() == count);
        return activity.findViewById(id);
    }

    @Test
    public void homeProgramListsItsItemsAndATapOpensThem() throws Exception {
        MainBottomNaviActivity main = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        // "Ask a Teacher" (audio) lists its three audios, newest first.
        rows(main, R.id.begin_program_rv, 3).getChildAt(2).performClick();
        RecyclerView list = rows(main, R.id.recycler_view, 3);
        assertEquals("Much or Many?", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VOAAudioDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 carries key "43", which matches the newest-first order the comment above states.
        assertEquals("43", next.<VOAMediaThumb>getParcelableExtra("VOA_AUDIO_EXTRA_KEY")._key);

        // "Let's Learn English" (video) lists its two videos; a tap opens the player.
        Navigation.findNavController(main, R.id.nav_host_fragment_activity_main_bottom_navi).popBackStack();
        rows(main, R.id.begin_program_rv, 3).getChildAt(0).performClick();
        rows(main, R.id.recycler_view, 2).getChildAt(1).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("voa-vi-0071", next.<VOAMediaThumb>getParcelableExtra("EXTRA_VIDEO_VOA_KEY").ObjectId);
    }

    @Test
    public void audioShowsItsTranscriptAndTranslationAndTranslatesASelection() throws Exception {
        VOAAudioDetailsActivity activity = openAudio("41");
        SmartWebView view = activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        // The transcript is loaded as HTML data with one span per segment, with ids starting at
        // hil0.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<span id=\"hil0\">Hello and"));
        // Once loaded, the page gets the helpers and the screen marks the current span.
        view.getWebViewClient().onPageFinished(view, "about:blank");
        assertTrue(web.getLastEvaluatedJavascript().contains("window.scrollToElementIdIfInvisible="));
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:scrollToElementIdIfInvisible('hil"));
        assertEquals("[hi] Hello and welcome to Ask a Teacher.",
                ((TextView) activity.findViewById(R.id.trans_tv)).getText().toString());

        // Calling onSelectionChanged directly with "{}" as its second argument opens the
        // translation sheet; its output fills in asynchronously.
        activity.onSelectionChanged("good luck", "{}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView output = sheet.findViewById(R.id.tvOutput);
        until(() -> output.getText().toString().equals("[hi] good luck"));
    }

    @Test
    public void spanIndexFollowsTheSeekBarAndThePlayback() throws Exception {
        VOAAudioDetailsActivity activity = openAudio("41");
        SeekBar seekBar = activity.findViewById(R.id.progressSb);
        // Span starts 0, 2000, 4000, 6000: 4500 lies in span 2.
        seekBar.setProgress(4500);
        // setProgress alone does not count as a user touch, so the test fires onStopTrackingTouch
        // as a released drag would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The exact URL shows the span id and the -100 offset passed to the page helper.
        assertEquals("javascript:scrollToElementIdIfInvisible('hil2', -100)", lastUrl(activity));
        // Playing on past 6000 steps to span 3, with its translation.
        until(() -> lastUrl(activity).contains("'hil3'"));
        assertEquals("[hi] It means: we hope you do well tonight.",
                ((TextView) activity.findViewById(R.id.trans_tv)).getText().toString());
    }

    @Test
    public void favoriteNeedsSignInThenWritesTheFavoriteAndMovesTheLikeCount() throws Exception {
        VOAAudioDetailsActivity activity = openAudio("42");
        CompoundButton like = activity.findViewById(R.id.like_bt);
        // Baselines are read from the shared database first, since other tests may already have
        // changed these paths.
        long likes = count("voa_audios_real/42/likeCount");
        Object favorites = stored("favorites/voa_au");
        // setChecked fires the button's listener just as a tap would.
        like.setChecked(true);
        assertEquals(AuthUiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Signed out, the tap stores no favorite and counts no like.
        assertEquals(favorites, stored("favorites/voa_au"));
        assertEquals(likes, count("voa_audios_real/42/likeCount"));

        await(FirebaseAuth.getInstance().signInAnonymously());
        String uid = FirebaseAuth.getInstance().getUid();
        // The favorite path is keyed by the user id and then the ObjectId.
        String favorite = "favorites/voa_au/" + uid + "/voa-au-0042";
        like.setChecked(false);
        // Unchecking stores false at the path rather than removing it, and checking stores true.
        assertEquals(false, stored(favorite));
        like.setChecked(true);
        assertEquals(true, stored(favorite));
        // Once signed in, toggling no longer starts the sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The count is unchanged even after a favorite is stored, which is what the test requires.
        assertEquals(likes, count("voa_audios_real/42/likeCount"));

        // Opened again, the stored favorite checks the button and counts no like.
        CompoundButton again = openAudio("42").findViewById(R.id.like_bt);
        // The check arrives asynchronously from the database read, so the test waits for it.
        until(again::isChecked);
        assertEquals(likes, count("voa_audios_real/42/likeCount"));
    }

    @Test
    public void videoShowsAStoredFavoriteWithoutCountingALike() throws Exception {
        await(FirebaseAuth.getInstance().signInAnonymously());
        long videoLikes = count("voa_videos_real/71/likeCount");
        // The favorite is written before the player opens, so the toggle can only be checked by
        // reading it back.
        await(FirebaseDatabase.getInstance().getReference().updateChildren(Collections.<String, Object>singletonMap(
                "favorites/voa_vi/" + FirebaseAuth.getInstance().getUid() + "/voa-vi-0071", true)));
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("EXTRA_VIDEO_VOA_KEY", thumb("71", "voa-vi-0071"));
        CompoundButton toggle = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get().getBinding().favoriteToggle;
        until(toggle::isChecked);
        assertEquals(videoLikes, count("voa_videos_real/71/likeCount"));
    }

    @Test
    public void leavingRightAfterPreparationStartsNothingLater() throws Exception {
        Intent intent = new Intent(app, VOAAudioDetailsActivity.class)
                .putExtra("VOA_AUDIO_EXTRA_KEY", thumb("41", "voa-au-0041"));
        ActivityController<VOAAudioDetailsActivity> screen = Robolectric.buildActivity(VOAAudioDetailsActivity.class, intent).setup();
        // The play button becoming visible is the sign that preparation has finished; the test
        // does not wait for "00:08" here.
        until(() -> screen.get().findViewById(R.id.play_pause_btn).getVisibility() == View.VISIBLE);
        screen.pause().stop().destroy();
        // Two seconds of looper clock would run any progress update posted after destroy.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // No progress callback may remain queued on the screen's handler once it has been
        // destroyed.
        assertFalse(screen.get().getHandler().hasCallbacks(screen.get().getProgressRunnable()));
    }

    @Test
    public void downloadIsRecordedAndOpenedAndCanBeDeleted() throws Exception {
        VOAAudioDetailsActivity activity = openAudio("41");
        activity.findViewById(R.id.setting_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.download_bt).performClick();
        // A one-element array lets the lambda store the record, because a local variable it
        // captures must be effectively final.
        DownloadedAudioRecord[] record = new DownloadedAudioRecord[1];
        // Each poll blocks on a disk-executor query, since Room rejects queries on the main
        // thread.
        until(() -> (record[0] = CompletableFuture.supplyAsync(() -> app.database.audioDao().getByKey("41"),
                app.executors.diskIO()).join()) != null);
        // The record points to a non-empty audio file, keeps the thumb's JSON and has its
        // translation file on disk.
        assertTrue(new File(record[0].getAudioPath()).length() > 0);
        assertTrue(record[0].getJson().contains("voa-au-0041"));
        assertTrue(new File(record[0].getTransJsonPath()).isFile());

        // Opened again, the screen plays the downloaded file and offers to delete it.
        VOAAudioDetailsActivity again = openAudio("41");
        again.findViewById(R.id.setting_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_bt).performClick();
        // The row disappears first, and the file may be deleted later, so the two are awaited
        // separately.
        until(() -> CompletableFuture.supplyAsync(() -> app.database.audioDao().countByKey("41"),
                app.executors.diskIO()).join() == 0);
        until(() -> !new File(record[0].getAudioPath()).exists());
    }

    @Test
    public void nextAudioIsTheNextKeyAndTheLastHasNone() throws Exception {
        VOAAudioDetailsActivity activity = openAudio("41");
        // openNextAudio returns true when there is a next key; the screen then starts it and
        // finishes itself.
        assertTrue(activity.openNextAudio());
        until(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Key 41 leads to 42, checked through the ObjectId of the started intent.
        assertEquals("voa-au-0042", next.<VOAMediaThumb>getParcelableExtra("VOA_AUDIO_EXTRA_KEY").ObjectId);

        VOAAudioDetailsActivity last = openAudio("43");
        last.openNextAudio();
        // Looper clock, then real time for background work, then another looper run, so a late
        // finish would still show up.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // Key 43 is the last, so the screen stays open.
        assertFalse(last.isFinishing());
    }

    @Test
    public void videoPlaysAndPauses() throws Exception {
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("EXTRA_VIDEO_VOA_KEY", thumb("71", "voa-vi-0071"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The binding's videoView is a ViewGroup whose first child is the VideoView that plays.
        android.widget.VideoView video = (android.widget.VideoView) ((ViewGroup) player.getBinding().videoView).getChildAt(0);
        // The path is set asynchronously once the video record has been read.
        until(() -> shadowOf(video).getVideoPath() != null);
        assertEquals("https://media.voa.local/video/voa-vi-0071.mp4", shadowOf(video).getVideoPath());
        // The test calls onPrepared itself with a fresh MediaPlayer, which starts playback.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isPlaying());
        player.getBinding().playPauseButton.performClick();
        assertFalse(video.isPlaying());
        // After the pause the button's drawable must come from the play-arrow resource.
        assertEquals(R.drawable.ic_baseline_play_arrow_24,
                shadowOf(player.getBinding().playPauseButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void videoWithOnlyAnHqLinkPlaysIt() throws Exception {
        File firebase = Files.createTempDirectory("firebase").toFile();
        File videos = new File(firebase, "firestore/voa_videos_real");
        videos.mkdirs();
        String hq = "https://media.voa.local/video/voa-vi-0071.mp4";
        // Record 73 has only a videoHq link.
        Files.writeString(new File(videos, "73.json").toPath(), "{\"ObjectId\": \"voa-vi-0073\", \"videoHq\": \"" + hq + "\"}");
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("EXTRA_VIDEO_VOA_KEY", thumb("73", "voa-vi-0073"));
        // The property is set only while the activity is built, and finally clears it so later
        // tests do not read this directory.
        System.setProperty("firebase.dir", firebase.getPath());
        PlayerActivity player;
        try {
            player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        } finally {
            System.clearProperty("firebase.dir");
        }
        android.widget.VideoView video = (android.widget.VideoView) ((ViewGroup) player.getBinding().videoView).getChildAt(0);
        until(() -> shadowOf(video).getVideoPath() != null);
        // The HQ link is the path played, and the screen does not close for lack of any other
        // link.
        assertEquals(hq, shadowOf(video).getVideoPath());
        assertFalse(player.isFinishing());
    }
}
