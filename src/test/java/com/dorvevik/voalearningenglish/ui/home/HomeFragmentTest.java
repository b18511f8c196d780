/*
 * Robolectric tests of the home tab of the bottom-navigation activity: where it starts and its
 * title, the beginning and advanced program rows and the arguments a tap hands to the preview
 * destination, the History, Favorites and Downloads buttons with their sign-in and Plus gate, and
 * a check that counts finishing after the screen is destroyed raise no uncaught exception. Before
 * each test the user is signed out and the database is cleared and given one history entry on the
 * app's disk executor, which the test waits for, so the activity built next reads a known count.
 * Tests let posted work land through idle(), and one test registers RecordingNavigator in place of
 * the fragment navigator to capture navigation arguments.
 */
package com.dorvevik.voalearningenglish.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.MainBottomNaviActivity;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.activity.AuthUiActivity;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.model.HistoryEntry;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.google.firebase.auth.FirebaseAuth;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Built anew for every test in start(), after the database is seeded.
     */
    private MainBottomNaviActivity activity;

    @Before
    public void start() throws Exception {
        // Signing out first sends taps on the count buttons down the signed-out path to the
        // sign-in screen.
        FirebaseAuth.getInstance().signOut();
        GlobalApplication app = GlobalApplication.getInstance();
        // The clear and the insert run on the disk executor and get() blocks until both are done,
        // so the activity built next sees exactly one history row; that row is why the History
        // button reads "History (1)".
        CompletableFuture.runAsync(() -> {
            app.database.clearAllTables();
            app.database.historyDao().insert(new HistoryEntry(
                    MediaType.VOA_AUDIO.getValue(), 1L, "t", "d", "k1", "o1", "i", ""));
        }, app.executors.diskIO()).get();
        // setup() takes the activity through create, start and resume, so its views and the home
        // fragment exist when the tests look them up.
        activity = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        idle();
    }

    /**
     * Ten rounds of draining the main looper with a 30 ms real sleep between them, about 300 ms in
     * all, so results that background threads post during a sleep are delivered on the next round;
     * one drain alone could run before they arrive.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /** Stands for the preview screen's navigator and records where the tap went. */
    @Navigator.Name("fragment")
    static class RecordingNavigator extends Navigator<FragmentNavigator.Destination> {
        /**
         * Holds the arguments of the latest navigate() call, replaced on every tap, so a test
         * reads it right after the click it cares about.
         */
        Bundle args;

        @NonNull
        @Override
        public FragmentNavigator.Destination createDestination() {
            return new FragmentNavigator.Destination(this);
        }

        @Nullable
        @Override
        public NavDestination navigate(@NonNull FragmentNavigator.Destination destination,
                @Nullable Bundle args, @Nullable NavOptions navOptions, @Nullable Extras extras) {
            // Returning the destination tells NavController the navigation took place, so its
            // current destination becomes the preview, which the test then asserts.
            this.args = args;
            return destination;
        }

        @Override
        public boolean popBackStack() {
            // Reporting success lets NavController pop back to home, so the next tap can navigate
            // again.
            return true;
        }
    }

    @Test
    public void appStartsOnTheHomeTab() {
        GlobalApplication app = (GlobalApplication) activity.getApplication();
        assertTrue(app.database != null && app.executors != null);
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main_bottom_navi);
        // The start destination of the graph is the home tab.
        assertEquals(R.id.navigation_home, navController.getCurrentDestination().getId());
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void rowsShowTheProgramsAndTapOpensThePreview() {
        RecyclerView begin = activity.findViewById(R.id.begin_program_rv);
        RecyclerView advanced = activity.findViewById(R.id.advance_program_rv);
        String[] programs = activity.getResources().getStringArray(R.array.beginning_programs);
        // The beginning row holds one item per entry of the string array.
        assertEquals(programs.length, begin.getAdapter().getItemCount());
        TextView firstTitle = begin.getChildAt(0).findViewById(R.id.item_title);
        assertEquals(programs[0], firstTitle.getText().toString());
        assertEquals(3, advanced.getAdapter().getItemCount());

        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main_bottom_navi);
        RecordingNavigator navigator = new RecordingNavigator();
        // Its name, "fragment", matches the fragment navigator's, so adding it replaces that
        // navigator and preview navigation is recorded instead of creating a fragment.
        navController.getNavigatorProvider().addNavigator(navigator);
        // The third beginning program is an audio program; the first is a video program.
        begin.getChildAt(2).findViewById(R.id.item_layout).performClick();
        assertEquals(R.id.navigation_voa_preview, navController.getCurrentDestination().getId());
        // For the third row (position 2) the arguments carry isVideo false and cateNum 3.
        assertFalse(navigator.args.getBoolean("isVideo"));
        assertEquals(3, navigator.args.getInt("cateNum"));
        // Returns to home so the first row's tap below is a fresh navigation.
        navController.popBackStack();
        begin.getChildAt(0).findViewById(R.id.item_layout).performClick();
        assertTrue(navigator.args.getBoolean("isVideo"));
        // The first row is a video program, and its category number is 101.
        assertEquals(101, navigator.args.getInt("cateNum"));
    }

    @Test
    public void countButtonsAreGatedBySignInAndPlus() throws InterruptedException {
        Button history = activity.findViewById(R.id.history_button);
        // The single seeded history entry gives a count of 1; nothing was stored as a download, so
        // that count is 0.
        assertEquals("History (1)", history.getText().toString());
        assertEquals("Downloads (0)", ((Button) activity.findViewById(R.id.downloads_button)).getText().toString());

        // Signed out: the sign-in screen opens, and signing in there finishes it.
        for (int id : new int[]{R.id.history_button, R.id.favorites_button, R.id.downloads_button}) {
            // getNextStartedActivity() takes the intent off the queue, so each turn of the loop
            // reads the intent its own click started.
            activity.findViewById(id).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(AuthUiActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("FINISH_AFTER_SIGN_IN_KEY", false));
        }
        // Robolectric does not launch started activities, so the sign-in screen is built here with
        // the same finish flag the buttons put in.
        Intent signIn = new Intent(activity, AuthUiActivity.class).putExtra("FINISH_AFTER_SIGN_IN_KEY", true);
        ActivityController<AuthUiActivity> auth = Robolectric.buildActivity(AuthUiActivity.class, signIn).setup();
        auth.get().findViewById(R.id.sign_in_button).performClick();
        // Lets the sign-in result reach the main thread before checking that the screen finishes.
        idle();
        assertTrue(auth.get().isFinishing());

        // Signed in without Plus: a toast, and no list screen opens.
        history.performClick();
        // Null because the earlier intents were taken off the queue and this tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please upgraded to Plus+ to use this features", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countsQueuedForAScreenAlreadyGoneThrowNothing() throws Exception {
        // Receives any exception no thread caught.
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is kept so it can be put back before the assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        Executor diskIO = GlobalApplication.getInstance().executors.diskIO();
        CountDownLatch hold = new CountDownLatch(1);
        // Keeps a disk executor thread busy on the latch, so the counts the new activity queues
        // there cannot run yet.
        diskIO.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The counts are queued behind the held task; the screen is gone before they run.
        Robolectric.buildActivity(MainBottomNaviActivity.class).setup().destroy();
        // Released only after destroy(), so the queued counts run against a screen that is already
        // gone.
        hold.countDown();
        // Waits for an empty task submitted after the counts, then sleeps so any exception they
        // raise has time to reach the handler.
        CompletableFuture.runAsync(() -> { }, diskIO).get();
        Thread.sleep(200);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertNull(thrown.get());
    }
}
