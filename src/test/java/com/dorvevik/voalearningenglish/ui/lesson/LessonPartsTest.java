/*
 * Robolectric tests of the lesson details screen and its four parts, using LessonTestSupport's
 * seed, openLesson, idle, onDisk and find. One test opens each part and checks the level's stored
 * type and flags; one runs the role play through a shadow speech recognizer and media player; one
 * checks the exam's word chips, dictation replay and answer matching; and one removes a
 * translation question before its choices load. The helpers below open a part, find the shown part
 * fragment, cap a fragment's lifecycle, remake its view, apply role-play settings, pick chips in
 * order and feed recognized speech.
 */
package com.dorvevik.voalearningenglish.ui.lesson;

import static com.dorvevik.voalearningenglish.ui.lesson.LessonTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.model.Level;
import com.dorvevik.voalearningenglish.model.Thing;
import com.dorvevik.voalearningenglish.model.ThingTrans;
import com.dorvevik.voalearningenglish.ui.lesson.exam.DictationFragment;
import com.dorvevik.voalearningenglish.ui.lesson.exam.MultipleChoiceFragment;
import com.dorvevik.voalearningenglish.ui.lesson.livemessage.LessonDbRoleplayFragment;
import com.dorvevik.voalearningenglish.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import speech.recognition.core.SpeechEngine;

@RunWith(RobolectricTestRunner.class)
public class LessonPartsTest {

    /**
     * Set in each test by openLesson(), which the helpers then use.
     */
    private LessonDetailsActivity activity;

