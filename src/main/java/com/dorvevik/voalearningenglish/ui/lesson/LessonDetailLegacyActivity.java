/*
 * Plays one lesson's audio alongside its formatted transcript. Long-pressing a word in the
 * transcript opens a popup that translates the selected text. An intent extra picks the lesson and
 * the mode. In normal mode a LessonLevel is loaded. In all-listening mode a LessonAll is loaded,
 * which adds a favorite toggle and hides the quiz button. setupPlayer loads the lesson, formats
 * the transcript and either downloads the audio or points the player at a stored file. A shared
 * Handler drives the delayed auto-start and the 100 ms progress refresh. The adShowing flag, set
 * by the fullscreen ad callbacks, blocks startPlayback while an ad is on screen.
 */
package com.dorvevik.voalearningenglish.ui.lesson;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.dorvevik.voalearningenglish.AppConstants;
import com.dorvevik.voalearningenglish.MainBottomNaviActivity;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.TextEncoder;
import com.dorvevik.voalearningenglish.activity.ConfigTranslateActivity;
import com.dorvevik.voalearningenglish.activity.LessonQuizActivity;
import com.dorvevik.voalearningenglish.base.BaseActivity;
import com.dorvevik.voalearningenglish.data.LessonRepository;
import com.dorvevik.voalearningenglish.encrypt.JNIUtils;
import com.dorvevik.voalearningenglish.util.SelectedTextHelper;
import com.dorvevik.voalearningenglish.util.TranslationParser;
import com.dorvevik.voalearningenglish.util.TextFormatter;
import com.dorvevik.voalearningenglish.util.ConnectivityUtils;
import com.dorvevik.voalearningenglish.util.DisplayUtils;
import com.dorvevik.voalearningenglish.util.FileDownloader;
import com.dorvevik.voalearningenglish.util.DialogCallback;
import com.dorvevik.voalearningenglish.util.DialogUtils;
import com.dorvevik.voalearningenglish.util.NotificationUtils;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;
import com.dorvevik.voalearningenglish.util.UrlUtils;
import com.dorvevik.voalearningenglish.utils.ad.FullScreenAdManager;
import com.dorvevik.voalearningenglish.view.LoadingDialog;
import com.dorvevik.voalearningenglish.model.LessonAll;
import com.dorvevik.voalearningenglish.model.LessonLevel;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import f.e.a.a;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Handles clicks on the player controls and the quiz button through one onClick switch on the view
 * id.
 */
