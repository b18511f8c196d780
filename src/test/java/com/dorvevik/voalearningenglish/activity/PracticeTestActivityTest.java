/*
 * Robolectric checks of PracticeTestActivity against a database that is reseeded with
 * PracticeTestSeed before each test. They cover opening a test from the main menu, downloading and
 * playing a section's audio, showing and clearing the playback notification, recovering from a
 * failed or offline download, and moving between the four sections. Background work is waited on
 * with idleUntil, and the tests read the activity's package-visible fields directly.
 */
package com.dorvevik.voalearningenglish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.dorvevik.voalearningenglish.MainBottomNaviActivity;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.data.PracticeTestSeed;
import com.dorvevik.voalearningenglish.util.NotificationUtils;

import java.io.File;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticeTestActivityTest {

    @Before
    public void setUp() throws Exception {
        // The local servers must be up before any activity starts a download.
        localserver.LocalServers.start();
        // The shadow player knows no media by itself: every source lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MyRoomDatabase db = GlobalApplication.getInstance().database;
        // Clearing and seeding run on the app's disk executor, and get() blocks until both finish.
        // This way each test starts from the seeded rows only, with no changes left by an earlier
        // test.
        CompletableFuture.runAsync(() -> {
            db.clearAllTables();
            new PracticeTestSeed().onCreate(db.getOpenHelper().getWritableDatabase());
        }, GlobalApplication.getInstance().executors.diskIO()).get();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 100 rounds, each moving the looper clock by 100 ms and sleeping 20 ms so
        // worker threads can post back. It returns quietly on timeout, so the assertion after each
        // call is what reports a stuck wait.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void optionsMenuOpensTheTestThatDownloadsPlaysAndNotifies() throws Exception {
        MainBottomNaviActivity main = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_practice_test);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PracticeTestActivity> controller = Robolectric.buildActivity(PracticeTestActivity.class, intent).setup();
        PracticeTestActivity test = controller.get();

        // The WebView is the first child of the webview container, not the container itself.
        WebView page = (WebView) ((ViewGroup) test.findViewById(R.id.webview)).getChildAt(0);
        assertEquals("file:///android_asset/html/1.1.html", shadowOf(page).getLastLoadedUrl());
        // The title numbers sections from one out of four, so index 0 reads 1/4.
        assertEquals("IELTS Test 1 - 1/4", test.getSupportActionBar().getTitle());
        // The guide shows on the first run and holds the first section until it is closed.
        Dialog guide = ShadowDialog.getLatestDialog();
        ((AlertDialog) guide).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The wait ends once the first section's download state reaches 1. The file at its local
        // path must then exist and hold 8044 bytes.
        idleUntil(() -> test.sections != null && test.sections.get(0).getDownloadState() == 1);
        File audio = new File(test.sections.get(0).getLocalPath());
        assertTrue(audio.isFile());
        assertEquals(8044, audio.length());
        // No click on play is made, so playback must start on its own after the download.
        idleUntil(() -> test.audioPlayer.isPlaying());
        assertTrue(test.audioPlayer.isPlaying());
        // The one-second length that setUp gives every media source is shown as 00:01.
        assertEquals("00:01", test.durationText.getText().toString());

        // Leaving the screen keeps playing, with the notification; coming back removes it.
        NotificationManager notifications = (NotificationManager) test.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pausing the controller stands in for leaving the screen. While audio plays, a
        // notification must exist under NotificationUtils' id, and resume must cancel it.
        controller.pause();
        assertNotNull(shadowOf(notifications).getNotification(NotificationUtils.NOTIFICATION_ID));
        controller.resume();
        assertNull(shadowOf(notifications).getNotification(NotificationUtils.NOTIFICATION_ID));
    }

    @Test
    public void aFailedOrOfflineDownloadGivesThePlayButtonBack() throws Exception {
        MyRoomDatabase db = GlobalApplication.getInstance().database;
        // Only row 1's URL is changed, on the disk executor and before the activity is built, so
        // the first section's download fails from the start.
        CompletableFuture.runAsync(() -> db.getOpenHelper().getWritableDatabase().execSQL(
                "UPDATE dev_ielts SET download_url = ? WHERE _id = 1",
                new Object[]{"https://cdn.lessons.local/original/test1/missing.wav"}), // the server answers 404
                GlobalApplication.getInstance().executors.diskIO()).get();
        PracticeTestActivity test = Robolectric.buildActivity(PracticeTestActivity.class).setup().get();
        // The wait ends when the download AsyncTask has finished, whether or not it succeeded.
        idleUntil(() -> test.downloadTask != null && test.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
        // After the failure, the section's downloading flag must be cleared and the play button
        // must replace the progress bar.
        assertFalse(test.sectionDownloading[0]);
        assertEquals(View.VISIBLE, test.findViewById(R.id.play_pause_btn_iv).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.load_progress_bar).getVisibility());

        // With a null active network, moving to the next section must show the offline toast
        // instead of starting a download. The controls must stay as they were after the failure.
        shadowOf(test.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(test).clickMenuItem(R.id.next_season);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, test.findViewById(R.id.play_pause_btn_iv).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.load_progress_bar).getVisibility());
    }

    @Test
    public void sectionsWrapAroundBothWays() throws Exception {
        PracticeTestActivity test = Robolectric.buildActivity(PracticeTestActivity.class).setup().get();
        // The menu clicks below need the sections loaded first.
        idleUntil(() -> test.sections != null);
        WebView page = (WebView) ((ViewGroup) test.findViewById(R.id.webview)).getChildAt(0);

        // From index 0, previous wraps to the last index, 3 (title 4/4, page 1.4.html). From 3,
        // next wraps back to 0 (page 1.1.html).
        shadowOf(test).clickMenuItem(R.id.prev_season);
        assertEquals(3, test.sectionIndex);
        assertEquals("IELTS Test 1 - 4/4", test.getSupportActionBar().getTitle());
        assertEquals("file:///android_asset/html/1.4.html", shadowOf(page).getLastLoadedUrl());

        shadowOf(test).clickMenuItem(R.id.next_season);
        assertEquals(0, test.sectionIndex);
        assertEquals("file:///android_asset/html/1.1.html", shadowOf(page).getLastLoadedUrl());
    }
}
