/*
 * Robolectric checks of TedListeningActivity for one talk opened with a TalkThumb extra, with
 * Spanish chosen as the second caption language. They cover the talk's details and caption pages,
 * video playback and its history row, seeking by seek bar, button and caption tap, the playback
 * speed dialog, a talk with empty captions, a download and a failed download, and starting without
 * an extra. start() builds the screen before each test and waits for the first play button. The
 * helpers read caption pages from the pager and confirm a download through its dialog, and waits
 * reuse idleUntil from TedListeningFragmentTest.
 */
package com.dorvevik.voalearningenglish.activity;

import static com.dorvevik.voalearningenglish.fragment.TedListeningFragmentTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvevik.voalearningenglish.MainBottomNaviActivity;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.model.DownloadedAudioRecord;
import com.dorvevik.voalearningenglish.model.HistoryEntry;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.dorvevik.voalearningenglish.model.TalkThumb;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TedListeningActivityTest {

    /**
     * The talk's link is the key expected on its history row and on its download record.
     */
    private static final String LINK = "https://www.ted.com/talks/why_the_ocean_needs_night";
    private ActivityController<TedListeningActivity> controller;
    private TedListeningActivity activity;

    @Before
    public void start() throws Exception {
        localserver.LocalServers.start();
        Application app = RuntimeEnvironment.getApplication();
        // Index 73 in the language list is Spanish, as the third caption page's title and the [es]
        // prefix of the translated lines confirm below.
        PreferenceUtils.setLanguageIndex(app, 73); // Spanish
        Intent intent = new Intent(app, TedListeningActivity.class).putExtra("extra_talk_thumb",
                new TalkThumb(LINK, "Why the ocean needs the night", "", "Posted: Feb 2024", "10:11", "Tomas Ferreira"));
        // setup() runs create, start and resume, so every test begins with a resumed activity that
        // the controller can later pause and resume.
        controller = Robolectric.buildActivity(TedListeningActivity.class, intent).setup();
        activity = controller.get();
        // Every test starts only after the first play button has become visible.
        idleUntil(() -> activity.firstPlayButton.getVisibility() == View.VISIBLE);
    }

    private ListView captions(int page) throws InterruptedException {
        // The page's fragment may have no view until the page is selected, so the pager is moved
        // first. The wait then lasts until that view, the caption ListView, exists.
        activity.viewPager.setCurrentItem(page);
        idleUntil(() -> activity.pagerAdapter.getItem(page).getView() != null);
        return (ListView) activity.pagerAdapter.getItem(page).getView();
    }

    private static String text(ListView list, int row) {
        // The row view is built fresh from the adapter, so the row need not be laid out on screen
        // to be read.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.caption_text)).getText().toString();
    }

    @Test
    public void opensTheTalkWithDetailsCaptionsAndVideo() throws Exception {
        assertEquals("Tomas Ferreira", ((TextView) activity.findViewById(R.id.talk_speaker)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.talk_description)).getText().toString().startsWith("Every night"));
        // Page 1 holds the English captions and page 2 the second language, titled with the chosen
        // language's name.
        assertEquals("Spanish", activity.pagerAdapter.getPageTitle(2));
        assertEquals("Every night, billions of animals swim upward.", text(captions(1), 0));
        // Row 1 of the second-language page is the English line with an [es] prefix.
        assertEquals("[es] They rise from the deep ocean to feed.", text(captions(2), 1));

        activity.firstPlayButton.performClick();
        // The VideoView is the first child of the activity's video container.
        VideoView video = (VideoView) activity.videoView.getChildAt(0);
        String url = shadowOf(video).getVideoPath();
        assertEquals("https://www.ted.com/media/why_the_ocean_needs_night.mp4", url);
        assertTrue(activity.videoView.isPlaying());
        // The played URL is fetched through HttpURLConnection to check that the served media has
        // the video/mp4 type.
        HttpURLConnection media = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("video/mp4", media.getContentType());

        GlobalApplication app = GlobalApplication.getInstance();
        // The history query runs on the disk executor and get() waits for it. The talk's link must
        // be on the first TED_VIDEO row.
        List<HistoryEntry> history = CompletableFuture.supplyAsync(
                () -> app.database.historyDao().getHistoryByType(MediaType.TED_VIDEO.getValue()), app.executors.diskIO()).get();
        assertEquals(LINK, history.get(0).getLink());

        // Playing on in the background shows the notification; coming back removes it.
        controller.pause();
        // Exactly one notification must exist while playback goes on paused, and none after
        // resuming.
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        controller.resume();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void seekingFindsTheCaptionAndTappingACaptionSeeks() throws Exception {
        activity.firstPlayButton.performClick();
        // One idle pass lets the first caption show before next is pressed. Next must then land at
        // 4000 ms, the start of caption 1.
        ShadowLooper.idleMainLooper(); // the first caption shows
        activity.findViewById(R.id.next_btn_iv).performClick();
        assertEquals(4000, activity.videoView.getCurrentPosition());
        VideoView video = (VideoView) activity.videoView.getChildAt(0);
        // The shadow video has no length of its own. After it is set to 24000 ms and the video is
        // clicked, the seek bar must take 24000 as its max.
        shadowOf(video).setDuration(24000);
        activity.videoView.performClick();
        SeekBar seekBar = activity.progressBar;
        assertEquals(24000, seekBar.getMax());

        // Ending a drag at 9000 ms must select caption 2, the one whose span holds that time.
        // Playback then runs on into caption 3, and both caption texts are checked.
        seekBar.setProgress(9000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(2, activity.currentCaptionIndex);
        idleUntil(() -> activity.currentCaptionIndex == 3);
        assertEquals("Before sunrise, they sink back into the dark.", activity.englishCaptionText.getText().toString());
        assertEquals("[es] Before sunrise, they sink back into the dark.", activity.translationCaptionText.getText().toString());
        // 13000 ms falls in the last caption, index 3. Its English line is shown only after the
        // looper runs once more.
        seekBar.setProgress(13000); // into the last caption
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(3, activity.currentCaptionIndex);
        ShadowLooper.idleMainLooper();
        assertEquals("This migration moves carbon into the deep sea.", activity.englishCaptionText.getText().toString());

        // A tap on the second-language list seeks to the English caption at the same time.
        ListView translation = captions(2);
        // Tapping row 1 of the second-language list must seek to 4000 ms and caption index 1. So
        // the two lists must share indexes and start times.
        translation.performItemClick(null, 1, 1);
        assertEquals(4000, activity.videoView.getCurrentPosition());
        assertEquals(1, activity.currentCaptionIndex);

        // The speed dialog's choice shows on the toolbar.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The handler is called directly with the toolbar's speed item. In the dialog, row 4 must
        // be the choice that puts 1.5x on the toolbar.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_playback_speed_icon));
        ListView speeds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        speeds.performItemClick(null, 4, 4);
        idleUntil(() -> "1.5x".contentEquals(menu.findItem(R.id.action_playback_speed_icon).getTitle()));
    }

    @Test
    public void aTalkWithoutCaptionsPlaysAndSeeks() throws Exception {
        // This talk's English captions come back empty (from the cache the fetch reads first).
        String english = "https://www.ted.com/talks/subtitles/id/1002/lang/en";
        // The cache file is named by the decimal String.hashCode of the caption URL, inside the
        // cache directory. Its JSON holds an empty captions array.
        Files.write(new File(activity.getCacheDir(), english.hashCode() + "").toPath(), "{\"captions\": []}".getBytes());
        // A second activity is built from the same intent so that it reads that cache, while the
        // first one stays as it was set up.
        TedListeningActivity bare = Robolectric.buildActivity(TedListeningActivity.class, activity.getIntent()).setup().get();
        idleUntil(() -> bare.firstPlayButton.getVisibility() == View.VISIBLE);
        bare.firstPlayButton.performClick();
        assertTrue(bare.videoView.isPlaying());
        // With no captions, a seek must leave the caption index at -1 instead of picking a
        // caption.
        shadowOf(bare.progressBar).getOnSeekBarChangeListener().onStopTrackingTouch(bare.progressBar);
        assertEquals(-1, bare.currentCaptionIndex);
    }

    /** The download button, then OK on the dialog titled with the talk. */
    private void download() {
        activity.findViewById(R.id.downloadOfflineBt).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog must carry the talk's title before OK is pressed.
        assertEquals("Why the ocean needs the night", ((TextView) ask.findViewById(R.id.alertTitle)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads the TED_VIDEO download rows on the disk executor, blocking until the query returns.
     */
    private List<DownloadedAudioRecord> keptTalks() throws Exception {
        GlobalApplication app = GlobalApplication.getInstance();
        return CompletableFuture.supplyAsync(() -> app.database.downloadDao()
                .getDownloadsByType(MediaType.TED_VIDEO.getValue()), app.executors.diskIO()).get();
    }

    @Test
    public void theDownloadKeepsTheTalksVideoAndListsIt() throws Exception {
        download();
        // The toast text is the signal that the download ended, so the wait polls for it.
        idleUntil(() -> "Talk downloaded".equals(ShadowToast.getTextOfLatestToast()));
        File kept = new File(activity.getFilesDir(), "downloads/1002/downloaded_ted_video.mp4");
        // The kept file under the files directory must match the stubs folder's media file byte
        // for byte. The record must be keyed by the talk's link.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/www.ted.com/media/talk.mp4")), Files.readAllBytes(kept.toPath()));
        assertEquals(LINK, keptTalks().get(0).getKey());

        WatchDownloadActivity downloads = Robolectric.buildActivity(WatchDownloadActivity.class).setup().get();
        ((ViewPager2) downloads.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // The downloads screen's second page is found by the tag f1 and must list the talk by its
        // title once its single row is laid out.
        idleUntil(() -> downloads.getSupportFragmentManager().findFragmentByTag("f1") != null);
        RecyclerView list = downloads.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.recycler_view);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Why the ocean needs the night",
                ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void aFailedDownloadKeepsNothing() throws Exception {
        // Pointing the talk at a path the server lacks makes the download fail.
        activity.talk.setMediumVideoUrl("https://www.ted.com/media/missing"); // the server answers 404
        download();
        idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, neither the talk's download folder nor a download record may remain.
        assertFalse(new File(activity.getFilesDir(), "downloads/1002").exists());
        assertTrue(keptTalks().isEmpty());
    }

    @Test
    public void withoutATalkItReturnsToTheMainScreen() {
        // Without the extra, the activity must finish at once and start the main screen.
        TedListeningActivity bare = Robolectric.buildActivity(TedListeningActivity.class).setup().get();
        assertTrue(bare.isFinishing());
        assertEquals(MainBottomNaviActivity.class.getName(),
                shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
    }
}
