/*
 * Robolectric checks of the history, favorites and downloads screens, each a ViewPager2 of list
 * pages by media type, and of the translation-language setting. setUp clears the database on the
 * disk executor, then inserts four history rows (two VOA_AUDIO, one VOA_VIDEO, one TED_VIDEO) and
 * one downloaded audio row. page() selects a pager page and waits until its RecyclerView shows a
 * given number of rows. reload() calls onShow on a page and checks that its rows change only once
 * the reload is delivered. tap() clicks a row and returns the intent that click started.
 */
package com.dorvevik.voalearningenglish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvevik.voalearningenglish.AppConstants;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.adapter.common.BaseRecyclerAdapter;
import com.dorvevik.voalearningenglish.base.BaseFragment;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.model.DownloadedAudioRecord;
import com.dorvevik.voalearningenglish.model.HistoryEntry;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.dorvevik.voalearningenglish.model.TalkThumb;
import com.dorvevik.voalearningenglish.model.VOAMediaThumb;
import com.dorvevik.voalearningenglish.ui.media.PlayerActivity;
import com.dorvevik.voalearningenglish.ui.media.VOAAudioDetailsActivity;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WatchListsTest {

    /**
     * The running Application, whose database and executors every test and helper shares.
     */
    private final GlobalApplication app = GlobalApplication.getInstance();

    private static final String IMAGE = "https://media.voa.local/images/voa-au-0041.png";

    @Before
    public void setUp() throws Exception {
        localserver.LocalServers.start();
        CompletableFuture.runAsync(() -> {
            app.database.clearAllTables();
            // Old audio and New audio share a type. The history page must list New audio, inserted
            // with 2L, above Old audio, inserted with 1L.
            app.database.historyDao().insert(new HistoryEntry(MediaType.VOA_AUDIO.getValue(), 1L, "Old audio", "", "41", "voa-au-0041", IMAGE, ""));
            app.database.historyDao().insert(new HistoryEntry(MediaType.VOA_AUDIO.getValue(), 2L, "New audio", "", "42", "voa-au-0042", IMAGE, ""));
            app.database.historyDao().insert(new HistoryEntry(MediaType.VOA_VIDEO.getValue(), 3L, "A video", "", "71", "voa-vi-0071", IMAGE, ""));
            app.database.historyDao().insert(new HistoryEntry(MediaType.TED_VIDEO.getValue(), 4L, "A talk", "", "https://www.ted.com/talks/a", "https://www.ted.com/talks/a", IMAGE, ""));
            // This is the only download row, and the downloads test expects it as the single row
            // on page 0.
            app.database.audioDao().insert(new DownloadedAudioRecord(MediaType.VOA_AUDIO.getValue(), 5L, "Kept audio", "", "98", "voa-au-0098", IMAGE, "", "", "", "", ""));
        }, app.executors.diskIO()).get();
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds of 100 ms looper time plus a 20 ms sleep. Unlike the waits in the
        // other test classes, it asserts the condition at the end, so a timeout fails right here.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Shows the page and returns its list once it holds count rows. */
    private static RecyclerView page(FragmentActivity activity, int position, int count) throws InterruptedException {
        ((ViewPager2) activity.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // Page fragments are looked up by the tag f plus the position, and a page exists only
        // after the pager has built it.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        View root = activity.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // The wait counts laid-out children, not adapter items, so that the rows can then be read
        // with getChildAt.
        until(() -> list.getChildCount() == count);
        return list;
    }

    /** Shows the page again; its rows stay the shown ones until the main thread takes the reload. */
    private static void reload(FragmentActivity activity, int position, boolean viaMainThread) throws InterruptedException {
        BaseFragment page = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) ((RecyclerView) page.findView(R.id.recycler_view)).getAdapter();
        // The first item is kept by identity. A reload that delivers new objects, even with equal
        // content, is what the final wait detects.
        Object shown = adapter.getItem(0);
        page.onShow();
        // The favorites' stored keys reach the page on the main thread first.
        for (int i = 0; viaMainThread && i < 50 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        if (viaMainThread) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // After 300 ms the first row must still be the old object, which shows that onShow does
        // not swap the rows itself. The wait that follows requires them to change.
        Thread.sleep(300);
        assertSame(shown, adapter.getItem(0));
        until(() -> adapter.getItem(0) != shown);
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_title)).getText().toString();
    }

    /**
     * Returns the intent the click started, read from the shadow activity.
     */
    private static Intent tap(Activity activity, RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void historyListsEachMediaTypeNewestFirstAndOpensItsScreen() throws Exception {
        WatchHistoryActivity activity = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        RecyclerView audio = page(activity, 0, 2);
        // After the reload, New audio must still be first. Tapping it must open
        // VOAAudioDetailsActivity with that row's key 42 and object id.
        reload(activity, 0, false);
        assertEquals("New audio", title(audio, 0));
        Intent next = tap(activity, audio, 0);
        assertEquals(VOAAudioDetailsActivity.class.getName(), next.getComponent().getClassName());
        VOAMediaThumb thumb = next.getParcelableExtra("VOA_AUDIO_EXTRA_KEY");
        assertEquals("42", thumb._key);
        assertEquals("voa-au-0042", thumb.ObjectId);

        // Page 1 is the VOA_VIDEO page and page 2 the TED_VIDEO page, each with one row that opens
        // its own screen with the row's id or link.
        next = tap(activity, page(activity, 1, 1), 0);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("voa-vi-0071", next.<VOAMediaThumb>getParcelableExtra("EXTRA_VIDEO_VOA_KEY").ObjectId);

        next = tap(activity, page(activity, 2, 1), 0);
        assertEquals(TedListeningActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.ted.com/talks/a", next.<TalkThumb>getParcelableExtra("extra_talk_thumb").getLink());
    }

    @Test
    public void favoritesMatchTheStoredKeysOfEachTypeAgainstTheHistory() throws Exception {
        // The anonymous sign-in supplies the uid that the favorites paths are built from, and
        // updateChildren writes all three likes in one call.
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getUid();
        Map<String, Object> likes = new HashMap<>();
        // Keys are stored under favorites, type, uid and object id. 0041 has a history row and
        // 0099 has none, so the audio page must list one row.
        likes.put("favorites/voa_au/" + uid + "/voa-au-0041", true);
        likes.put("favorites/voa_au/" + uid + "/voa-au-0099", true);
        likes.put("favorites/voa_vi/" + uid + "/voa-vi-0071", true);
        FirebaseDatabase.getInstance().getReference().updateChildren(likes);

        WatchFavoriteActivity activity = Robolectric.buildActivity(WatchFavoriteActivity.class).setup().get();
        // A liked key with no history row is not listed.
        assertEquals("Old audio", title(page(activity, 0, 1), 0));
        // Here the reload goes through the main thread, where the stored favorite keys arrive
        // first.
        reload(activity, 0, true);
        Intent next = tap(activity, page(activity, 1, 1), 0);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void downloadsListTheKeptAudioAndOpenIt() throws Exception {
        WatchDownloadActivity activity = Robolectric.buildActivity(WatchDownloadActivity.class).setup().get();
        RecyclerView list = page(activity, 0, 1);
        reload(activity, 0, false);
        assertEquals("Kept audio", title(list, 0));
        Intent next = tap(activity, list, 0);
        assertEquals("98", next.<VOAMediaThumb>getParcelableExtra("VOA_AUDIO_EXTRA_KEY")._key);
    }

    @Test
    public void recreatedListsKeepTheirPagesAndTypes() throws Exception {
        // Each of the three screens is recreated while on page 1. For the history screen, the
        // recreated page 1 must still list A video.
        for (Class<? extends WatchHistoryActivity> screen : Arrays.asList(WatchHistoryActivity.class, WatchFavoriteActivity.class, WatchDownloadActivity.class)) {
            ActivityController<? extends WatchHistoryActivity> controller = Robolectric.buildActivity(screen).setup();
            ((ViewPager2) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1, false);
            until(() -> controller.get().getSupportFragmentManager().findFragmentByTag("f1") != null);
            controller.recreate();
            if (screen == WatchHistoryActivity.class) {
                assertEquals("A video", title(page(controller.get(), 1, 1), 0));
            }
        }
    }

    @Test
    public void theChosenLanguageIsTheCodeTheTranslationCarries() throws Exception {
        ConfigTranslateActivity config = Robolectric.buildActivity(ConfigTranslateActivity.class).setup().get();
        // The row clicked is French's index in LANGUAGE_CODES, so the list's rows are taken to
        // follow that array's order.
        int french = Arrays.asList(AppConstants.LANGUAGE_CODES).indexOf("fr");
        ListView list = (ListView) ((android.view.ViewGroup) config.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(french, null, list), french, french);
        assertTrue(config.isFinishing());
        // The stored code is read with hi as the default, so a missing write would show hi, not
        // fr.
        assertEquals("fr", PreferenceUtils.getString(app, "PREF_TRANSLATE_CODE", "hi"));

        // Every media source now reports 8 seconds, so the wait below ends when 00:08 is shown.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        VOAMediaThumb thumb = new VOAMediaThumb();
        thumb._key = "41";
        thumb.ObjectId = "voa-au-0041";
        VOAAudioDetailsActivity audio = Robolectric.buildActivity(VOAAudioDetailsActivity.class,
                new Intent(app, VOAAudioDetailsActivity.class).putExtra("VOA_AUDIO_EXTRA_KEY", thumb)).setup().get();
        until(() -> ((TextView) audio.findViewById(R.id.durationTv)).getText().toString().equals("00:08"));
        // The selection handler is called directly with a phrase. The dialog's output must then
        // show it translated into the stored code, as [fr] good luck.
        audio.onSelectionChanged("good luck", "{}");
        TextView output = ShadowDialog.getLatestDialog().findViewById(R.id.tvOutput);
        until(() -> output.getText().toString().equals("[fr] good luck"));
    }
}