public class LessonDetailLegacyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in setupPlayer. It is released in onDestroy only when it is non-null, because
     * setupPlayer can finish and return before creating it.
     */
    private AudioPlayer audioPlayer;

    TextView transcriptText, playSpeedText, durationText, currentTimeText;
    ImageView playPauseButton, prevButton, nextButton;
    ProgressBar progressBar;
    SeekBar progressSeekBar;
    ProgressBar playPauseProgressBar;
    FloatingActionButton takeQuizButton;
    LinearLayout audioControlLayout;
    SwitchCompat backgroundSwitch;
    Handler handler = new Handler();
    /**
     * Changed by backgroundSwitch and read in onPause. When true, audio that is playing keeps
     * playing behind a notification. When false, leaving the screen pauses playback.
     */
    boolean playInBackground = true;
    /**
     * Set once from the "extra_all_listening" extra. It decides whether lessonAll or lessonLevel
     * is loaded, and most later branches read only the object for that mode.
     */
    boolean allListening = false;
    LessonLevel lessonLevel;
    LessonAll lessonAll;
    String transcript, audioFileName, lessonTitle, selectedText = "";
    /**
     * Index into both AppConstants.PLAYBACK_SPEEDS and PLAYBACK_SPEED_LABELS, which are read in
     * parallel. It is also the item preselected when the speed dialog opens.
     */
    int playbackSpeedIndex = 2;
    private LoadingDialog loadingDialog;
    /**
     * An invisible view that onTranscriptTouch moves to the touch point, so the translate popup
     * can be anchored where the user pressed.
     */
    View fakeAnchorView;
    FileDownloader downloadTask;
    /**
     * popupPosition is 1 or 0, chosen in onTranscriptTouch from the room left below the touch.
     * favorite is 1 when the all-listening lesson is bookmarked, otherwise 0.
     */
    int popupPosition, favorite = 0;
    MenuItem favoriteMenuItem;
    public AlertDialog speedDialog;

    /**
     * Holds the most recently shown translate popup. The popup's own close and options handlers
     * act through this field.
     */
    a translatePopup;
    /**
     * Created lazily on the first translation request and reused for later ones. onDestroy stops
     * it.
     */
    RequestQueue translateQueue;

    @Override
    public void initViews() {
        // These lookups must run before setupPlayer, which attaches listeners to several of these
        // views.
        transcriptText = findViewById(R.id.transcript_tv);
        progressSeekBar = findViewById(R.id.progressSb);
        currentTimeText = findViewById(R.id.current_timeTv);
        durationText = findViewById(R.id.durationTv);
        fakeAnchorView = findViewById(R.id.btnFakeView1);
        playSpeedText = findViewById(R.id.playSpeedTv);
        playPauseButton = findViewById(R.id.play_pause_btn_iv);
        prevButton = findViewById(R.id.prev_btn_iv);
        nextButton = findViewById(R.id.next_btn_iv);
        takeQuizButton = findViewById(R.id.take_quiz_fab);
        progressBar = findViewById(R.id.progress);
        playPauseProgressBar = findViewById(R.id.progress_play_pause_bar);
        audioControlLayout = findViewById(R.id.audio_control_ll);
        backgroundSwitch = findViewById(R.id.backgroundBt);

        playPauseButton.setOnClickListener(this);
        takeQuizButton.setOnClickListener(this);
        playSpeedText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        // Only stores the switch state. Nothing takes effect until onPause reads playInBackground.
        backgroundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> playInBackground = isChecked);

    }

    /**
     * Change the first two speaker marks (e.g. A: B:)
     * to <b>A: </b>
     *
     * @return String text with the speaker marks in bold
     */
    private String formatTranscript(String input) {
        String speaker1, speaker2;

        // 32 is the length of the opening div marker, so the start lands just past it. Example:
        // for "<div style=\"line-height:28px;\"> Anna: Hi<br>Ben: Yo", speaker1 becomes "Anna: ",
        // including the colon and the space.
        int startIndex = input.indexOf("<div style=\"line-height:28px;\"> ") + 32;
        int endIndex = input.indexOf(": ") + 2;
        speaker1 = input.substring(startIndex, endIndex);

        // The second speaker label is taken from just after the first "<br>" up to the next ": ".
        // In the example above that is "Ben: ". The end index is found in the substring and
        // shifted back into input coordinates.
        startIndex = input.indexOf("<br>") + 4;
        String tempStr = input.substring(startIndex);
        endIndex = tempStr.indexOf(": ") + startIndex + 2;
        speaker2 = input.substring(startIndex, endIndex);

        Log.d("dev.log", speaker1 + "-" + speaker2);
        // String.replace changes every occurrence of each label, not just the first. Each "Anna: "
        // gains a leading line break and bold tags, while "Ben: " only gains bold tags.
        input = input.replace(speaker1, "<br><b>" + speaker1 + "</b>");

        input = input.replace(speaker2, "<b>" + speaker2 + "</b>");
        return input;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lesson_detail;
    }

    /**
     * Runs the whole lesson setup in order: ad, lesson lookup, transcript, player, translate
     * hooks, audio source, then player listeners. The lookup step can send the user to the main
     * screen and return early.
     */
    @Override
    public void setupPlayer() {
        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // When ads are enabled, the callback ties playback to the ad. Showing the ad pauses the
        // audio and sets adShowing. Dismissing it clears the flag and starts playback. A failure
        // only clears the flag.
        if (showAds) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            adShowing = false;
                            startPlayback();
                            Log.d("dev.log", "The ad was dismissed.");
                            Bundle bundle = new Bundle();
                            bundle.putString("activity_class", "ads_fullscreen_util");
                            bundle.putString("function_content", "onAdDismissedFullScreenContent");
                            bundle.putString("content_type", "log");
                            analytics.logEvent("showFullAds", bundle);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            adShowing = false;
                            Log.d("dev.log", "The ad failed to show." + adError.toString());
                            Bundle bundle = new Bundle();
                            bundle.putString("activity_class", "ads_fullscreen_util");
                            bundle.putString("function_content", "onAdFailedToShowFullScreenContent");
                            bundle.putString("content_type", "log");
                            analytics.logEvent("showFullAds", bundle);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            adShowing = true;
                            pausePlayback();
                            Log.d("dev.log", "The ad was shown.");
                            Bundle bundle = new Bundle();
                            bundle.putString("activity_class", "ads_fullscreen_util");
                            bundle.putString("function_content", "onAdShowedFullScreenContent");
                            bundle.putString("content_type", "log");
                            analytics.logEvent("showFullAds", bundle);
                        }
                    };
            FullScreenAdManager.getInstance().show(this, fullScreenContentCallback);
        }

        loadingDialog = new LoadingDialog();
        Intent intent;

        // Both modes look up the lesson by the "extra_lesson_level" id. A missing id reads as 0,
        // which opens MainBottomNaviActivity and ends this screen before any player exists.
        allListening = getIntent().getBooleanExtra("extra_all_listening", false);
        if (allListening) {
            if (getIntent().getIntExtra("extra_lesson_level", 0) == 0) {
                intent = new Intent(this, MainBottomNaviActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            lessonAll = LessonRepository.getInstance(this)
                    .getLessonAll(getIntent().getIntExtra("extra_lesson_level", 0));
            audioFileName = lessonAll.getAudio();
            lessonTitle = lessonAll.getTitle();
            transcript = lessonAll.getTranscript();
            favorite = lessonAll.getFavorite();
            // Only the all-listening mode records the opened lesson as the current one in
            // preferences.
            PreferenceUtils.setCurrentLessonId(getBaseContext(), lessonAll.getId());
        } else {
            if (getIntent().getIntExtra("extra_lesson_level", 0) == 0) {
                intent = new Intent(this, MainBottomNaviActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            lessonLevel = LessonRepository.getInstance(this)
                    .getLessonLevel(getIntent().getIntExtra("extra_lesson_level", 0));
            audioFileName = lessonLevel.getAudio();
            lessonTitle = lessonLevel.getTitle();
            transcript = lessonLevel.getTranscript();
        }

        // Set transcript
        if (allListening) transcript = formatTranscript(transcript);
        else {
            //Process the transcript
            transcript = transcript.replace("A: ", "<br><b>A: </b>");
            // Normal-mode transcripts use the fixed speaker labels "A: " and "B: ". Every "A: "
            // also gets a leading line break, so each exchange starts on a new line.
            transcript = transcript.replace("B: ", "<b>B: </b>");
        }
        TextFormatter.setHtmlText(transcriptText, transcript);

        audioPlayer = new AudioPlayer(getApplicationContext());
        // The player starts empty. A data source is set further down, either right away from a
        // stored file or after a download completes.
        audioPlayer.reset();

        // The hint about long-click translation is shown once. The preference flag is written
        // straight after the dialog is shown, so it never appears again.
        if (!PreferenceUtils.getBoolean(this, "dialogtranlongclick", false)) {
            DialogUtils.showDialog(this, true, "Extension translate",
                    "Long click on any word or phrase in text to use translate feature", "OK", null, new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                        }
                    });
            PreferenceUtils.putBoolean(this, "dialogtranlongclick", true);
        }
        // Records where each touch lands so the long-click popup can be placed at that spot and
        // opened above or below it.
        transcriptText.setOnTouchListener((view, motionEvent) -> onTranscriptTouch(view, motionEvent));

        // The custom action mode callback empties the selection menu, so selecting text brings up
        // no copy or share actions.
        transcriptText.setCustomSelectionActionModeCallback(new StyleActionModeCallback());
        transcriptText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showTranslatePopup(transcriptText, fakeAnchorView);
                // Returning false leaves the long click unconsumed, so the TextView still performs
                // its own selection, which showTranslatePopup reads later.
                return false;
            }
        });

        // Called for its side effect only. Any stored path that is not an existing file is
        // rewritten to "0" in memory and in the repository before the branches below read it.
        isAudioDownloaded();

        // Set audio
        if (!allListening) {
            // "0" and "1" are markers that mean no local file. With a connection and "0", or with
            // "1", the audio is downloaded into the app's files directory, using the CDN prefix
            // from JNIUtils in front of the file name.
            if ((ConnectivityUtils.isConnected(this) && lessonLevel.getAudioPath().equals("0"))
                    || lessonLevel.getAudioPath().equals("1")) {
                showLoading();
                downloadTask = new FileDownloader(this, null, getFilesDir().getPath(), new FileDownloader.CancellableDownloadListener() {
                    @Override
                    public void onDownloadComplete(String path) {
                        // A null path leaves the loading indicators in place. On success the
                        // player gets the file. The path is saved only if the file exists, so the
                        // next visit passes isAudioDownloaded and plays the stored file.
                        if (path != null) {
                            setAudioSource(path);
                            showPlayIcon();
                            if (UrlUtils.fileExists(path))
                                LessonRepository.getInstance(LessonDetailLegacyActivity.this)
                                        .updateLessonLevelAudio(lessonLevel.getLevelId(), path);
                        }
                    }

                    @Override
                    public void onProgress(int percent) {
                        progressBar.setProgress(percent);
                    }

                    @Override
                    public void onDownloadCancelled() {
                    }
                });
                downloadTask.execute(JNIUtils.getAssetCDNURL(this) + audioFileName);
            } else if (lessonLevel.getAudioPath().equals("0")
                    || lessonLevel.getAudioPath().equals("1")) {
                // Reached offline while the path still holds a marker. A loading dialog is shown
                // and the path is stored as "0".
                loadingDialog.show(this);
                LessonRepository.getInstance(this).updateLessonLevelAudio(lessonLevel.getLevelId(), "0");
            } else if (lessonLevel.getAudioPath() != null) {
                // Any other value is an existing local file that was kept by isAudioDownloaded.
                setAudioSource(lessonLevel.getAudioPath());
            }
        } else {
            // All-listening audio downloads into the cache directory. Unlike the level branch, it
            // needs a connection for both markers and passes audioFileName unchanged as the
            // download address.
            if (ConnectivityUtils.isConnected(this)
                    && (lessonAll.getAudioPath().equals("0") || lessonAll.getAudioPath().equals("1"))) {
                showLoading();
                downloadTask = new FileDownloader(this, null, getCacheDir().getPath(), new FileDownloader.CancellableDownloadListener() {
                    @Override
                    public void onDownloadComplete(String path) {
                        if (path != null) {
                            setAudioSource(path);
                            showPlayIcon();
                            if (UrlUtils.fileExists(path)) {
                                LessonRepository
                                        .getInstance(LessonDetailLegacyActivity.this)
                                        .updateLessonAllAudio(lessonAll.getId(), path);
                                Log.d("dev.log", "onDownloadComplete + updateDB: " + lessonTitle);
                            }
                        }
                    }

                    @Override
                    public void onProgress(int percent) {
                        progressBar.setProgress(percent);
                    }

                    @Override
                    public void onDownloadCancelled() {
                        Log.d("dev.log", "onDownloadCancelled " + lessonTitle);
                    }
                });
                downloadTask.execute(audioFileName);
            } else if (lessonAll.getAudioPath().equals("0")
                    || lessonAll.getAudioPath().equals("1")) {
                loadingDialog.show(this);
                LessonRepository.getInstance(this).updateLessonAllAudio(lessonAll.getId(), "0");
            } else if (lessonAll.getAudioPath() != null) {
                setAudioSource(lessonAll.getAudioPath());
            }
        }

        // After preparation the player waits 1 s, then sets the seek bar range and duration label
        // and starts. The isPlaying check stops a second start when playback is already running.
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d("dev.log", "Onprepare: " + audioPlayer.getDuration());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!audioPlayer.isPlaying()) {
                            progressSeekBar.setMax((int) audioPlayer.getDuration());
                            durationText.setText(TextFormatter.formatTime((int) audioPlayer.getDuration()));
                            startPlayback();
                        }
                    }
                }, 1000);
            }
        });

        // Completion rewinds to 0 and restarts after 1 s, so the lesson loops until it is paused
        // or the screen is destroyed.
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                audioPlayer.seekTo(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback();
                    }
                }, 1000);
            }
        });

        // onProgressChanged fires for both user drags and progressUpdater ticks, so the time label
        // follows either source.
        progressSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        currentTimeText.setText(TextFormatter.formatTime(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Dragging stops the periodic updates and pauses the player, so the thumb
                        // is not pulled back while the user moves it.
                        handler.removeCallbacks(progressUpdater);
                        audioPlayer.pause();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks to the dropped position and resumes. handler.post adds a second
                        // copy of progressUpdater on top of the one startPlayback already posted.
                        audioPlayer.seekTo(seekBar.getProgress());
                        startPlayback();
                        handler.post(progressUpdater);
                    }
                });

        // Quiz launches pass lessonLevel, which is loaded only in normal mode, so the button is
        // hidden in all-listening mode.
        if (allListening) {
            takeQuizButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupToolbar() {
        // Reads lessonTitle, which setupPlayer fills, and shows an up arrow that
        // onOptionsItemSelected sends to onBackPressed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(lessonTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Returns true only when the stored path is neither marker and names an existing file. In
     * every other case it resets the path to "0" on the lesson object and in the repository, then
     * returns false.
     */
    public boolean isAudioDownloaded() {
        if (allListening) {
            if (!lessonAll.getAudioPath().equals("1") &&
                    !lessonAll.getAudioPath().equals("0")) {
                if (UrlUtils.fileExists(lessonAll.getAudioPath())) {
                    return true;
                }
            }
            lessonAll.setAudioPath("0");
            LessonRepository
                    .getInstance(this)
                    .updateLessonAllAudio(lessonAll.getId(), "0");
            return false;
        } else {
            if (!lessonLevel.getAudioPath().equals("1") &&
                    !lessonLevel.getAudioPath().equals("0")) {
                if (UrlUtils.fileExists(lessonLevel.getAudioPath())) {
                    return true;
                }
            }
            lessonLevel.setAudioPath("0");
            LessonRepository
                    .getInstance(this)
                    .updateLessonLevelAudio(lessonLevel.getLevelId(), "0");
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Playback is paused and the player reset before the activity is popped, so audio does not
        // continue during the exit.
        pausePlayback();
        audioPlayer.reset();
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn_iv:
                rewind();
                break;

            case R.id.next_btn_iv:
                fastForward();
                break;

            case R.id.play_pause_btn_iv:
                togglePlayback();
                break;

            case R.id.playSpeedTv:
                showSpeedDialog();
                break;

            case R.id.take_quiz_fab:
                Intent intent = new Intent(this, LessonQuizActivity.class);
                intent.putExtra("extra_lesson_level", lessonLevel);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        favoriteMenuItem = menu.findItem(R.id.favoriteItem);
        // The bookmark item exists only for all-listening lessons, because it writes to lessonAll,
        // which the other mode never loads.
        if (!allListening) favoriteMenuItem.setVisible(false);

        if (favorite == 1)
            favoriteMenuItem.setIcon(R.drawable.ic_bookmark_filled_36dp);
        else favoriteMenuItem.setIcon(R.drawable.ic_bookmark_outline_36dp);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early-return path in setupPlayer, where no player was created.
        if (audioPlayer != null) {
            // Also drops the delayed starts posted by the prepared and completion listeners.
            handler.removeCallbacksAndMessages(null);
            audioPlayer.release();
        }

        // Release the downloadTask here
        if (downloadTask != null) {
            // Cancelling stops a download that is still running from calling back into this
            // destroyed activity's views.
            downloadTask.cancel(true);
            downloadTask = null;
        }

        if (translateQueue != null) translateQueue.stop();

        // Removes any "is playing" notification that onPause posted, since the playback it points
        // to ends here.
        NotificationUtils.cancelNotification(LessonDetailLegacyActivity.this, NotificationUtils.NOTIFICATION_ID);

        // Releases the fullscreen ads that setupPlayer showed through the same manager.
        FullScreenAdManager.getInstance().releaseAds();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Toggles favorite between 1 and 0, switches the icon to match, and saves the new
            // value for lessonAll's id at once.
            case R.id.favoriteItem:
                if (favorite == 1) {
                    favorite = 0;
                    favoriteMenuItem.setIcon(R.drawable.ic_bookmark_outline_36dp);
                } else {
                    favorite = 1;
                    favoriteMenuItem.setIcon(R.drawable.ic_bookmark_filled_36dp);

                }
                LessonRepository.getInstance(getBaseContext())
                        .updateFavorite(lessonAll.getId(), favorite);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        Notification notification;
        NotificationManager notificationManager;
        // When background play is on and audio is playing, a notification whose intent reopens
        // this activity is posted. When it is off, playback is paused. If nothing is playing,
        // neither happens.
        if (playInBackground) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                notification = NotificationUtils.buildNotification(this,
                        new Intent(LessonDetailLegacyActivity.this, LessonDetailLegacyActivity.class),
                        getResources().getString(R.string.app_name),
                        lessonTitle + " is playing!");

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(NotificationUtils.NOTIFICATION_ID, notification);
            }
        } else {
            if (audioPlayer != null && audioPlayer.isPlaying()) pausePlayback();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Returning to the screen removes the background-play notification.
        NotificationUtils.cancelNotification(LessonDetailLegacyActivity.this, NotificationUtils.NOTIFICATION_ID);
        super.onResume();
    }

    /**
     * A runnable that will be executed periodically to update the progress seek bar.
     */
    Runnable progressUpdater = new Runnable() {
        public void run() {
            progressSeekBar.setProgress((int) audioPlayer.getCurrentPosition());
            currentTimeText.setText(TextFormatter.formatTime((int) audioPlayer.getCurrentPosition()));
            // Reposts itself every 100 ms. It runs until pausePlayback, onStartTrackingTouch or
            // onDestroy removes it from the handler.
            handler.postDelayed(progressUpdater, 100);
        }
    };

    /**
     * Starts playback of the audio file.
     */
    private void startPlayback() {
        // While an ad is on screen every start request is ignored. onAdDismissedFullScreenContent
        // calls this again once adShowing is cleared.
        if (adShowing) return;
        handler.post(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_pause_36dp);
        audioPlayer.start();
    }

    /**
     * Pauses the playback of the audio file.
     */
    private void pausePlayback() {
        // Removing the updater freezes the seek bar and time label at the paused position.
        handler.removeCallbacks(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_play_36dp);
        audioPlayer.pause();
    }

    /**
     * The play/pause button maps to this method. A start request still does nothing while an ad is
     * showing.
     */
    private void togglePlayback() {
        if (audioPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Fast forwards current playback by 5 seconds.
     */
    private void fastForward() {
        // Offsets are in milliseconds, so 5000 moves 5 seconds forward. This also starts playback
        // if it was paused, unless an ad is showing.
        audioPlayer.seekTo(audioPlayer.getCurrentPosition() + 5000);
        if (!audioPlayer.isPlaying()) startPlayback();
    }

    /**
     * Rewind current playback by 5 seconds.
     */
    private void rewind() {
        // Moves back 5000 ms and also starts playback if it was paused, unless an ad is showing.
        audioPlayer.seekTo(audioPlayer.getCurrentPosition() - 5000);
        if (!audioPlayer.isPlaying()) startPlayback();
    }

    /**
     * Prepares a local or remote audio source.
     *
     * @param source The local or remote source
     */
    private void setAudioSource(String source) {
        // Null, empty and the "0"/"1" markers are ignored, so the player keeps no source until a
        // real path or URL arrives.
        if (source == null || source.equals("") || source.equals("0") || source.equals("1")) {
            return;
        }

        Uri uri = Uri.parse(source);
        audioPlayer.setDataSource(uri);
    }

    protected void showSpeedDialog() {
        // Any dialog already open is dismissed first, so only one speed dialog exists at a time.
        if (speedDialog != null) {
            speedDialog.dismiss();
            speedDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.playback_speed_options);
        // Picking an item stores its index, applies the speed at the same index of
        // PLAYBACK_SPEEDS, and shows the matching label.
        builder.setSingleChoiceItems(AppConstants.PLAYBACK_SPEED_LABELS, playbackSpeedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playbackSpeedIndex = which;
                audioPlayer.setPlaybackSpeed(AppConstants.PLAYBACK_SPEEDS[playbackSpeedIndex]);
                playSpeedText.setText(AppConstants.PLAYBACK_SPEED_LABELS[which]);
                dialog.dismiss();
            }
        });
        speedDialog = builder.show();
    }

    private void showTranslatePopup(TextView textView, View anchorView) {
        // Runs 300 ms after the long click, giving the press time to create the selection that is
        // read next.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedText = SelectedTextHelper.getSelectedText(textView);
                // With nothing selected no popup is built and no request is sent.
                if (selectedText == null || selectedText.isEmpty()) return;

                View popupView = getLayoutInflater().inflate(R.layout.popup_translate, null);
                LessonDetailLegacyActivity activity = LessonDetailLegacyActivity.this;
                a popup = new a(activity);

                popup.v(popupView);
                popup.t(getResources().getColor(R.color.white));
                popup.x(anchorView);
                popup.u(popupPosition);
                popup.C(true);
                popup.z(false);
                popup.y(24, 24);
                popup.B(activity.getResources().getColor(R.color.colorDim));

                // This callback fills the popup's views once its layout is ready, since it needs
                // the inflated popup's real height.
                a.g_2 onLayoutInitialized = new a.g_2() {
                    @Override
                    public void a() {
                        // Save popup height
                        PreferenceUtils.putInt(activity, "PREF_HEIGHT_POPUP_TRANSLATE", popupView.getHeight() + 40);

                        // All of these views come from popupView, the layout inflated for this
                        // popup.
                        TextView tvInput = popupView.findViewById(R.id.tvInput);
                        TextView tvOutput = popupView.findViewById(R.id.tvOutput);
                        TextView tvOption = popupView.findViewById(R.id.tvOption);
                        TextView tvMore = popupView.findViewById(R.id.tvMore);
                        TextView tvOutputLanguage = popupView.findViewById(R.id.tvOutputLanguage);
                        TextView tvNoNetwork = popupView.findViewById(R.id.tvNoNetwork);
                        ProgressBar popupProgress = popupView.findViewById(R.id.progressBar);

                        ImageView imgClose = popupView.findViewById(R.id.imgClose);
                        imgClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.translatePopup.j();
                            }
                        });

                        tvOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.translatePopup.j();
                                activity.startActivity(new Intent(activity, ConfigTranslateActivity.class));
                            }
                        });

                        tvInput.setText(selectedText);
                        // The target language name and code come from preferences. They are set in
                        // ConfigTranslateActivity, which tvOption opens, and default to "Hindi"
                        // and "hi".
                        tvOutputLanguage.setText(PreferenceUtils.getString(activity, "PREF_TRANSLATE_LANGUAGE", "Hindi"));

                        // Offline, the no-network message replaces the spinner and no request is
                        // made.
                        if (!ConnectivityUtils.isConnected(activity)) {
                            tvNoNetwork.setVisibility(View.VISIBLE);
                            popupProgress.setVisibility(View.GONE);
                        } else {
                            String translateCode = PreferenceUtils.getString(activity, "PREF_TRANSLATE_CODE", "hi");
                            String url = "";
                            try {
                                // The selected text is passed through TextEncoder before it is
                                // added as the q parameter. It is sent to the Google Cloud
                                // Translation v2 endpoint with English as the source language.
                                String targetText = TextEncoder.encode(selectedText);
                                String params = "?key=" + JNIUtils.getTranslateAPIkey(activity) +
                                        "&source=en&target=" + translateCode + "&q=" + targetText;
                                URL apiUrl = new URL("https://translation.googleapis.com/language/translate/v2" + params);
                                url = apiUrl.toString();

                                Request request = new StringRequest(Request.Method.GET, url,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // A null or empty result from TranslationParser
                                                // shows the same no-network message that request
                                                // errors show. The spinner is hidden in every
                                                // outcome.
                                                String translated = TranslationParser.parseTranslatedText(response);
                                                if (translated == null || translated.isEmpty())
                                                    tvNoNetwork.setVisibility(View.VISIBLE);
                                                else tvOutput.setText(translated);
                                                popupProgress.setVisibility(View.GONE);

                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("dev.log", "onErrorResponse: " + error.toString());
                                        tvNoNetwork.setVisibility(View.VISIBLE);
                                        popupProgress.setVisibility(View.GONE);
                                    }
                                });
                                // One queue serves every translation; onDestroy stops it.
                                if (translateQueue == null) translateQueue = Volley.newRequestQueue(activity);
                                translateQueue.add(request);
                            } catch (MalformedURLException e) {
                                // A bad URL is only logged, so the popup keeps showing its
                                // spinner.
                                Log.e("dev.log", "callGoogleToTranslate: ", e);
                            }
                        }
                    }

                };
                popup.A(onLayoutInitialized);
                popup.D();
                // Stored so the close and options handlers, which read activity.translatePopup,
                // reach this popup.
                activity.translatePopup = popup;
                // Moves focus to the control layout after the popup opens.
                audioControlLayout.requestFocusFromTouch();
            }
        }, 300);
    }

    /**
     * Shows the download progress bar and spinner in place of the play button. showPlayIcon
     * reverses this and resets the progress to 0.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        playPauseProgressBar.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
    }

    private void showPlayIcon() {
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        playPauseProgressBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every transcript touch before any long click. It moves fakeAnchorView to the press
     * point, raised by the control bar height less 20 px.
     */
    private boolean onTranscriptTouch(View view, MotionEvent motionEvent) {
        fakeAnchorView.setX(motionEvent.getRawX());
        fakeAnchorView.setY(motionEvent.getRawY() - audioControlLayout.getHeight() + 20);
        popupPosition = 1;
        // Chooses 0 when the space below the touch is smaller than the last saved popup height,
        // which defaults to 200. Example: a 1920 px screen touched at y 1800 leaves 120 px, and
        // 120 < 200, so the value is 0.
        if ((DisplayUtils.getScreenHeight(this) - motionEvent.getRawY()) <
                PreferenceUtils.getInt(this, "PREF_HEIGHT_POPUP_TRANSLATE", 200))
            popupPosition = 0;
        // Returning false lets the touch reach the TextView, so text selection and the long click
        // still happen.
        return false;
    }

    /**
     * Boxed flag read by startPlayback and written only by the ad callbacks.
     */
    private Boolean adShowing = false;

    class StyleActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The menu is inflated and then cleared, and true is returned. The action mode still
            // starts, keeping the selection, but it shows no items.
            mode.getMenuInflater().inflate(R.menu.style, menu);
            menu.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Clears again on every refresh. Returning false reports that the already-empty menu
            // did not change.
            menu.clear();
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The menu has no items, so there is never a click to handle.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }
}
