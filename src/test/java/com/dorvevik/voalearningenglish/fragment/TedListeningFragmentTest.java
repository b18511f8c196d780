package com.dorvevik.voalearningenglish.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvevik.voalearningenglish.MainBottomNaviActivity;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.activity.TedListeningActivity;
import com.dorvevik.voalearningenglish.activity.YoutubePlayerActivity;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.model.TalkThumb;
import com.dorvevik.voalearningenglish.ui.media.VOAPreviewFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TedListeningFragmentTest {

    private FragmentActivity activity;
    private TedListeningFragment fragment;
    private ListView list;

    @Before
    public void start() throws Exception {
        // The servers are started before the activity is built, so they are up before any load the
        // activity starts.
        localserver.LocalServers.start();
        activity = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
    }

    @After
    public void restore() {
        GlobalApplication.checkTedReal("www.ted.com");
    }

    /** The Examination tab's pages, held by the tab itself. */
    private FragmentManager pages() {
        Fragment navHost = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_bottom_navi);
        // The primary navigation fragment is the tab being shown. Its child manager holds the
        // ViewPager2 pages under the tags "f" plus the item id, which is "f1" for position 1.
        return navHost.getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager();
    }

    /** The Examination tab, then its TED page. */
    private void open() throws InterruptedException {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_examination);
        // The test waits until page 1 exists, then jumps to it without smooth scrolling, so it can
        // be fetched by tag.
        idleUntil(() -> pages().findFragmentByTag("f1") != null);
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        fragment = (TedListeningFragment) pages().findFragmentByTag("f1");
        list = fragment.getView().findViewById(R.id.listview);
    }

    @Test
    public void examinationTabHoldsTheVideoAndTalkPages() throws Exception {
        open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] names = activity.getResources().getStringArray(R.array.video_tab);
        // The second tab's label comes from the second entry of the video_tab array.
        assertEquals(names[1], tabs.getTabAt(1).getText().toString());
        Fragment videos = pages().findFragmentByTag("f0");
        assertEquals(VOAPreviewFragment.class, videos.getClass());
        // Page 0 is the preview list set up for videos.
        assertTrue(videos.requireArguments().getBoolean("isVideo"));
    }

    @Test
    public void leavingTheTabTakesItsPagesAndAnEmptyLoadEndsQuietly() throws Exception {
        open();
        // Waits for the first load, so the duration choice below starts a fresh load.
        loaded();
        List<Runnable> held = new ArrayList<>();
        // Queues AsyncTask work in a list instead of running it, so the load started by the
        // duration choice is held back.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        choose(R.id.duration_fab, 1);
        // Passing null puts the default executor back before the tab switch.
        ShadowPausedAsyncTask.overrideExecutor(null);
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("f1"));
        // Switching to Home removes the page from both managers and detaches the fragment.
        assertFalse(fragment.isAdded());
        held.forEach(Runnable::run); // the load finds no talks once the page has left
        // The held load runs after the fragment has left. The test then waits for isLoading to
        // clear, and any exception fails the test.
        idleUntil(() -> !fragment.isLoading);
    }

    /**
     * Makes up to 200 passes of idling the main looper and then sleeping 20 ms, which gives
     * background threads about 4 seconds. It idles once more and then asserts, so a condition that
     * never comes true fails with "timed out".
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    private void loaded() throws InterruptedException {
        // A load counts as finished only when the flag is clear and the progress bar is gone.
        idleUntil(() -> !fragment.isLoading && fragment.progressBar.getVisibility() == View.GONE);
    }

    private String title(int row) {
        // The row view is built straight from the adapter, so it does not depend on which rows are
        // laid out on screen.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tv_title)).getText().toString();
    }

    private void choose(int fab, int item) {
        // The floating button opens an AlertDialog with a single list. The click passes the row's
        // index as both position and id.
        fragment.getView().findViewById(fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    @Test
    public void listsTheTalksAndOpensOne() throws Exception {
        open();
        loaded();
        // The first page from the local server holds 24 talks.
        assertEquals(24, list.getAdapter().getCount());
        assertEquals("The quiet power of reading aloud", title(0));
        // Clicking row 1 starts TedListeningActivity with that talk's TalkThumb as an extra.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TedListeningActivity.class.getName(), next.getComponent().getClassName());
        TalkThumb thumb = next.getParcelableExtra("extra_talk_thumb");
        assertEquals("https://www.ted.com/talks/why_the_ocean_needs_night", thumb.getLink());
        assertEquals("Tomas Ferreira", thumb.getSpeaker());
    }

    @Test
    public void scrollingTenRowsFromTheEndLoadsTheNextPage() throws Exception {
        open();
        loaded();
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // With row 3 first and 10 rows visible, 24 - 13 = 11 rows are left, so no load starts and
        // pageNumber stays empty.
        scroll.onScroll(list, 3, 10, 24);
        assertEquals("", fragment.pageNumber);
        // With row 4 first, 24 - 14 = 10 rows are left, which asks for page "2".
        scroll.onScroll(list, 4, 10, 24);
        assertEquals("2", fragment.pageNumber);
        loaded();
        // Page 2 adds 4 talks, making 24 + 4 = 28 rows.
        assertEquals(28, list.getAdapter().getCount());
        assertEquals("Clean water for every village", title(27));
        // The page is cached under a name made from the language and the page number.
        assertTrue(new File(activity.getCacheDir(), "en2.html").isFile());

        // A search after scrolling lists its own first page; 18+ keeps its talks of 18 minutes or more.
        search("water");
        // A search restarts the list with its own results: 3 talks for "water".
        assertEquals(3, list.getAdapter().getCount());
        // Duration item 4 is the 18+ filter.
        choose(R.id.duration_fab, 4);
        loaded();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("How trees talk to each other", title(0));
    }

    private void search(String words) throws InterruptedException {
        // The search dialog's focused view is its text field, and the positive button submits the
        // words.
        fragment.getView().findViewById(R.id.search_fab).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.getCurrentFocus()).setText(words);
        ((AlertDialog) search).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the search's load before the caller checks the list.
        loaded();
    }

    @Test
    public void searchLanguageAndDurationFilterTheRequest() throws Exception {
        open();
        loaded();
        search("sleep");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("The science of a good nap", title(0));

        choose(R.id.language_fab, 73);
        loaded();
        // The chosen row index is kept as the language index.
        assertEquals(73, fragment.languageIndex);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sleep is a study tool", title(0));
        // The cache name now starts with the language code and ends with the search words.
        assertTrue(new File(activity.getCacheDir(), "essleep.html").isFile());

        choose(R.id.duration_fab, 1);
        loaded();
        // Duration item 1 combined with the search gives no talks.
        assertEquals(0, list.getAdapter().getCount());
        // A page without cards is not kept in the cache.
        assertFalse(new File(activity.getCacheDir(), "es0-6sleep.html").exists());
        // When no talks come back, the no-content layout is shown.
        assertEquals(View.VISIBLE, fragment.noContentLayout.getVisibility());
        choose(R.id.duration_fab, 0);
        loaded();
        assertEquals(1, list.getAdapter().getCount());
        // Duration item 0 brings back the single talk and hides the no-content layout again.
        assertEquals(View.GONE, fragment.noContentLayout.getVisibility());
    }

    @Test
    public void withoutTedTheYoutubeListOpensThePlayer() throws Exception {
        // The start's own check is over before the check runs with a name the hosts file lacks.
        ExecutorService background = GlobalApplication.getInstance().executors.backgroundExecutor();
        background.shutdown();
        // The assert fails the test if the start-up check is still running after 10 seconds,
        // instead of letting it race the check below.
        assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
        GlobalApplication.checkTedReal("blocked.ted.invalid");
        open();
        String[] ids = activity.getResources().getStringArray(R.array.ted_talk_youtube_id);
        // Without TED, the list shows one row for each YouTube id in the resource array.
        assertEquals(ids.length, list.getAdapter().getCount());
        // The menu_red view is hidden in this mode.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.menu_red).getVisibility());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), next.getComponent().getClassName());
        // Clicking row 0 starts the player activity with the first id.
        assertEquals(ids[0], next.getStringExtra("YOUTUBE_INPUT_ID_KEY"));
    }
}
