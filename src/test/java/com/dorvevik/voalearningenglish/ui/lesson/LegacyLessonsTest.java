/*
 * Robolectric tests of the legacy lesson screens and of LessonRepository, which they read and
 * write: the pager of level lists with its listened icons, and a lesson detail activity that
 * downloads missing audio, plays, seeks, changes speed, opens a quiz, translates selected
 * transcript text in a popup, toggles a favorite and posts a notification while paused. setUp
 * starts the local servers and makes every media source report a 20000 ms duration, which is where
 * the "00:20" and the seek times come from. idle() moves the main looper's clock forward in 50 ms
 * steps, waitFor() polls a condition with it, and open() builds the detail activity for a lesson
 * id and the all-listening flag.
 */
package com.dorvevik.voalearningenglish.ui.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.MainBottomNaviActivity;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.activity.LessonQuizActivity;
import com.dorvevik.voalearningenglish.adapter.common.BaseRecyclerAdapter;
import com.dorvevik.voalearningenglish.base.BaseFragment;
import com.dorvevik.voalearningenglish.data.LessonRepository;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A 400 by 900 dp screen; the tests count laid-out list rows with getChildCount(), and that count
 * includes only rows that were laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class LegacyLessonsTest {
    private Application app;
    private LessonRepository repo;

    @Before
    public void setUp() throws Exception {
        localserver.LocalServers.start();
        app = RuntimeEnvironment.getApplication();
        // Each source gets a 20000 ms duration and a 10 ms prepare delay, so the duration text
        // reads "00:20".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 10));
        repo = LessonRepository.getInstance(app);
    }

    /**
     * Advances the main looper clock 50 ms at a time with a 10 ms real sleep per step; a value
     * that is not a multiple of 50 rounds up, and idle(500) is ten steps, 500 ms of looper time
     * and about 100 ms of real time.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Up to 200 rounds of idle(50), about 10 s of looper time; the final assertion makes a timeout
     * fail the test instead of passing quietly.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * getCreatedFromResId() gives the resource the row's drawable was loaded from, so icons are
     * compared by resource id.
     */
    private static int iconOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The level id and all-listening flag go in under the keys the activity reads; setup() runs
     * create, start and resume.
     */
    private ActivityController<LessonDetailLegacyActivity> open(int id, boolean all) {
        return Robolectric.buildActivity(LessonDetailLegacyActivity.class, new Intent(app, LessonDetailLegacyActivity.class)
                .putExtra("extra_lesson_level", id).putExtra("extra_all_listening", all)).setup();
    }

    @Test
    public void morePagerListsEachLevelAndATapMarksTheRowAndOpensTheLesson() throws Exception {
        MainBottomNaviActivity main = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        // Opens the more-lessons destination whose pager holds one page per level.
        Navigation.findNavController(main, R.id.nav_host_fragment_activity_main_bottom_navi).navigate(R.id.navigation_lesson_more);
        idle(500);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The level pages belong to the pager, not to the activity.
        FragmentManager pages = main.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager()
                .getPrimaryNavigationFragment().getChildFragmentManager();
        // ViewPager2 tags its pages "f" plus the position, and the pages live in the nested child
        // manager picked above, so the activity's own manager finds none.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("f0"));
        assertEquals("Advanced", tabs.getTabAt(2).getText().toString());
        // Expected headings per tab; the three tabs have three, two and two rows.
        String[][] titles = {{"Saying Hello", "Asking the Time", "At the Market"}, {"Ordering Coffee", "Finding the Station"},
                {"A Job Interview", "Planning a Trip"}};
        for (int page = 0; page < 3; page++) {
            // Selecting a tab brings its page into view, which creates it on first visit.
            tabs.getTabAt(page).select();
            idle(500);
            Fragment fragment = pages.findFragmentByTag("f" + page);
            RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
            assertEquals(titles[page].length, list.getChildCount());
            for (int row = 0; row < titles[page].length; row++) {
                assertEquals(titles[page][row], ((TextView) list.getChildAt(row).findViewById(R.id.heading_tv)).getText().toString());
                assertEquals("4 sentences", ((TextView) list.getChildAt(row).findViewById(R.id.count_tv)).getText().toString());
            }
            // Loaded again (the beginner page loads in loadData, the others in onShow), the page
            // keeps its rows until the main thread takes the reload.
            BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
            // Kept by identity so the test can tell old rows from reloaded ones.
            Object shown = adapter.getItem(0);
            ((BaseFragment) fragment).loadData();
            ((BaseFragment) fragment).onShow();
            // A real sleep without draining the main looper: a reload finished in the background
            // cannot reach the adapter yet, so the same item object must still be there.
            Thread.sleep(300);
            assertSame(shown, adapter.getItem(0));
            // Once the looper runs, the reload replaces the rows with new objects.
            waitFor(() -> adapter.getItem(0) != shown);
        }
        tabs.getTabAt(0).select();
        idle(300);
        RecyclerView easy = pages.findFragmentByTag("f0").requireView().findViewById(R.id.recycler_view);
        // The listened rule: "0" plain, anything else green.
        assertEquals(R.drawable.ic_listening_green, iconOf(easy.getChildAt(0)));
        assertEquals(R.drawable.ic_listening, iconOf(easy.getChildAt(1)));
        // Tapping row 1 starts the detail screen for level 2 with all-listening false.
        easy.getChildAt(1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonDetailLegacyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("extra_lesson_level", 0));
        assertFalse(started.getBooleanExtra("extra_all_listening", true));
        // Rebinding row 1 after the tap shows it as listened.
        easy.getAdapter().notifyItemChanged(1);
        idle(100);
        assertEquals(R.drawable.ic_listening_green, iconOf(easy.getChildAt(1)));
    }

    @Test
    public void lessonDownloadsItsAbsentAudioPlaysSeeksAndOpensTheQuiz() throws Exception {
        // A path of "0" marks the audio as absent, so opening the lesson starts a download.
        repo.updateLessonLevelAudio(4, "0");
        LessonDetailLegacyActivity a = open(4, false).get();
        assertEquals("Ordering Coffee", a.getSupportActionBar().getTitle());
        assertTrue(a.transcriptText.getText().toString().contains("A: Can I have a small coffee, please? B: Sure."));
        // The stored path changes once the download has finished and been saved.
        waitFor(() -> !repo.getLessonLevel(4).getAudioPath().equals("0"));
        File audio = new File(repo.getLessonLevel(4).getAudioPath());
        // The file is named after the lesson and sits in the app's files directory; the size
        // checks that all 2444 bytes arrived.
        assertEquals(new File(a.getFilesDir(), "audio_beginner_1.wav"), audio);
        assertEquals(2444, audio.length());
        // Gives the player time to prepare and start, so the duration and the pause icon are in
        // place.
        idle(1200);
        assertEquals("00:20", a.durationText.getText().toString());
        assertEquals(R.drawable.ic_pause_36dp, shadowOf(a.playPauseButton.getDrawable()).getCreatedFromResId());
        // Next moves 5 s ahead, from 0 to "00:05"; prev moves 5 s back, to "00:00".
        a.nextButton.performClick();
        idle(200);
        assertEquals("00:05", a.currentTimeText.getText().toString());
        a.prevButton.performClick();
        idle(200);
        assertEquals("00:00", a.currentTimeText.getText().toString());
        a.playPauseButton.performClick();
        // The play icon shows that the click paused playback.
        assertEquals(R.drawable.ic_play_36dp, shadowOf(a.playPauseButton.getDrawable()).getCreatedFromResId());

        a.playSpeedText.performClick();
        // Picks the fifth entry of the speed dialog, which shows as "1.5x".
        a.speedDialog.getListView().performItemClick(null, 4, 4);
        assertEquals("1.5x", a.playSpeedText.getText().toString());

        a.takeQuizButton.performClick();
        Intent quiz = shadowOf(a).getNextStartedActivity();
        assertEquals(LessonQuizActivity.class.getName(), quiz.getComponent().getClassName());
        // The started intent is what the quiz activity is built from, so the lesson's quiz data
        // comes with it.
        LessonQuizActivity q = Robolectric.buildActivity(LessonQuizActivity.class, quiz).setup().get();
        assertEquals("Can I have a small _____, please?", ((TextView) q.findViewById(R.id.quiz_question_tv)).getText().toString());
        LinearLayout choices = q.findViewById(R.id.quiz_choices_ll);
        // For each answer in turn, the choice with exactly that text is clicked; four right
        // answers give the full score below.
        for (String answer : new String[]{"coffee", "Would", "little", "dollars"}) {
            for (int i = 0; i < choices.getChildCount(); i++) {
                if (((TextView) choices.getChildAt(i)).getText().toString().equals(answer)) {
                    choices.getChildAt(i).performClick();
                    break;
                }
            }
        }
        assertEquals("Your score: 4 of 4", ((TextView) q.findViewById(R.id.quiz_result_tv)).getText().toString());
    }

    @Test
    public void downloadPathsWhenTheFileExistsAndWhenItIsGone() throws Exception {
        // A file that exists on disk, so its stored path counts as downloaded.
        File kept = new File(app.getFilesDir(), "kept.wav");
        Files.write(kept.toPath(), new byte[]{1, 2, 3});
        repo.updateLessonLevelAudio(6, kept.getPath());
        LessonDetailLegacyActivity a = open(6, false).get();
        idle(300);
        // No download task is made and the stored path stays as it was.
        assertNull(a.downloadTask);
        assertEquals(kept.getPath(), repo.getLessonLevel(6).getAudioPath());

        // The stored path names a file that was never written, so the activity downloads the audio
        // again.
        repo.updateLessonLevelAudio(7, new File(app.getFilesDir(), "gone.wav").getPath());
        a = open(7, false).get();
        assertTrue(a.downloadTask != null);
        // The new file replaces the missing one in the repository.
        waitFor(() -> repo.getLessonLevel(7).getAudioPath().endsWith("audio_advanced_2.wav"));
    }

    @Test
    public void aCancelledDownloadLeavesTheLessonUndownloaded() throws Exception {
        repo.updateLessonLevelAudio(3, "0");
        // Created and destroyed at once, with no all-listening extra, so the download cannot
        // finish before destroy().
        Robolectric.buildActivity(LessonDetailLegacyActivity.class, new Intent(app, LessonDetailLegacyActivity.class)
                .putExtra("extra_lesson_level", 3)).create().destroy();
        idle(1500);
        // The path is still "0": the cancelled download never stored a file.
        assertEquals("0", repo.getLessonLevel(3).getAudioPath());
    }

    @Test
    public void aSelectionTranslatesIntoThePreferredLanguageInThePopup() throws Exception {
        // The preferred code and language name decide what the popup translates into and what it
        // shows.
        PreferenceUtils.putString(app, "PREF_TRANSLATE_CODE", "vi");
        PreferenceUtils.putString(app, "PREF_TRANSLATE_LANGUAGE", "Vietnamese");
        LessonDetailLegacyActivity a = open(5, false).get();
        // The long click starts selection; setSelection then selects the 13 characters of "train
        // station".
        a.transcriptText.performLongClick();
        String text = a.transcriptText.getText().toString();
        Selection.setSelection((Spannable) a.transcriptText.getText(), text.indexOf("train station"), text.indexOf("train station") + 13);
        idle(400);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Vietnamese", ((TextView) popup.findViewById(R.id.tvOutputLanguage)).getText().toString());
        TextView output = popup.findViewById(R.id.tvOutput);
        // The translation arrives in the background, so the test waits for text to appear.
        waitFor(() -> output.getText().length() > 0);
        assertEquals("[vi] train station", output.getText().toString());
        popup.findViewById(R.id.imgClose).performClick();
        // The close button dismisses the popup.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void allListeningTogglesFavoriteAndPlaysInTheBackground() throws Exception {
        // Starts the favorite off so the two toggles go 0 to 1 and back to 0.
        repo.updateFavorite(1, 0);
        ActivityController<LessonDetailLegacyActivity> c = open(1, true);
        LessonDetailLegacyActivity a = c.get();
        // The quiz button is hidden in all-listening mode.
        assertEquals(View.GONE, a.takeQuizButton.getVisibility());
        assertTrue(a.transcriptText.getText().toString().contains("A: What are you doing this weekend?\nB: I am visiting"));
        shadowOf(a).clickMenuItem(R.id.favoriteItem);
        assertEquals(1, repo.getLessonAll(1).getFavorite());
        shadowOf(a).clickMenuItem(R.id.favoriteItem);
        assertEquals(0, repo.getLessonAll(1).getFavorite());
        // All-listening audio is downloaded under its own name.
        waitFor(() -> repo.getLessonAll(1).getAudioPath().endsWith("audio_all_all_1.wav"));
        idle(1200);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pausing while playing posts one notification, and resuming removes it.
        c.pause();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        c.resume();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void allListeningOfflineLeavesTheLevelLessonOfTheSameIdAlone() {
        // Level lesson 1 gets a path of its own before the all-listening lesson with the same id
        // is opened.
        repo.updateLessonLevelAudio(1, "/x/level.wav");
        // No active network, so the all-listening screen cannot download.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(1, true);
        // The level lesson's path is left unchanged by opening the all-listening lesson 1.
        assertEquals("/x/level.wav", repo.getLessonLevel(1).getAudioPath());
    }

    @Test
    public void noLessonReturnsToTheMainScreen() {
        // No lesson has id 0, so the activity finishes and starts the main screen.
        LessonDetailLegacyActivity a = open(0, false).get();
        assertTrue(a.isFinishing());
        assertEquals(MainBottomNaviActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repositoryReadsTheSeedAndStoresPathsAndFavorites() {
        // The seed has three lessons at level 1 and two at level 3, and the second lesson at level
        // 2 has id 5.
        assertEquals(3, repo.getLessonLevels(1).size());
        assertEquals(2, repo.getLessonLevels(3).size());
        assertEquals(5, repo.getLessonLevels(2).get(1).getLevelId());
        repo.updateLessonLevelAudio(5, "/x/a.wav");
        repo.updateLessonAllAudio(2, "/x/b.wav");
        repo.updateFavorite(2, 0);
        assertEquals("/x/a.wav", repo.getLessonLevel(5).getAudioPath());
        assertEquals("/x/b.wav", repo.getLessonAll(2).getAudioPath());
        assertEquals(0, repo.getLessonAll(2).getFavorite());
        // An unknown id gives null, not an exception.
        assertNull(repo.getLessonLevel(99));
    }
}
