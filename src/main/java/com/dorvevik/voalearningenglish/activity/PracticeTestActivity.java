/*
 * Shows one practice test as four sections, each pairing a bundled HTML page with an audio track
 * that is either played from a stored file or downloaded first. initViews binds the controls and
 * builds the web view, and initData wires the player and seek bar listeners and shows the first
 * page. It then reads the test's sections from the database on the disk executor and plays the
 * current section back on the main thread. playSection either sets the stored file as the data
 * source and starts playback after a short delay, or starts a FileDownloader whose success hands
 * control to a SectionClickListener. sectionIndex, sections, the per-section download flags and
 * the handler are shared by the UI callbacks, the download listener and the two helper classes in
 * this package.
 */
package com.dorvevik.voalearningenglish.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.base.BaseActivity;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.encrypt.JNIUtils;
import com.dorvevik.voalearningenglish.model.Section;
import com.dorvevik.voalearningenglish.util.ConnectivityUtils;
import com.dorvevik.voalearningenglish.util.DialogUtils;
import com.dorvevik.voalearningenglish.util.FileDownloader;
import com.dorvevik.voalearningenglish.util.NotificationUtils;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;
import com.dorvevik.voalearningenglish.util.TextFormatter;
import com.dorvevik.voalearningenglish.util.UrlUtils;
import com.dorvevik.voalearningenglish.utils.ad.FullScreenAdManager;
import com.dorvevik.voalearningenglish.view.dialog.AnswerDialog;
import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.util.ArrayList;