    /**
     * Clicks a part's button on the lesson screen and returns the destination the nav controller
     * lands on, for comparison with the expected part.
     */
    private int openPart(int button) throws Exception {
        activity.findViewById(button).performClick();
        idle();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_activity_lesson_details);
        return nav.getCurrentDestination().getId();
    }

    /**
     * The part being shown is the first fragment in the nav host's child manager.
     */
    private Fragment part() {
        return activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_lesson_details).getChildFragmentManager().getFragments().get(0);
    }

    /**
     * commitNow() applies the cap at once; capping a resumed fragment at STARTED pauses it, and
     * RESUMED resumes it.
     */
    private static void set(Fragment fragment, Lifecycle.State state) {
        fragment.getParentFragmentManager().beginTransaction().setMaxLifecycle(fragment, state).commitNow();
    }

    /** Detaches and attaches again: the fragment stays, its view is made anew. */
    private static void remakeView(Fragment fragment) {
        // Both transactions commit right away, so the new view exists when this returns.
        FragmentManager fm = fragment.getParentFragmentManager();
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
    }

    @Test
    public void eachPartOpensRecordsItsFlagAndAllFourCompleteTheLevel() throws Exception {
        // Seeding with "es" gives the lesson Spanish translations.
        MyRoomDatabase db = seed("es");
        activity = openLesson(1, 1);
        // A color filter on the complete icon marks the level as not yet complete.
        assertNotNull(((ImageView) activity.findViewById(R.id.complete_icon)).getColorFilter());
        // Each row holds a part's button, its expected destination and the type stored for it;
        // role play is opened last and stores 3.
        int[][] parts = {{R.id.live_conversation, R.id.navigation_lesson_live_conv, 1},
                {R.id.sentence_structure, R.id.navigation_lesson_sentence, 2},
                {R.id.comprehensive_exam, R.id.navigation_lesson_exam, 4},
                {R.id.role_play, R.id.navigation_lesson_role_play, 3}};
        for (int[] part : parts) {
            assertEquals(part[1], openPart(part[0]));
            // The level's type records the part opened last.
            assertEquals(part[2], (int) onDisk(() -> db.levelDao().getLevel(1)).getType());
            // Back returns to the part buttons for the next row.
            activity.onBackPressed();
            idle();
        }
        Level level = onDisk(() -> db.levelDao().getLevel(1));
        // Opening all four parts sets each part flag and completes the level, which clears the
        // icon's filter.
        assertTrue(level.isRole() && level.isLive() && level.isSentence() && level.isExam() && level.isCompleted());
        assertNull(((ImageView) activity.findViewById(R.id.complete_icon)).getColorFilter());
    }

    @Test
    public void rolePlayScoresTheUsersSpeechAndPlaysThePartnersLines() throws Exception {
        GlobalApplication app = GlobalApplication.getInstance();
        // A service that answers the recognition intent is registered, so a speech recognizer can
        // be created.
        ComponentName recognizer = new ComponentName("com.google.android.googlequicksearchbox", "Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        seed("es");
        List<DataSource> played = new ArrayList<>();
        // Records every source handed to the media player; each line lasts 400 ms and prepares at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(400, 0);
        });
        activity = openLesson(1, 1);
        openPart(R.id.role_play);
        // The microphone is asked for on first use; the answer starts listening.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The first use of role play asks for the microphone.
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is fed back to the activity, which then starts listening.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // The user speaks Anna's (female) lines, the first one now.
        assertNotNull(find(activity.findViewById(R.id.list), "Hola, soy Anna. ¿Cómo te llamas?"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_listening).getVisibility());

        say("hi I am Anna what is your name");
        File tomsLine = new File(DateFormatter.getLevelDir(activity, 1), "ttd2df.mp3");
        // Speaking the user's line makes the partner's recorded line play and show in the list.
        assertTrue(played.contains(DataSource.toDataSource(activity, Uri.parse(tomsLine.toString()))));
        assertNotNull(find(activity.findViewById(R.id.list), "Hello Anna, my name is Tom."));

        LessonDbRoleplayFragment rolePlay = (LessonDbRoleplayFragment) part();
        set(rolePlay, Lifecycle.State.STARTED); // paused, the next line waits
        // Three idles let the partner's line finish while the fragment is paused.
        idle();
        idle();
        idle(); // Tom's line lasts 1.8 s, then the user's next line waits for speech
        RecyclerView list = activity.findViewById(R.id.list);
        // Only two rows while paused: the user's next line has not been added.
        assertEquals(2, list.getAdapter().getItemCount());
        set(rolePlay, Lifecycle.State.RESUMED);
        idle();
        // Resuming adds the user's next line and starts listening for it.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_listening).getVisibility());
        // Speech that does not match the line brings up the retry layout.
        say("banana");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_retry).getVisibility());

        applySettings(R.id.radio_female); // the sheet's Apply starts over
        // Apply restarts the conversation, leaving just the first line.
        assertEquals(1, list.getAdapter().getItemCount());
        applySettings(R.id.radio_female); // opened while listening: the first line is listened for anew
        // Applied again while listening, the first line is listened for anew.
        assertTrue(SpeechEngine.getInstance().isListening());

        applySettings(R.id.radio_male); // Anna is the partner: her first row has the date
        // With the male voice the user speaks Tom's lines, so Anna is the partner and her first
        // row shows the date.
        View date = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_gchat_date_other);
        assertEquals(View.VISIBLE, date.getVisibility());
        applySettings(R.id.radio_female);
        say("hi I am Anna what is your name"); // Tom's row, the same view again, has none
        // The same row view, reused for Tom's row, hides the date.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.text_gchat_date_other).getVisibility());

        // The audio player's private "player" field is read by reflection so its state can be
        // checked after the view is remade.
        MediaPlayer old = ReflectionHelpers.getField(rolePlay.getAudioPlayer(), "player");
        remakeView(rolePlay);
        // END shows the old player was released when the view went away.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
    }

    /**
     * Opens the settings sheet, picks a voice, applies, and lets the result land.
     */
    private void applySettings(int voice) throws Exception {
        activity.findViewById(R.id.button_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(voice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_apply).performClick();
        idle();
    }

    /**
     * Each word's chip is found by its text and clicked, in the order given.
     */
    private static void pick(ViewGroup chips, String... words) {
        for (String word : words) {
            find(chips, word).performClick();
        }
    }

    /**
     * Delivers one recognized phrase to the latest recognizer as if the user had said it, then
     * idles.
     */
    private void say(String words) throws Exception {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    @Test
    public void examChecksDictationWordsAndChipsAndMultipleChoices() throws Exception {
        // Seeding with "" leaves no translation, so the question asks for the words.
        seed("");
        activity = openLesson(2, 2);
        openPart(R.id.comprehensive_exam);
        // Lisa speaks: Mark's face is greyed.
        assertEquals(new PorterDuffColorFilter(0xFF9E9E9E, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) activity.findViewById(R.id.man_avatar)).getColorFilter());
        ViewGroup answer = activity.findViewById(R.id.answer_chip_group);
        ViewGroup choice = activity.findViewById(R.id.choice_chip_group);
        // "Good morning. What would you like?": its words and as many decoys are chips, picked in order.
        pick(choice, "morning.", "Good", "What", "would", "you", "like?");
        activity.findViewById(R.id.check_button).performClick();
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
        // Clicking an answer chip takes it out of the answer group, which is why this loop ends.
        while (answer.getChildCount() > 0) {
            answer.getChildAt(0).performClick();
        }
        // The same words in order are "Correct!".
        pick(choice, "Good", "morning.", "What", "would", "you", "like?");
        activity.findViewById(R.id.check_button).performClick();
        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());

        Fragment exam = part();
        DictationFragment dictation = (DictationFragment) exam.getChildFragmentManager().findFragmentByTag("f0");
        MediaPlayer player = ReflectionHelpers.getField(dictation.getAudioPlayer(), "player");
        // EMULATE handles calls made in the wrong state the way a device does instead of throwing.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as on a device
        // Remaking the view plays the dictation line again, which the isPlaying() check confirms.
        remakeView(dictation); // its line plays again
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dictation.getAudioPlayer().isPlaying());
        ViewPager2 pager = (ViewPager2) exam.requireView();
        // Jumps straight to the second page without a smooth scroll.
        pager.setCurrentItem(1, false);
        idle();
        // Without a translation the question asks for the words; case and spaces do not count.
        MultipleChoiceFragment question = (MultipleChoiceFragment) exam.getChildFragmentManager().findFragmentByTag("f1");
        // Case and spaces are ignored, but dropped punctuation makes the second answer wrong.
        assertTrue(question.onAnswerSelected(" GOOD MORNING. WHAT WOULD YOU LIKE? "));
        assertFalse(question.onAnswerSelected("Good morning What would you like"));
        ViewGroup grid = question.requireView().findViewById(R.id.choice_grid);
        // Twelve choices, each stored line once.
        assertEquals(12, grid.getChildCount()); // each stored line once
        View right = find(grid, "Good morning. What would you like?");
        right.performClick();
        // Clicking the right answer turns its background green.
        assertEquals(0xFF81C784, ((ColorDrawable) right.getBackground()).getColor());

        pager.setCurrentItem(6, false); // "Yes, please." is typed in
        idle();
        View typed = exam.getChildFragmentManager().findFragmentByTag("f6").requireView();
        // "yes please" passes despite the case and the missing comma, while the added "!" fails.
        for (String[] input : new String[][] {{"yes please", "Correct!"}, {"Yes please!", "Wrong"}}) {
            ((EditText) typed.findViewById(R.id.answer_input)).setText(input[0]);
            typed.findViewById(R.id.check_button).performClick();
            assertEquals(input[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void translationQuestionOffersEachOnceAndMayBeLeftBeforeItsChoicesLoad() throws Exception {
        MyRoomDatabase db = seed("es");
        activity = openLesson(1, 1);
        Thing thing = onDisk(() -> db.thingDao().getThingsForLevel(1).get(0));
        ThingTrans trans = onDisk(() -> db.thingTransDao().translate(1, "es"));
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread; the previous handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            CountDownLatch gate = new CountDownLatch(1);
            // Keeps a disk executor thread waiting on the gate, so the question's choice loading
            // cannot run yet.
            GlobalApplication.getInstance().executors.diskIO().execute(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            MultipleChoiceFragment left = question(thing, trans);
            // The question is removed before its choices load.
            activity.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
            // Opening the gate lets the loading run for a fragment that is gone; the test expects
            // that to throw nothing.
            gate.countDown();
            idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.isEmpty());
        // A question added normally loads its twelve choices.
        MultipleChoiceFragment question = question(thing, trans);
        idle();
        assertEquals(12, ((ViewGroup) question.requireView().findViewById(R.id.choice_grid)).getChildCount());
    }

    /** A question asking for the translation, shown over the lesson. */
    private MultipleChoiceFragment question(Thing thing, ThingTrans trans) {
        MultipleChoiceFragment question = MultipleChoiceFragment.Factory.newInstance(thing, trans);
        // The review type is put into the arguments after creation and before the fragment is
        // added.
        question.requireArguments().putInt("ARG_REVIEW_TYPE", 1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, question).commitNow();
        return question;
    }
}
