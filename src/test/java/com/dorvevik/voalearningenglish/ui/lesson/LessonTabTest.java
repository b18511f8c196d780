/*
 * Robolectric tests that drive the lessons tab and the lesson details screen against a Room
 * database reset to a known seed before each test. They check what each screen shows, which intent
 * a tap starts, which lesson archive lands on disk, and which translations are stored. Several
 * tests hand LocalServers a handler for one host and put the default back in a finally block.
 * Others park a task on the app's disk executor with a latch so that a screen is torn down before
 * or while its level is loaded, and then check that nothing throws.
 */
package com.dorvevik.voalearningenglish.ui.lesson;

import static com.dorvevik.voalearningenglish.ui.lesson.LessonTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.MainBottomNaviActivity;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class LessonTabTest {

    @Test
    public void lessonsTabListsTheLevelsLessonsAndOpensOne() throws Exception {
        // seed clears every table, loads the lesson seed and sets the translation code, so each
        // test starts from the same rows whatever ran before.
        seed("es");
        // setup() takes the activity through create, start and resume.
        MainBottomNaviActivity activity = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        activity.findViewById(R.id.navigation_lesson).performClick();
        // idle runs the main looper fifteen times for 50 ms each, sleeping 40 ms between runs, so
        // that disk-thread results posted back to the main thread are delivered.
        idle();
        View root = activity.getWindow().getDecorView();
        // find walks the decor view depth-first and matches only a TextView whose text equals the
        // string, so each assertion fails with the missing text as its message.
        for (String text : new String[] {"Beginning", "Advanced", "Lesson #1", "Conocer a un nuevo amigo"}) {
            assertNotNull(text, find(root, text));
        }

        ((View) find(root, "Meeting a new friend").getParent().getParent()).performClick();
        // Robolectric records started intents instead of launching them; this returns the next
        // recorded one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), started.getComponent().getClassName());
        // Both extras default to 0 here, so a missing extra fails rather than passing by accident.
        assertEquals(1, started.getIntExtra("extra_lesson_level", 0));
        assertEquals(1, started.getIntExtra("extra_lesson_level_trans", 0));
    }

    @Test
    public void lessonOpensWithItsTitleAndDownloadsItsZipByLevelIdOverSix() throws Exception {
        seed("es");
        // The servers start before the screen opens, because opening the lesson starts its
        // download at once.
        LocalServers.start();
        LessonDetailsActivity activity = openLesson(7, 3);
        assertEquals("Planning a weekend trip", ((TextView) activity.findViewById(R.id.title_text)).getText());
        assertEquals("Planear un viaje de fin de semana",
                ((TextView) activity.findViewById(R.id.trans_title_text)).getText());
        // The second idle lets the archive download and unpack, since openLesson has already idled
        // once only for the titles.
        idle();
        // Level 7 is in 1.zip (7 / 6), which holds no level of 0.zip.
        assertTrue(new File(DateFormatter.getLevelDir(activity, 7), "ttd9df.mp3").isFile());
        // Level 1 falls in archive 0 (1 / 6 = 0), so it must still be missing after opening level
        // 7.
        assertFalse(DateFormatter.isLessonDownloaded(activity, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void missingTranslationsComeFromTheApiAndStayUntranslatedWhenItFails() throws Exception {
        // The returned database is kept so the stored translation rows can be read after each
        // screen opens.
        MyRoomDatabase db = seed("fr");
        LocalServers.start();
        openLesson(1, 1);
        // Room rejects queries on the main thread, so onDisk runs the DAO call on the app's disk
        // executor and blocks for it.
        assertEquals("[fr] Nice to meet you, Tom.", onDisk(() -> db.thingTransDao().translate(3, "fr")).getTranslation());

        // Reseeding clears every table, including the row the fr run just stored, before the
        // failing case runs.
        seed("de");
        LocalServers.handle("translation.googleapis.com", exchange -> {
            // A length of -1 sends status 500 with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            LessonHomeFragment home = home(openLesson(1, 1));
            // The translation list keeps all four slots and leaves the first one null, instead of
            // dropping entries the API could not supply.
            assertEquals(4, home.getLevel().getThingTrans().size());
            assertNull(home.getLevel().getThingTrans().get(0));
            assertNull(onDisk(() -> db.thingTransDao().translate(3, "de")));
        } finally {
            // The default translate handler goes back in finally so later tests get working
            // translations even if an assertion fails.
            LocalServers.handle("translation.googleapis.com", LocalServers::translate);
        }
    }

    @Test
    public void aLessonListRefillsItsRowsOnTheMainThread() throws Exception {
        seed("es");
        MainBottomNaviActivity activity = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        LessonListFragment list = LessonListFragment.companion.createWithLevel(1);
        // commitNow attaches the fragment synchronously, so its view and adapter exist on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView.Adapter<?> rows = ((RecyclerView) list.requireView().findViewById(R.id.recycler_view)).getAdapter();
        onDisk(() -> null); // the query is done; its refresh waits on the main thread
        // The count is still 0 after the disk query has finished, which shows the rows are filled
        // by a post to the main looper and not on the disk thread.
        assertEquals(0, rows.getItemCount());
        idle();
        assertEquals(1, rows.getItemCount());
    }

    @Test
    public void theLessonsTabKeepsItsLevelPagesToItself() throws Exception {
        seed("es");
        MainBottomNaviActivity activity = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        activity.findViewById(R.id.navigation_lesson).performClick();
        idle();
        activity.findViewById(R.id.navigation_home).performClick();
        idle();
        // "f0" is the tag ViewPager2's FragmentStateAdapter gives page 0; finding none in the
        // activity's manager shows the level pages lived in the tab's own child manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("f0"));
    }

    @Test
    public void leavingTheLessonsTabAsItOpensDoesNotCrash() throws Exception {
        seed("es");
        ActivityController<MainBottomNaviActivity> main = Robolectric.buildActivity(MainBottomNaviActivity.class).setup();
        main.get().findViewById(R.id.navigation_lesson).performClick();
        // The tab opens at once; leaving it then comes before the pager's 150 ms jump to its start page.
        main.get().getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().executePendingTransactions();
        main.pause().stop().destroy();
        // The test passes if running the queued work after destroy throws nothing.
        idle();
    }

    @Test
    public void leavingALessonBeforeItsLevelShowsDoesNotCrash() throws Exception {
        seed("es");
        CountDownLatch opened = holdDisk(); // the level loads only once the screen is up
        ActivityController<LessonDetailsActivity> lesson = lessonOne();
        opened.countDown();
        // A no-op is queued on the disk executor and awaited, so the test goes on only after the
        // level load has run.
        onDisk(() -> null);
        // The screen is destroyed while the loaded level's result is still waiting on the main
        // looper; the idle that follows delivers it to the dead screen.
        lesson.pause().stop().destroy();
        idle();
    }

    @Test
    public void leavingALessonBeforeItsLevelLoadsThrowsNothingOnTheDiskThread() throws Exception {
        seed("es");
        CountDownLatch left = holdDisk(); // the level load queues behind this
        // A copy-on-write list is used because the handler adds from worker threads while the test
        // thread reads the list.
        java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Swapping the default handler catches exceptions that escape disk-executor workers, which
        // would never reach the test thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            lessonOne().pause().stop().destroy();
            left.countDown();
            onDisk(() -> null);
            Thread.sleep(200); // the worker that threw reports after the pool has moved on
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing toString with "[]" puts any captured exceptions into the failure message.
        assertEquals("[]", thrown.toString());
    }

    @Test
    public void aLessonDownloadFailingAfterTheUserLeftDoesNotCrash() throws Exception {
        seed("es");
        LocalServers.start();
        CountDownLatch left = new CountDownLatch(1);
        LocalServers.handle("cdn.lessons.local", exchange -> {
            try {
                // The handler blocks the download until the screen has been destroyed, or for at
                // most 10 s, and then replies with 500.
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            ActivityController<LessonDetailsActivity> lesson = lessonOne();
            // This idle lets the download request start, so it is waiting in the handler when the
            // screen is destroyed.
            idle();
            lesson.pause().stop().destroy();
            // Counting down releases the 500 reply only after destroy, so the failure arrives at a
            // screen that is gone.
            left.countDown();
            idle();
        } finally {
            // This runs in finally so the blocking handler never outlives this test.
            LocalServers.handle("cdn.lessons.local", null);
        }
    }

    /** Holds the disk thread until the latch is counted down. */
    private static CountDownLatch holdDisk() {
        CountDownLatch latch = new CountDownLatch(1);
        GlobalApplication.getInstance().executors.diskIO().execute(() -> {
            try {
                // The 10 s timeout means a test that never counts down stalls the worker for at
                // most that long instead of holding it forever.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        return latch;
    }

    /** Lesson 1 started, its level not waited for. */
    private static ActivityController<LessonDetailsActivity> lessonOne() {
        // Both extras are 1, and setup() returns without idling, unlike openLesson, so the level
        // is still loading when the caller gets the controller.
        return Robolectric.buildActivity(LessonDetailsActivity.class, new Intent(GlobalApplication.getInstance(),
                LessonDetailsActivity.class).putExtra("extra_lesson_level", 1).putExtra("extra_lesson_level_trans", 1)).setup();
    }

    /**
     * Package-private so other lesson tests can use it; the first child of the details nav host is
     * taken as the home fragment, and the cast fails if any other fragment comes first.
     */
    static LessonHomeFragment home(LessonDetailsActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_lesson_details);
        return (LessonHomeFragment) host.getChildFragmentManager().getFragments().get(0);
    }
}