public class PracticeTestActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = PracticeTestActivity.class.getSimpleName();
    String[] sectionSuffixes = {".1", ".2", ".3", ".4"};
    /**
     * Zero-based index of the section on screen; the toolbar shows it plus one, over 4.
     */
    int sectionIndex = 0;

    /**
     * Created with no looper argument, so it posts to the thread that constructs the activity; it
     * schedules the progress updater and every delayed playback start.
     */
    Handler handler = new Handler();

    MyRoomDatabase database = GlobalApplication.getInstance().database;

    /**
     * One flag per section, so a second request for a section that is already being fetched
     * returns early. A successful download or a download error clears the flag.
     */
    boolean[] sectionDownloading = new boolean[]{false, false, false, false};
    /**
     * True while the guide dialog is open; each delayed auto-start skips section 0 while it is
     * set, so audio does not begin under the dialog.
     */
    boolean showingGuide = false;
    SeekBar progressSeekBar;
    TextView currentTimeText;
    TextView durationText;
    AudioPlayer audioPlayer;
    private Notification playingNotification;
    private ImageView playPauseButton;
    private WebView webView;
    private LinearLayout webViewContainer;
    private ProgressBar loadProgressBar;
    private ProgressBar downloadProgressBar;
    private ProgressBar pageProgressBar;
    private int testIndex;
    /**
     * Null until loadSections finishes on the disk thread, and indexed by sectionIndex, so it has
     * to hold an entry for each of the four sections.
     */
    ArrayList<Section> sections;
    /**
     * Holds only the most recently started download, which onDestroy cancels.
     */
    FileDownloader downloadTask;
    /**
     * Copies the player position in milliseconds to the seek bar and the time label, then reposts
     * itself 100 ms later, so it loops until removeCallbacks is called; startPlayback and the end
     * of a seek bar drag post it, and pausePlayback, the start of a drag and onDestroy remove it.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressSeekBar.setProgress((int) audioPlayer.getCurrentPosition());
            currentTimeText.setText(TextFormatter.formatTime(audioPlayer.getCurrentPosition()));

            handler.postDelayed(progressUpdater, 100);
        }
    };

    @Override
    public void initViews() {
        playPauseButton = findViewById(R.id.play_pause_btn_iv);
        progressSeekBar = findViewById(R.id.progressSb);
        currentTimeText = findViewById(R.id.current_timeTv);
        durationText = findViewById(R.id.durationTv);
        playPauseButton = findViewById(R.id.play_pause_btn_iv);
        loadProgressBar = findViewById(R.id.load_progress_bar);
        downloadProgressBar = findViewById(R.id.progress);
        Intent intent = getIntent();
        // Falls back to test 1 when the launching intent carries no index.
        testIndex = intent.getIntExtra("extra_practice_test_index", 1);

        webViewContainer = findViewById(R.id.webview);
        // The web view is built in code and added to the container view, so its settings are
        // applied before any page loads.
        webView = new WebView(getBaseContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Wide viewport with overview mode scales each page to the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Pinch zoom is enabled, but the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSaveFormData(false);
        webViewContainer.addView(webView);
        pageProgressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_listening_test;
    }

    @Override
    public void initData() {
        audioPlayer = new AudioPlayer(getApplicationContext());
        audioPlayer.reset();

        playPauseButton.setOnClickListener(this);

        // The first section's page is shown right away, while the sections are still being read
        // from the database.
        loadPage("file:///android_asset/html/" + testIndex + sectionSuffixes[sectionIndex] + ".html");

        // Listener for audio player
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d(TAG, "Onprepare: " + audioPlayer.getDuration());
                // Waits one second after preparing, then sets the seek bar range and duration
                // label. It starts playback only if nothing is playing yet, and never for section
                // 0 while the guide dialog is open.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!audioPlayer.isPlaying()) {
                            progressSeekBar.setMax((int) audioPlayer.getDuration());
                            durationText.setText(TextFormatter.formatTime(audioPlayer.getDuration()));
                            if (sectionIndex == 0 && showingGuide) {
                                return;
                            }
                            startPlayback();
                        }
                    }
                    // Add 1 second delay
                }, 1000);
            }
        });

        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // On completion the track rewinds and restarts after one second, so a section
                // loops until the user pauses or changes section.
                audioPlayer.seekTo(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback();
                    }
                }, 1000);
            }
        });


        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // i is in milliseconds, because the seek bar max is the duration in milliseconds;
                // the label follows both user drags and updater calls.
                currentTimeText.setText(TextFormatter.formatTime(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The updater is stopped during a drag so it does not move the thumb away from the
                // finger.
                handler.removeCallbacks(progressUpdater);
                audioPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to where the thumb was released and resumes playback, even if the audio
                // was paused before the drag.
                audioPlayer.seekTo(seekBar.getProgress());
                startPlayback();

                handler.post(progressUpdater);
            }

        });

        // Choosing any option in the guide dialog only clears showingGuide; it does not start
        // playback, so the user starts section 0 with the play button.
        if (PreferenceUtils.shouldShowTestGuide(this)) {
            showingGuide = true;
            DialogUtils.createDialog(this,
                    getResources().getString(R.string.test_guide_title),
                    getResources().getString(R.string.test_guide_message),
                    new DialogUtils.ChoiceListener() {
                        @Override
                        public void onChoice(int choice) {
                            showingGuide = false;
                        }
                    }).show();
        }
        // The database is read off the main thread; loadSections then posts back to the main
        // thread to play.
        GlobalApplication.getInstance().executors.diskIO().execute(() -> {
            loadSections();
        });
    }

    @Override
    public void initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            // For test 2 on the first section this reads "IELTS Test 2 - 1/4"; nextSection and
            // previousSection rebuild the same title.
            getSupportActionBar().setTitle("IELTS Test " + testIndex + " - " + (sectionIndex + 1) + "/4");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

    }

    /**
     * Returns true only when the record says downloaded (state 1), its path is not the "0" marker,
     * and the file exists on disk. In every other case it rewrites the record as not downloaded,
     * with state 0 and path "0", and saves it on the disk thread before returning false.
     */
    public boolean isSectionDownloaded(Section section) {
        if (section.getDownloadState() == 1 && !section.getLocalPath().equals("0") && UrlUtils.fileExists(section.getLocalPath())) {
            return true;
        } else {
            // This section was not downloaded, reset for consistency
            section.setDownloadState(0);
            section.setLocalPath("0");
            GlobalApplication.getInstance().executors.diskIO().execute(() -> {
                saveSection(section);
            });
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ielts_test, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The updater and the other pending runnables are removed before the player is released
        // so they do not use a released player.
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        // Delete playing in notification bar
        NotificationUtils.cancelNotification(this, NotificationUtils.NOTIFICATION_ID);
        // Cancels a download that is still running and drops the reference.
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        FullScreenAdManager.getInstance().releaseAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Next and previous wrap around the four sections; show_result opens the answer
            // dialog.
            case R.id.next_season:
                nextSection();
                return true;
            case R.id.prev_season:
                previousSection();
                return true;
            case R.id.show_result:
                showAnswerDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Show a notification while the audio keeps playing in the background
        if (audioPlayer.isPlaying()) {
            // The notification intent targets this activity class, so tapping it leads back to
            // this screen.
            Intent playingIntent = new Intent(this, PracticeTestActivity.class);
            playingNotification = NotificationUtils
                    .buildNotification(this,
                            playingIntent,
                            getResources().getString(R.string.app_name),
                            "IELTS Test " + testIndex + " is playing!");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The same NOTIFICATION_ID is used here as in onResume and onDestroy, so both of them
            // remove this notification.
            notificationManager.notify(NotificationUtils.NOTIFICATION_ID, playingNotification);

        } else if (audioPlayer.isPlaying()) {
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen removes the "is playing" notification.
        NotificationUtils.cancelNotification(this, NotificationUtils.NOTIFICATION_ID);
    }

    /**
     * Called when the playPauseButton button is clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_pause_btn_iv:
                togglePlayback();
                break;

        }
    }

    /**
     * Shows the page spinner until onPageFinished hides it; a new client is set on each call, and
     * returning false keeps link navigation inside this web view.
     */
    private void loadPage(String url) {
        if (pageProgressBar != null) {
            pageProgressBar.setVisibility(View.VISIBLE);
        }
        webView.removeAllViews();
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageProgressBar != null) {
                    pageProgressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Runs on the disk executor, because callers post it there rather than calling it on the main
     * thread.
     */
    private void saveSection(Section section) {
        database.sectionDao().insert(section);
    }

    private void playCurrentSection() {
        playSection(sectionIndex);
    }

    /**
     * Runs on the disk executor. Playback is posted to the main thread because it touches views
     * and the player.
     */
    private void loadSections() {
        sections = (ArrayList<Section>) database.sectionDao().getSectionsByTest(testIndex);
        GlobalApplication.getInstance().executors.mainThread().execute(() -> {
            playCurrentSection();
        });
    }

    /**
     * This method is to Play the section at the given index
     */
    private void playSection(int index) {
        // Before the disk thread has read the sections, loadSections plays the chosen one.
        if (sections == null) {
            return;
        }
        // isSectionDownloaded also checks that the file is still on disk, and resets the record
        // when it is not.
        if (isSectionDownloaded(sections.get(index))) {
            setAudioSource(sections.get(index).getLocalPath());
            showPlayButton();
            // Reads the duration after 500 ms and auto-starts unless this is section 0 with the
            // guide open; the prepared listener may also try to start after its own one-second
            // delay, but it skips the start when the player is already playing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressSeekBar.setMax((int) audioPlayer.getDuration());
                    durationText.setText(TextFormatter.formatTime(audioPlayer.getDuration()));

                    if (index == 0 && showingGuide) {
                        return;
                    }
                    startPlayback();
                }
            }, 500);
        } else {
            // Not downloaded yet: download it, then play
            if (sections.get(index).getDownloadState() != 1 || sections.get(index).getLocalPath().equals("0")) {
                // Hides the play button and shows both progress bars. The SectionClickListener
                // sets the source and plays once the download succeeds, but only if this section
                // is still on screen then.
                showLoading();
                downloadSection(sections.get(index), index, new SectionClickListener(this, index));
            } else {
                // Local file, play directly
                setAudioSource(sections.get(index).getLocalPath());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressSeekBar.setMax((int) audioPlayer.getDuration());
                        durationText.setText(TextFormatter.formatTime(audioPlayer.getDuration()));
                        if (index == 0 && showingGuide) {
                            return;
                        }
                        startPlayback();
                    }
                }, 500);

            }

        }
    }

    private void nextSection() {
        // The old track is paused and the updater removed before switching, so the previous audio
        // does not keep playing under the new page.
        pausePlayback();

        showPlayButton();

        sectionIndex++;
        // Wraps forward, so from the fourth section (index 3) the next one is index 0.
        if (sectionIndex == sectionSuffixes.length) {
            sectionIndex = 0;
        }

        loadPage("file:///android_asset/html/" + testIndex + sectionSuffixes[sectionIndex] + ".html");

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("IELTS Test " + testIndex + " - " + (sectionIndex + 1) + "/4");

        playSection(sectionIndex);
    }

    private void previousSection() {
        pausePlayback();

        showPlayButton();

        sectionIndex--;

        // Wraps backward, so from index 0 the previous section is index 3.
        if (sectionIndex < 0) {
            sectionIndex = sectionSuffixes.length - 1;
        }

        loadPage("file:///android_asset/html/" + testIndex + sectionSuffixes[sectionIndex] + ".html");

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("IELTS Test " + testIndex + " - " + (sectionIndex + 1) + "/4");

        playSection(sectionIndex);

    }

    /**
     * Pauses the playback, and toggles the playPauseButton image
     */
    private void pausePlayback() {
        //Make sure to remove the updater
        handler.removeCallbacks(progressUpdater);

        playPauseButton.setImageResource(R.drawable.ic_play_circle);

        audioPlayer.pause();
    }

    /**
     * Package-private, so SectionReadyRunnable can call it; it posts the updater, shows the pause
     * icon and starts the player.
     */
    final void startPlayback() {
        handler.post(progressUpdater);

        playPauseButton.setImageResource(R.drawable.ic_pause);

        audioPlayer.start();
    }

    /**
     * Sets the player's data source when the path is not empty
     */
    final void setAudioSource(String audioUrl) {
        // A null or empty path is ignored, and the player keeps whatever source it had.
        if (audioUrl != null && !audioUrl.equals("")) {
            final Uri mediaUri = Uri.parse(audioUrl);
            audioPlayer.setDataSource(mediaUri);
        }
    }

    /**
     * Package-private for SectionClickListener. It resets the download bar to 0 so the next
     * download starts from an empty bar.
     */
    final void showPlayButton() {
        downloadProgressBar.setVisibility(View.GONE);
        downloadProgressBar.setProgress(0);
        loadProgressBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
    }

    /**
     * The tag lookup keeps repeated taps from stacking a second answer dialog; a new instance is
     * still built on every call.
     */
    private void showAnswerDialog() {
        FragmentManager manager = getSupportFragmentManager();
        DialogFragment dialog = AnswerDialog.newInstance(testIndex);

        Fragment fragment = manager
                .findFragmentByTag("fragment_answer_dialog");
        if (fragment == null) {
            dialog.show(manager, "fragment_answer_dialog");
        }
    }


    private void togglePlayback() {
        if (audioPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * This method is to download the given section
     */
    private void downloadSection(Section section, int index, View.OnClickListener onReady) {

        // Returns without starting when this section is already downloading or the device is
        // offline. Only the offline case shows a toast, and gives the play button back.
        if (sectionDownloading[index] || !ConnectivityUtils.isConnected(this)) {
            if (!ConnectivityUtils.isConnected(this)) {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                showPlayButton();
            }
            return;
        }

        // Set before the download starts, so further requests for this section return early at the
        // check above.
        sectionDownloading[index] = true;
        Log.d(TAG, "Start Downloading Section: " + index);
        // When showAds is set, a full-screen ad is shown as the download begins.
        if (showAds) {
            FullScreenAdManager.getInstance().showFullAds(this);
        }
        // Callback
        downloadTask = new FileDownloader(this, null, getFilesDir().getPath(), new FileDownloader.DownloadListener() {


            @Override
            public void onProgress(int progress) {
                // The progress value from the downloader is passed straight to the bar.
                downloadProgressBar.setProgress(progress);

            }

            private void saveToDatabase(Section s) {
                PracticeTestActivity.this.database.sectionDao().insert(s);
            }

            @Override
            public void onDownloaded(String filename) {

                //Update database, change section to downloaded
                if (filename != null && UrlUtils.fileExists(filename)) {
                    // The section is marked downloaded only when the returned file exists.
                    // Otherwise sectionDownloading[index] stays set.
                    section.setLocalPath(filename);
                    section.setDownloadState(1);
                    GlobalApplication.getInstance().executors.diskIO().execute(() -> {
                        saveToDatabase(section);

                    });


                    //   Play this file
                    sectionDownloading[index] = false;
                    Log.d(TAG, "Finish Downloading Section: " + index);

                    // Playback follows only if the user is still on this section; otherwise the
                    // file stays saved, and a later visit finds it through isSectionDownloaded.
                    if (index == sectionIndex) {
                        onReady.onClick(null);
                    }
                }
            }

            @Override
            public void onError() {
                // A failed download can be asked for again; the play button comes back if the
                // user is still on this section.
                sectionDownloading[index] = false;
                // The play button is restored only when the failed section is the one on screen,
                // so another section's loading state is left alone.
                if (index == sectionIndex) {
                    showPlayButton();
                }
            }
        });
        String CDNPath = JNIUtils.getIELTSExamCDNURL(this, "${groupId}.zip");
        // The request URL joins the base returned by JNIUtils with the section's stored URL from
        // character 35 onward, so the stored URL must be at least 35 characters long.
        downloadTask.execute(CDNPath + section.getUrl().substring(35));

    }
}
