/*
 * Plays one TED talk video with English and translated captions that follow playback, plus tabs
 * for talk details and scrollable transcripts. initData reads the TalkThumb from the launching
 * intent and wires listeners, then runs a background task that scrapes the talk page JSON
 * (loadTalkData), reads the intro offset (getIntroDuration), and loads captions and groups them
 * into sentences (loadCaptions). onPostExecute then shows an error view, hands the talk off to
 * YouTube, or sets the video path and feeds the fragments. During playback two Runnables share one
 * Handler: progressUpdater refreshes the seek bar each second, and captionUpdater reschedules
 * itself caption by caption. Caption times are in talk time and are shifted by the intro duration
 * into video time, and the seek buttons, seek bar, transcript taps and completion handler all
 * reset the shared currentCaptionIndex.
 */
package com.dorvevik.voalearningenglish.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvevik.voalearningenglish.AppConstants;
import com.dorvevik.voalearningenglish.MainBottomNaviActivity;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.TextEncoder;
import com.dorvevik.voalearningenglish.base.BaseActivity;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.data.MyRoomDatabase;
import com.dorvevik.voalearningenglish.fragment.talk.DetailsFragment;
import com.dorvevik.voalearningenglish.fragment.talk.SubtitleFragment;
import com.dorvevik.voalearningenglish.model.Caption;
import com.dorvevik.voalearningenglish.model.HistoryEntry;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.dorvevik.voalearningenglish.model.Sentence;
import com.dorvevik.voalearningenglish.model.Subtitle;
import com.dorvevik.voalearningenglish.model.Talk;
import com.dorvevik.voalearningenglish.model.TalkThumb;
import com.dorvevik.voalearningenglish.util.ConnectivityUtils;
import com.dorvevik.voalearningenglish.util.DialogCallback;
import com.dorvevik.voalearningenglish.util.DialogUtils;
import com.dorvevik.voalearningenglish.util.DisplayUtils;
import com.dorvevik.voalearningenglish.util.NotificationUtils;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;
import com.dorvevik.voalearningenglish.util.TextFormatter;
import com.dorvevik.voalearningenglish.util.ToolbarController;
import com.dorvevik.voalearningenglish.utils.ad.FullScreenAdManager;
import com.dorvevik.voalearningenglish.view.LoadingDialog;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Activity for TED Talk Video Playback
 */
public class TedListeningActivity extends BaseActivity implements
        View.OnClickListener, SubtitleFragment.OnCaptionSelectedListener {

    /**
     * Index into AppConstants.PLAYBACK_SPEEDS and PLAYBACK_SPEED_LABELS.
     */
    private static final int DEFAULT_PLAYBACK_SPEED_INDEX = 2;
    /**
     * Language index treated as English. loadCaptions fetches the English subtitles with it, and
     * when the preferred language equals it, the translation tab and the translation caption
     * options are dropped, leaving an English-only mode.
     */
    private static final int DEFAULT_CAPTION_LANGUAGE_INDEX = 27;
    /**
     * Quality index used for the first video path set in onPostExecute and preselected in the
     * quality dialog.
     */
    private static final int VIDEO_QUALITY_MQ_INDEX = 1;
    /**
     * UI elements
     */
    ToolbarController toolbarController;
    /**
     * ExoMedia video widget. Every playback, seek and position read goes through it, and onDestroy
     * releases it.
     */
    VideoView videoView;
    ViewPager viewPager;
    /**
     * Built in initData after languageIndex is read, because its page count and titles depend on
     * it.
     */
    TalkPagerAdapter pagerAdapter;
    /**
     * Error and content views
     */
    RelativeLayout noInternetLayout;
    TextView noInternetHeaderView;
    ImageView noInternetLogo;
    TextView noInternetBodyView;
    TextView noInternetButton;
    /**
     * Hidden by onPostExecute whenever an error view replaces the player.
     */
    LinearLayout rootContentView;
    /**
     * Thumbnail, courtesy image and play overlay make up the state shown before the first
     * playback. startPlayback hides all three and shows the video.
     */
    ImageView thumbImage;
    ImageView thumbCourtesy;
    ImageView firstPlayButton;
    ImageView prevButton;
    ImageView playPauseButton;
    ImageView nextButton;
    /**
     * Media Controls view
     */
    TextView currentTimeText;
    TextView durationText;
    /**
     * Caption lines over the video. captionUpdater fills them, and setCaptionMode shows or hides
     * them.
     */
    TextView englishCaptionText;
    TextView translationCaptionText;
    /**
     * Its max and progress are in video milliseconds, so seekTo can take its value directly. The
     * secondary progress shows buffering.
     */
    SeekBar progressBar;
    LinearLayout controlsLayout;
    ImageView downloadButton;
    /**
     * Currently shown settings dialog
     */
    public AlertDialog dialog;
    /**
     * Created in initData before the background task starts. It is shown while loading, and the
     * download button also opens the download dialog through it.
     */
    LoadingDialog loadingView;
    /**
     * Settings variables
     */
    int playbackSpeedIndex = DEFAULT_PLAYBACK_SPEED_INDEX;
    /**
     * Changed only by setVideoQuality and read back through getVideoQualityIndex.
     */
    int videoQualityIndex = VIDEO_QUALITY_MQ_INDEX;
    /**
     * Set when a Talk loaded but has no playable source. It makes the error button close the
     * screen instead of reloading it.
     */
    boolean talkUnavailable = false;
    /**
     * Last notification built by showPlaybackNotification. onResume and onDestroy cancel it by its
     * id.
     */
    Notification playbackNotification;
    // TED Talk information and thumb
    TalkThumb talkThumb;
    /**
     * Null until loadTalkData parses the page. It stays null when the page could not be fetched,
     * and onPostExecute reports that case as a connection error.
     */
    Talk talk;
    /**
     * Index of the next English caption captionUpdater will show. After caption k is shown it
     * becomes k + 1, wrapping to 0 after the last caption. A value of -1 from findCaptionIndex
     * means there is no caption to show.
     */
    int currentCaptionIndex = 0;
    /**
     * These flags mirror the chosen caption mode. setCaptionMode updates them together with the
     * visibility of the two caption views.
     */
    boolean showEnglishCaptions = true;
    boolean showTranslationCaptions = true;
    private DetailsFragment detailsFragment;
    private SubtitleFragment englishSubFragment;
    private SubtitleFragment translationFragment;
    /**
     * Labels for the captions dialog: two entries in English-only mode and four otherwise.
     * captionModeIndex indexes into them.
     */
    private String[] captionOptions;
    /**
     * Filled by loadCaptions on the background thread. onPostExecute then hands their captions to
     * the subtitle fragments, and captionUpdater reads them during playback.
     */
    private Subtitle englishSubtitle = new Subtitle();
    private Subtitle translationSubtitle = new Subtitle();
    /**
     * Updated by onPageSelected. A value of 2 means the translation tab is showing, which changes
     * how onCaptionSelected reads a tapped index.
     */
    private int currentPagerPosition = 0;
    /**
     * Preferred language read from preferences. It is an index into AppConstants.LANGUAGE_CODES
     * and LANGUAGE_NAMES.
     */
    int languageIndex;
    int captionModeIndex;
    /**
     * Display width in pixels, used to give the video a 16:9 height.
     */
    int screenWidth;
    /**
     * Created during activity construction on the main thread, so both updaters run there and may
     * touch views. Every pause, seek and teardown stops them by calling removeCallbacks on this
     * handler.
     */
    Handler handler = new Handler();
    /**
     * Progress Updates
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every second until it is removed by hideControls, pausePlayback, a
            // seek-bar drag, completion or onDestroy. The seek bar max is the duration in
            // milliseconds, so the position fits directly.
            progressBar.setProgress((int) videoView.getCurrentPosition());
            currentTimeText.setText(TextFormatter.formatTime(videoView.getCurrentPosition()));
            handler.postDelayed(progressUpdater, 1000);
        }
    };
    /**
     * Subtitle Updates
     */
    Runnable captionUpdater = new Runnable() {
        @Override
        public void run() {
            // Only a valid index proceeds. For -1 or an index past the list, both caption lines
            // are cleared and the chain ends without reposting.
            if (currentCaptionIndex >= 0 && currentCaptionIndex <= englishSubtitle.getCaptions()
                    .size() - 1) {
                // Caption start times are in talk time, so the intro duration is added before
                // comparing with the player's position.
                long currTime = toVideoPosition(englishSubtitle.getCaptions()
                        .get(currentCaptionIndex)
                        .getStartTime());
                long nextTime = 0;

                // A caption more than 100 ms ahead is not shown yet; the updater waits that long
                // and tries again. For example, a caption at 12000 with the player at 10500 gives
                // a 1500 ms wait, and a caption already passed gives a negative diff and is shown
                // at once.
                long diff = currTime - videoView.getCurrentPosition();
                if (diff > 100) {
                    handler.postDelayed(captionUpdater, diff);
                    return;
                }

                // Shows the caption and highlights and scrolls the English transcript tab to it.
                englishCaptionText.setText(englishSubtitle.getCaptions()
                        .get(currentCaptionIndex)
                        .getText());
                englishSubFragment.setHighlightedIndex(currentCaptionIndex);
                englishSubFragment.scrollToIndex(currentCaptionIndex);

                int translationIndex = findTranslationCaptionIndex(currentCaptionIndex);
                // findTranslationCaptionIndex returns the same index when no translation caption
                // matches, and that index can be past the end of a shorter translation list. This
                // guard then skips the translation line.
                if (translationIndex < translationSubtitle.getCaptions().size()) {
                    translationCaptionText.setText(translationSubtitle.getCaptions()
                            .get(translationIndex)
                            .getText());
                    translationFragment.setHighlightedIndex(translationIndex);
                    translationFragment.scrollToIndex(translationIndex);
                }

                // The next caption is scheduled only while one remains. After the last caption
                // nothing is posted until a seek, resume, tap or completion posts the updater
                // again.
                if (currentCaptionIndex <= englishSubtitle.getCaptions()
                        .size() - 2) {
                    nextTime = toVideoPosition(englishSubtitle.getCaptions()
                            .get(currentCaptionIndex + 1)
                            .getStartTime());
                    postCaptionDelay(videoView.getCurrentPosition(), nextTime);
                }
                // Advances to the following caption, wrapping past the end. With 5 captions,
                // showing index 4 sets it to 0.
                currentCaptionIndex = (currentCaptionIndex + 1) % (englishSubtitle.getCaptions()
                        .size());
            } else {
                englishCaptionText.setText("");
                translationCaptionText.setText("");
            }
        }
    };

    /**
     * After captionUpdater shows caption k, currentCaptionIndex is k + 1, so two decrements reach
     * k - 1, the caption before the one on screen. For example, with caption 6 shown the index is
     * 7; it drops to 5 and the player seeks to caption 5. Near the start the index goes below
     * zero. It is then reset to 0 without seeking, and the updater handles caption 0 from the
     * current position.
     */
    private void seekToPrevCaption() {
        // Pending updater runs are removed first, so the post at the end is the only one
        // scheduled.
        handler.removeCallbacks(captionUpdater);
        currentCaptionIndex--;
        currentCaptionIndex--;
        if (currentCaptionIndex >= 0 && currentCaptionIndex < englishSubtitle.getCaptions()
                .size()) {
            videoView.seekTo(toVideoPosition(englishSubtitle.getCaptions()
                    .get(currentCaptionIndex)
                    .getStartTime()));
        } else {
            currentCaptionIndex = 0;
        }
        handler.post(captionUpdater);
    }

    /**
     * Converts a gap in video time into a wall-clock delay by dividing by the current speed. A
     * 3000 ms gap at speed 1.5 becomes 2000 ms. The cast to long drops fractions of a millisecond.
     */
    private void postCaptionDelay(long thisTime, long nextTime) {
        long delay = (long) ((nextTime - thisTime) / AppConstants.PLAYBACK_SPEEDS[playbackSpeedIndex]);
        Log.d("asdf", "postDelay main  : " + delay);
        handler.postDelayed(captionUpdater, delay);
    }

    /**
     * Reuses the no-internet layout with talk-unavailable texts. onPostExecute sets
     * talkUnavailable right after calling it, so the button then closes the screen.
     */
    private void showNoTalkError() {
        noInternetHeaderView.setText(getResources().getString(R.string.talk_not_available));
        noInternetLogo.setImageResource(R.drawable.xingbao);
        noInternetBodyView.setText(getResources().getString(R.string.error_no_talk));
        noInternetButton.setText(getResources().getString(R.string.find_another_talks));
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same layout with connection texts. The button reloads the screen unless talkUnavailable was
     * set.
     */
    private void showNoInternetError() {
        noInternetHeaderView.setText(getResources().getString(R.string.no_internet_connection));
        noInternetLogo.setImageResource(R.drawable.yuangong);
        noInternetBodyView.setText(getResources().getString(R.string.error_no_internet));
        noInternetButton.setText(getResources().getString(R.string.reload));
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches from the thumbnail state to the playing state. hideControls also stops
     * progressUpdater until the video is tapped. captionUpdater is not posted here; each caller
     * schedules the first caption itself.
     */
    private void startPlayback() {
        videoView.setVisibility(View.VISIBLE);
        translationCaptionText.setVisibility(View.VISIBLE);
        englishCaptionText.setVisibility(View.VISIBLE);
        thumbImage.setVisibility(View.GONE);
        firstPlayButton.setVisibility(View.GONE);
        thumbCourtesy.setVisibility(View.GONE);
        videoView.start();
        hideControls();
        playPauseButton.setImageResource(R.drawable.bofangzhanting);
    }

    /**
     * Binary search over the English caption start times, in talk time, for the caption whose span
     * holds the position. Returns -1 without captions, before the first caption or when nothing
     * matches. Reads captions.size() - 2, so it needs at least two captions.
     */
    private int findCaptionIndex(long videoPosition) {
        int startIndex = 0;

        ArrayList<Caption> captions = englishSubtitle.getCaptions();
        // The loop compares each caption with the next one, so the last caption is never a mid.
        // The check below handles positions past the second-to-last caption.
        int endIndex = captions.size() - 2;

        // Check first caption
        if (captions.isEmpty() || videoPosition < captions.get(0).getStartTime()) {
            return -1;
        }

        // Check last caption
        if (videoPosition > captions.get(captions.size() - 2).getStartTime() + captions.get(
                captions.size() - 2).getDuration()) {
            // Positions past the end of the second-to-last caption count as the last caption. For
            // example, with captions starting at 0, 2000 and 5000, where the middle one lasts
            // 2500, position 8000 exceeds 4500 and returns 2.
            return captions.size() - 1;
        }

        // Binary search
        while (startIndex <= endIndex) {
            // A match is a position between this caption's start and the next caption's start,
            // both ends inclusive. For example, with starts 0, 2000, 5000, 9000 and position 3000,
            // endIndex is 2, mid is 1, and 2000 ≤ 3000 ≤ 5000 returns 1.
            int mid = (startIndex + endIndex) / 2;
            if (videoPosition >= captions.get(mid).getStartTime()
                    && videoPosition <= captions.get(mid + 1).getStartTime()) {
                Log.d("asdf", "Pos: " + videoPosition + " --  Caption: " + englishSubtitle
                        .getCaptions()
                        .get(mid)
                        .getText() + englishSubtitle.getCaptions()
                        .get(mid)
                        .getStartTime() + " - " + TextFormatter.formatTime(
                        videoPosition + talk.getIntroDuration()));
                return mid;
            }
            // Otherwise the range halves toward the position. If the range empties, -1 is
            // returned, and captionUpdater then clears the lines.
            if (captions.get(mid).getStartTime() < videoPosition) {
                startIndex = mid + 1;
            } else {
                endIndex = mid - 1;
            }
        }
        return -1;
    }

    /**
     * Converts talk time to video time. A caption at 1000 ms with a 5000 ms intro plays at 6000 ms
     * in the video. The intro is 0 for HLS streams whose URL carried a query.
     */
    private long toVideoPosition(long talkPosition) {
        return talkPosition + talk.getIntroDuration();
    }

    /**
     * Inverse of toVideoPosition, used before findCaptionIndex because caption times are in talk
     * time. Positions inside the intro come out negative and fall before any caption with a
     * non-negative start.
     */
    private long toTalkPosition(long videoPosition) {
        return videoPosition - talk.getIntroDuration();
    }

    /**
     * Runs on the background thread. The cache file name is the link with the scheme removed and
     * slashes turned into underscores, so each talk page gets its own entry. A null or empty
     * result leaves talk null.
     */
    private void loadTalkData() {
        String urlString = talkThumb.getLink();
        String filename = urlString.replace("https://", "")
                .replace("/", "_");
        String html = TextEncoder.CacheFetcher.fetch(urlString, getCacheDir(), filename, this,
                8640000L, true, true, true);
        if (html != null && html.length() >= 1) {
            Document doc = Jsoup.parse(html);
            // The page embeds its data as JSON inside this script element, and the last matching
            // element is used.
            Elements scriptTags = doc.select("script#__NEXT_DATA__");

            if (scriptTags.last() == null) {
                // Script tags contain parameters to load the video
                return;
            }
            String s = scriptTags.last()
                    .toString();
            // Keeps the text from the first '{' to the last '}', which drops the surrounding
            // script markup so org.json can parse it.
            String jsonString = s.substring(s.indexOf('{'), s.lastIndexOf('}') + 1);
            try {
                // talk is assigned before any field is parsed. A JSON failure below therefore
                // leaves a non-null, partly filled Talk, which onPostExecute judges by its id and
                // video URL.
                talk = new Talk();

                JSONObject rootObj = new JSONObject(jsonString);
                JSONObject videoData = rootObj.getJSONObject("props")
                        .getJSONObject("pageProps")
                        .getJSONObject("videoData");
                talk.setDescription(videoData.getString("description"));
                talk.setTitle(videoData.getString("title"));
                talk.setLink(talkThumb.getLink());
                talk.setId(videoData.getLong("id"));
                talk.setDuration(videoData.getInt("duration"));
                JSONArray primaryImageSet = videoData.getJSONArray("primaryImageSet");
                // Only the first entry of primaryImageSet is used for the thumbnail.
                JSONObject imageObject = new JSONObject(primaryImageSet.get(0)
                        .toString());
                String thumbUrl = imageObject.getString("url");
                // Before Lollipop, the thumbnail is requested over plain http.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    thumbUrl = thumbUrl.replace("https", "http");
                }
                // Any query is replaced with fixed quality and width parameters, so "x.jpg?a=1"
                // becomes "x.jpg?q=50&w=500". A URL without '?' is kept as it is.
                int endIndex = thumbUrl.indexOf("?");
                if (endIndex != -1) {
                    thumbUrl = thumbUrl.substring(0, endIndex) + "?q=50&w=500";
                }

                talk.setThumbUrl(thumbUrl);
                // This is a second cache or network fetch on the background thread, for the talk's
                // subtitle info JSON.
                talk.setIntroDuration(getIntroDuration(talk));

                try {
                    // playerData is a JSON document stored as a string inside the page JSON, so it
                    // is parsed a second time.
                    String playerData = videoData.getString("playerData");
                    JSONObject playerObject = new JSONObject(playerData);

                    if (playerObject.has("resources")) {
                        JSONObject resourceObject = playerObject.getJSONObject("resources");
                        JSONObject hlsObject = resourceObject.getJSONObject("hls");
                        String stream = hlsObject.getString("stream");
                        if (stream.contains("?")) {
                            // Strip the query and drop the intro offset
                            stream = stream.substring(0, stream.indexOf('?'));
                            talk.setIntroDuration(0);
                        }

                        // A literal "null" string means there is no stream. Otherwise the one HLS
                        // URL is stored in every quality field.
                        if (!stream.equals("null")) {
                            talk.setVideoUrl(stream);
                            talk.setLowVideoUrl(stream);
                            talk.setMediumVideoUrl(stream);
                            talk.setHighVideoUrl(stream);
                            talk.setHdVideoUrl(stream);
                            talk.setUhdVideoUrl(stream);
                            talk.setDefaultVideoUrl(stream);
                        }
                    }

                    // Without a usable stream, a YouTube-hosted talk keeps its video code so
                    // onPostExecute can hand it off to YouTube.
                    if ((talk.getVideoUrl() == null || talk.getVideoUrl()
                            .equals("null")) && playerObject.has("external") && playerObject.getJSONObject(
                            "external")
                            .getString("service")
                            .equals("YouTube")) {
                        String youtubeCode = playerObject.getJSONObject("external")
                                .getString("code");
                        talk.setYoutubeCode(youtubeCode);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON error in the block above, such as a missing hls object, leads here.
                    // The first entry of the h264 array is then tried, and a failure there too
                    // leaves the video URLs unset.
                    try {
                        String playerData = videoData.getString("playerData");
                        JSONObject playerObject = new JSONObject(playerData);

                        if (playerObject.has("resources")) {
                            // Fall back to the first h264 file
                            JSONObject resourceObject = playerObject.getJSONObject("resources");
                            JSONArray h264Array = resourceObject.getJSONArray("h264");
                            JSONObject file = new JSONObject(h264Array.get(0)
                                    .toString());
                            talk.setVideoUrl(file.getString("file"));
                            talk.setLowVideoUrl(file.getString("file"));
                            talk.setMediumVideoUrl(file.getString("file"));
                            talk.setHighVideoUrl(file.getString("file"));
                            talk.setHdVideoUrl(file.getString("file"));
                            talk.setUhdVideoUrl(file.getString("file"));
                            talk.setDefaultVideoUrl(file.getString("file"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                try {
                    // Get speaker info
                    if (videoData.has("speakers")) {
                        JSONArray speakers = videoData.getJSONArray("speakers");
                        // Only the first speaker is used, and whoTheyAre fills both the speaker
                        // info and the description.
                        JSONObject speakerInfo = speakers.getJSONObject(0);
                        talk.setFirstName(speakerInfo.getString("firstName"));
                        talk.setLastName(speakerInfo.getString("lastName"));
                        talk.setSpeakerInfo(speakerInfo.getString("whoTheyAre"));
                        talk.setSpeakerDescription(speakerInfo.getString("whoTheyAre"));
                    } else {
                        // No speakers section: use the presenter display name
                        talk.setFirstName(videoData.getString("presenterDisplayName"));
                        talk.setLastName("");
                        talk.setSpeakerInfo("");
                        talk.setSpeakerDescription("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing speaker field, or a missing presenter name, falls back to a
                    // generic name with empty details.
                    talk.setFirstName("TED presenter");
                    talk.setLastName("");
                    talk.setSpeakerInfo("");
                    talk.setSpeakerDescription("");
                }
            } catch (JSONException e) {
                // Failures outside the nested blocks, such as a missing videoData, id or image
                // set, end parsing here and leave talk partly filled.
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides whether a sentence being built should end early, at a comma or before a caption
     * ending in "and". It looks ahead only when the pending text plus caption i exceeds 60
     * characters. From caption i + 1 it then adds caption lengths up to the first caption ending
     * in sentence punctuation, which is not counted, and returns true when the total passes 120.
     * For example, pending 40 plus caption 25 gives 65; three 30-character captions then one
     * ending in "." give 40 + 90 = 130, so true.
     */
    private boolean shouldBreakSentence(String sentence, int captionIndex) {
        // Break the sentence early
        if (sentence.length() + englishSubtitle.getCaptions()
                .get(captionIndex)
                .getText()
                .length() > 60) {
            int length = sentence.length();

            for (int i = captionIndex + 1; i < englishSubtitle.getCaptions()
                    .size(); i++) {
                if (englishSubtitle.getCaptions()
                        .get(i)
                        .getText()
                        .endsWith("...") ||
                        englishSubtitle.getCaptions()
                                .get(i)
                                .getText()
                                .endsWith("?") ||
                        englishSubtitle.getCaptions()
                                .get(i)
                                .getText()
                                .endsWith("!") ||
                        englishSubtitle.getCaptions()
                                .get(i)
                                .getText()
                                .endsWith(".") ||
                        englishSubtitle.getCaptions()
                                .get(i)
                                .getText()
                                .endsWith("!\"") ||
                        englishSubtitle.getCaptions()
                                .get(i)
                                .getText()
                                .endsWith(".\"") ||
                        englishSubtitle.getCaptions()
                                .get(i)
                                .getText()
                                .endsWith("?\"") ||
                        englishSubtitle.getCaptions()
                                .get(i)
                                .getText()
                                .endsWith(";\"")
                ) {
                    break;
                }
                length += englishSubtitle.getCaptions()
                        .get(i)
                        .getText()
                        .length();
            }

            if (length > 120) {
                // The sentence is too long
                return true;
            }
        }
        return false;
    }

    /**
     * currentCaptionIndex already points to the caption after the one on screen, so seeking to it
     * moves forward one caption. An out-of-range index is reset to 0 without seeking.
     */
    private void seekToNextCaption() {
        handler.removeCallbacks(captionUpdater);
        if (currentCaptionIndex >= 0 && currentCaptionIndex < englishSubtitle.getCaptions()
                .size()) {
            videoView.seekTo(toVideoPosition(englishSubtitle.getCaptions()
                    .get(currentCaptionIndex)
                    .getStartTime()));
        } else {
            currentCaptionIndex = 0;
        }
        handler.post(captionUpdater);
    }


    /**
     * Restarts both updaters. The caption updater continues from its stored index, and it waits or
     * shows the caption depending on how far that caption's start is from the current position.
     */
    public void resumePlayback() {
        handler.post(captionUpdater);
        handler.post(progressUpdater);

        videoView.start();
        playPauseButton.setImageResource(R.drawable.bofangzhanting);
    }

    /**
     * Only one settings dialog exists at a time, because any open one is dismissed before the new
     * one is built. Choosing a quality updates the index and label first and then switches the
     * source, so the label changes even when switchVideoSource finds no URL for that quality.
     */
    protected void showVideoQualityDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        AlertDialog.Builder videoQualityDialog = new AlertDialog.Builder(this);
        videoQualityDialog.setTitle(getResources().getString(R.string.video_quality));
        videoQualityDialog.setSingleChoiceItems(AppConstants.qualityLabels, videoQualityIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        setVideoQuality(which);
                        switchVideoSource(which);
                        dialog.dismiss();

                        hideControls();
                    }
                });
        dialog = videoQualityDialog.create();
        dialog.show();
    }

    /**
     * speed is an index into PLAYBACK_SPEED_LABELS, the same index setPlaybackSpeed uses.
     */
    public void setSpeedLabel(int speed) {
        toolbarController.setSpeedText(AppConstants.PLAYBACK_SPEED_LABELS[speed]);
    }

    public void setVideoQuality(int quality) {
        videoQualityIndex = quality;
        toolbarController.setQualityText(AppConstants.qualityLabels[videoQualityIndex]);
    }

    /** The loaded talk and the quality it plays at, for the offline download. */
    public Talk getTalk() {
        return talk;
    }

    public int getVideoQualityIndex() {
        return videoQualityIndex;
    }

    /**
     * Shows the controls and toolbar and restarts progressUpdater, which hideControls had stopped.
     * The duration text and the seek bar max are read again from the player on each tap.
     */
    public void onVideoTapped() {
        handler.post(progressUpdater);

        controlsLayout.setVisibility(View.VISIBLE);
        durationText.setText(TextFormatter.formatTime(videoView.getDuration()));
        progressBar.setMax((int) videoView.getDuration());

        toolbarController.showToolbar();
    }

    /**
     * Called by a subtitle fragment when a transcript line is tapped. On the translation tab, the
     * tapped index is first mapped to the English caption around the same time. An index past the
     * English list is ignored.
     */
    @Override
    public void onCaptionSelected(int index) {
        if (currentPagerPosition == 2) {
            // Translation tab: map to the English caption index
            index = findSourceCaptionIndex(index);
        }

        if (index >= englishSubtitle.getCaptions()
                .size()) {
            return;
        }

        videoView.seekTo(toVideoPosition(englishSubtitle.getCaptions()
                .get(index)
                .getStartTime()));

        // The first post is cancelled by the removeCallbacks right after it. Clearing pending runs
        // before setting the index leaves a single updater chain that starts from the tapped
        // caption.
        handler.post(captionUpdater);
        handler.removeCallbacks(captionUpdater);
        currentCaptionIndex = index;
        handler.post(captionUpdater);

        // Start playback
        if (!videoView.isPlaying() && firstPlayButton.getVisibility() == View.VISIBLE) {
            // This applies only in the initial thumbnail state, so tapping a line before the first
            // play also starts the video.
            startPlayback();
            videoView.start();
        }
    }

    /**
     * Follows the same single-dialog rule as the quality dialog. Choosing an entry updates the
     * toolbar label and the player speed together.
     */
    protected void showPlaybackSpeedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        AlertDialog.Builder playbackSpeedDialog = new AlertDialog.Builder(this);
        playbackSpeedDialog.setTitle(R.string.playback_speed_options);
        playbackSpeedDialog.setSingleChoiceItems(AppConstants.PLAYBACK_SPEED_LABELS, playbackSpeedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        setSpeedLabel(which);
                        setPlaybackSpeed(which);
                        dialog.dismiss();
                        hideControls();
                    }
                });
        dialog = playbackSpeedDialog.show();
    }

    /**
     * The notification's intent reopens this activity. It is posted under
     * NotificationUtils.NOTIFICATION_ID, the same id that onResume and onDestroy cancel.
     */
    public void showPlaybackNotification() {
        Intent intent = new Intent(this, TedListeningActivity.class);
        playbackNotification = NotificationUtils.buildNotification(this, intent,
                getResources().getString(R.string.app_name), talk.getTitle() + " is playing!");
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NotificationUtils.NOTIFICATION_ID, playbackNotification);
    }

    /**
     * Looks for the translation caption that spans the midpoint of English caption sourceIndex,
     * checking only indexes within 10 of it, clamped to the translation list. The last match wins,
     * and with no match sourceIndex itself is returned. For example, an English caption at 10000
     * lasting 4000 has midpoint 12000; with translation captions 9000–11000 and 11000–14000, the
     * second one is chosen. An empty translation list makes endIndex -1, so the loop does not run.
     */
    public int findTranslationCaptionIndex(int sourceIndex) {
        int startIndex = sourceIndex - 10;
        int endIndex = sourceIndex + 10;
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex >= translationSubtitle.getCaptions()
                .size()) {
            endIndex = translationSubtitle.getCaptions()
                    .size() - 1;
        }

        int resultIndex = sourceIndex;
        Caption caption = englishSubtitle.getCaptions()
                .get(sourceIndex);
        // The duration is halved with integer division. The strict comparisons below exclude a
        // caption whose edge only touches the midpoint.
        int midTime = (int) (caption.getStartTime() + caption.getDuration() / 2);

        for (int i = startIndex; i <= endIndex; i++) {
            Caption cap = translationSubtitle.getCaptions()
                    .get(i);
            if (midTime > cap.getStartTime() && midTime < cap.getEndTime()) {
                resultIndex = i;
            }
        }
        return resultIndex;
    }

    /**
     * Tries the YouTube app scheme first and falls back to the youtu.be web link when no app
     * handles it.
     */
    public void openYoutube(String url) {
        Intent intentApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + url));
        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://youtu.be/" + url));
        try {
            this.startActivity(intentApp);
        } catch (ActivityNotFoundException ex) {
            this.startActivity(intentBrowser);
        }
    }

    /**
     * Only binds views. Listeners and data are set later in initData, which relies on these
     * fields.
     */
    @Override
    public void initViews() {
        noInternetLayout = findViewById(R.id.noInternetFound);
        noInternetHeaderView = findViewById(R.id.noInternetFoundHeader);
        noInternetLogo = findViewById(R.id.noInternetFoundLogo);
        noInternetBodyView = findViewById(R.id.noInternetFoundBody);
        noInternetButton = findViewById(R.id.noInternetFoundButton);

        rootContentView = findViewById(R.id.rootContentView);
        thumbImage = findViewById(R.id.imageView);
        thumbCourtesy = findViewById(R.id.thumbCourtesy);
        firstPlayButton = findViewById(R.id.firstPlayBtnIv);
        prevButton = findViewById(R.id.prev_btn_iv);
        playPauseButton = findViewById(R.id.play_pause_btn_iv);
        nextButton = findViewById(R.id.next_btn_iv);
        currentTimeText = findViewById(R.id.current_timeTv);
        durationText = findViewById(R.id.durationTv);
        translationCaptionText = findViewById(R.id.timeTextTv1);
        englishCaptionText = findViewById(R.id.timeTextTv2);
        progressBar = findViewById(R.id.progressSb);
        controlsLayout = findViewById(R.id.video_controler_background);
        downloadButton = findViewById(R.id.downloadOfflineBt);
        videoView = findViewById(R.id.video_play_activity_video_view);

        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ted_listening_activity;
    }

    @Override
    public void initData() {
        // adsEnabled comes from BaseActivity, and the full-screen ad is requested before anything
        // else loads.
        if(adsEnabled){
            FullScreenAdManager.getInstance().showFullAds(this);
        }

        // Without the talk thumb nothing can be loaded, so the screen opens the main activity and
        // closes.
        talkThumb = getIntent().getParcelableExtra("extra_talk_thumb");
        if (talkThumb == null) {
            startActivity(new Intent(this, MainBottomNaviActivity.class));
            finish();
            return;
        }

        languageIndex = PreferenceUtils.getLanguageIndex(this);
        loadingView = new LoadingDialog();

        // The option list and its preselected entry differ by mode, and setCaptionMode reads later
        // choices against the same mode test.
        if (languageIndex == DEFAULT_CAPTION_LANGUAGE_INDEX) {
            // English only: no translation options
            captionModeIndex = 0;
            captionOptions = new String[]{
                    getResources().getString(R.string.caption_english),
                    getResources().getString(R.string.caption_off)
            };
        } else {
            // 0 = English
            // 1 = Translation only
            // 2 = BOTH ON
            // 3 = OFF
            captionModeIndex = 2;
            captionOptions = new String[]{
                    getResources().getString(R.string.caption_english),
                    AppConstants.LANGUAGE_NAMES[languageIndex],
                    getResources().getString(R.string.caption_both),
                    getResources().getString(R.string.caption_off)
            };

        }

        // Hidden until one of the error methods shows it.
        noInternetLayout.setVisibility(View.GONE);

        pagerAdapter = new TalkPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        downloadButton.setOnClickListener(this);
        firstPlayButton.setOnClickListener(this);

        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        progressBar.setProgress(0);
        // Dragging shows the target time at once and stops progress updates so they do not
        // overwrite the drag. On release the player seeks, progress updates resume after one
        // second, and captions resync.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress,
                                          boolean fromUser) {
                currentTimeText.setText(TextFormatter.formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.seekTo(progressBar.getProgress());
                handler.postDelayed(progressUpdater, 1000);

                handler.post(captionUpdater);
                handler.removeCallbacks(captionUpdater);
                // The caption index is found from the new position in talk time. A position before
                // the first caption gives -1, so the next updater run clears both lines and stops.
                currentCaptionIndex = findCaptionIndex(
                        toTalkPosition(videoView.getCurrentPosition()));
                handler.post(captionUpdater);
            }
        });

        // Update buffer progress during playback
        videoView.setOnBufferUpdateListener(new OnBufferUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                // The secondary progress is the buffered share of the duration: 600000 ms at 25
                // percent gives 150000.
                if (videoView != null) {
                    // Only update the value if the video exists
                    progressBar.setSecondaryProgress((int) (videoView.getDuration() * percent) / 100);
                }
            }
        });

        // The three fragments are kept as fields, so the pager adapter, the caption updater and
        // onPostExecute all reach the same instances.
        detailsFragment = DetailsFragment.newInstance(talkThumb.getTitle(), talkThumb.getSpeaker());
        englishSubFragment = new SubtitleFragment();
        translationFragment = new SubtitleFragment();

        final DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displaymetrics);
        // Used in onPostExecute to size the video view.
        screenWidth = displaymetrics.widthPixels;

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The duration text and the seek bar max are filled 2 s after preparation, and
                // skipped if the view is gone by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            durationText.setText(TextFormatter.formatTime(videoView.getDuration()));
                            progressBar.setMax((int) videoView.getDuration());
                        }
                    }
                }, 2000);
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // On completion the updaters stop, the video restarts from the beginning and the
                // first caption, when the talk has one, is scheduled from the new position, so
                // playback loops.
                handler.removeCallbacks(captionUpdater);
                handler.removeCallbacks(progressUpdater);

                currentCaptionIndex = 0;
                videoView.restart();
                if (!englishSubtitle.getCaptions().isEmpty()) {
                    postCaptionDelay(videoView.getCurrentPosition(),
                            toVideoPosition(englishSubtitle.getCaptions()
                                    .get(0)
                                    .getStartTime()));
                }
                startPlayback();
            }
        });

        // Taps on the video show the controls and taps on the controls' background hide them, both
        // through onClick.
        videoView.setOnClickListener(this);
        controlsLayout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i,
                                       float v,
                                       int i1) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0, the details tab, needs no scroll. Both transcript tabs are scrolled
                // to currentCaptionIndex.
                currentPagerPosition = position;
                SubtitleFragment newFragment;
                if (position == 1) {
                    // English subtitle
                    newFragment = englishSubFragment;
                } else if (position == 2) {
                    // Translation subtitle
                    newFragment = translationFragment;
                } else {
                    // Details fragment
                    return;
                }

                newFragment.scrollToIndex(currentCaptionIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Do nothing
            }
        });

        // The hint is shown only once, because the flag is stored right after showing it, whatever
        // the user does with the dialog.
        if (!PreferenceUtils.getBoolean(this, "teddialogtranlongclick", false)) {
            DialogUtils.showDialog(this, true, "Extension translate",
                    "Long click on any word or phrase in transcript to use translate feature",
                    "OK", null, new DialogCallback() {
                        @Override
                        public void onPositiveClick() {

                        }
                    });
            PreferenceUtils.putBoolean(this, "teddialogtranlongclick", true);
        }
        // Loading runs here off the main thread. onPreExecute shows the loading view, and
        // onPostExecute decides what the screen shows.
        new AsyncTask<Integer, Integer, Long>() {
            @Override
            protected Long doInBackground(Integer... integers) {
                boolean is_subtitle_failed=false;
                    try {
                        if (talk == null) {
                            loadTalkData();
                        }
                        // The flag becomes true once loadTalkData has returned, so a
                        // NullPointerException logged with it true came from loadCaptions.
                        is_subtitle_failed = true;
                        loadCaptions();

                    } catch (NullPointerException ex) {
                        // Only NullPointerException is caught here. It is reported through
                        // analytics with the talk's title and link, and the task still goes on to
                        // onPostExecute.
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("app_id", DisplayUtils.getAppId(TedListeningActivity.this));
                        bundle1.putInt("app_version", DisplayUtils.getAppVersionCode(TedListeningActivity.this));
                        bundle1.putString("version_name", DisplayUtils.getVersionName(TedListeningActivity.this));
                        bundle1.putString("talk_title", talkThumb.getTitle());
                        bundle1.putString("talk_link", talkThumb.getLink());
                        bundle1.putBoolean("is_subtitle_failed", is_subtitle_failed);
                        bundle1.putString("trace",ex.getMessage());
                        analytics.logEvent("TedListeningActivity_doInBackground",bundle1);
                    }

                return null;
            }
            @Override
            protected void onPostExecute(Long aLong) {
                super.onPostExecute(aLong);
                try {
                    // talk stays null when loadTalkData got no page, found no data script or
                    // failed before creating the Talk. That case is shown as a connection problem.
                    if (talk == null) {
                        rootContentView.setVisibility(View.GONE);
                        showNoInternetError();
                        if(loadingView!=null)
                            loadingView.dismiss();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("app_id", DisplayUtils.getAppId(TedListeningActivity.this));
                        bundle1.putInt("app_version", DisplayUtils.getAppVersionCode(TedListeningActivity.this));
                        bundle1.putString("version_name", DisplayUtils.getVersionName(TedListeningActivity.this));
                        bundle1.putString("talk_title", talkThumb.getTitle());
                        bundle1.putString("talk_link", talkThumb.getLink());
                        analytics.logEvent("TedListeningActivity_talkNull_noInternet",bundle1);
                        return;
                    } else if (talk.getId() == -1 || talk.getVideoUrl() == null) {
                        // Talk could not be loaded
                        rootContentView.setVisibility(View.GONE);
                        showNoTalkError();
                        talkUnavailable = true;
                        if(loadingView!=null)
                            loadingView.dismiss();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("app_id", DisplayUtils.getAppId(TedListeningActivity.this));
                        bundle1.putInt("app_version", DisplayUtils.getAppVersionCode(TedListeningActivity.this));
                        bundle1.putString("version_name", DisplayUtils.getVersionName(TedListeningActivity.this));
                        bundle1.putString("talk_title", talkThumb.getTitle());
                        bundle1.putString("talk_link", talkThumb.getLink());
                        analytics.logEvent("TedListeningActivity_talkNotAvlb",bundle1);
                        return;
                    } else if (TextEncoder.getVideoUrl(talk, 0) == null && TextEncoder.getVideoUrl(
                            talk, 1) == null && TextEncoder.getVideoUrl(talk, 2) == null && TextEncoder
                            .getVideoUrl(talk, 3) == null) {
                        // No quality index from 0 to 3 has a URL. A YouTube code then hands the
                        // talk to YouTube and leaves this screen; otherwise the talk is shown as
                        // unavailable.
                        if (talk.getYoutubeCode() == null) {
                            // Video could not be loaded
                            rootContentView.setVisibility(View.GONE);
                            showNoTalkError();
                            talkUnavailable = true;
                            if(loadingView!=null)
                                loadingView.dismiss();
                            return;
                        } else {
                            openYoutube(talk.getYoutubeCode());
                            // This path does not return, so it still records the history entry
                            // below.
                            onBackPressed();
                        }
                    } else {
                        // Playback starts at medium quality, matching videoQualityIndex's initial
                        // value. The play overlay waits for the user to start.
                        downloadButton.setImageResource(R.drawable.eq_mq);
                        videoView.setVideoPath(TextEncoder.getVideoUrl(talk, VIDEO_QUALITY_MQ_INDEX));

                        RequestCreator imageCreator = Picasso.get()
                                .load(talk.getThumbUrl());
                        imageCreator.placeholder(R.drawable.thumb_wait_image);
                        imageCreator.into(thumbImage);

                        videoView.setPreviewImage(R.drawable.thumb_wait_image);
                        firstPlayButton.setVisibility(View.VISIBLE);
                        thumbCourtesy.setVisibility(View.VISIBLE);

                        // loadingView was created in initData before the task started.
                        loadingView.dismiss();

                        // Update detailsFragment
                        detailsFragment.setTalk(talk);
                        // Update subtitle fragments
                        englishSubFragment.setCaptions(englishSubtitle.getCaptions(), true);
                        translationFragment.setCaptions(translationSubtitle.getCaptions(), false);

                        // The height is 16:9 of the screen width, using integer math: 1080 px wide
                        // gives 1080 * 9 / 16 = 607 px high.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 9 / 16);
                        videoView.setLayoutParams(layoutParams);
                    }
                    // The history insert runs on a separate single thread, off the main thread,
                    // that ends after it. The link is stored in two fields.
                    ExecutorService historyExecutor = Executors.newSingleThreadExecutor();
                    historyExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Save to local database
                                    MyRoomDatabase database = GlobalApplication.getInstance().database;
                                    HistoryEntry entry = new HistoryEntry(MediaType.TED_VIDEO.getValue(),
                                            System.currentTimeMillis(), talk.getTitle(),
                                            talkThumb.getSpeaker(), talkThumb.getLink(),
                                            talkThumb.getLink(), talk.getThumbUrl(), "");
                                    database.historyDao()
                                            .insert(entry);
                                }
                            });
                    // shutdown lets the queued insert finish and then ends the thread. It does not
                    // wait for the insert.
                    historyExecutor.shutdown();



                } catch (NullPointerException ex){
                    // A NullPointerException during the view updates is reported here, and the
                    // screen keeps whatever was set before it.
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("app_id", DisplayUtils.getAppId(TedListeningActivity.this));
                    bundle1.putInt("app_version", DisplayUtils.getAppVersionCode(TedListeningActivity.this));
                    bundle1.putString("version_name", DisplayUtils.getVersionName(TedListeningActivity.this));
                    bundle1.putString("talk_title", talkThumb.getTitle());
                    bundle1.putString("talk_link", talkThumb.getLink());
                    bundle1.putString("trace",ex.getMessage());
                    analytics.logEvent("TedListeningActivity_onPostExecute",bundle1);
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading view appears before doInBackground starts.
                if(loadingView!=null)
                    loadingView.show(TedListeningActivity.this);
            }
        }.execute();
    }

    /**
     * Creates toolbarController, which setSpeedLabel, setVideoQuality, hideControls, onVideoTapped
     * and onPrepareOptionsMenu all call, so it must be set before them.
     */
    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.return_white));

        toolbarController = new ToolbarController(this, toolbar);
    }

    /**
     * Preselects captionModeIndex. The chosen index goes to setCaptionMode, whose meaning depends
     * on whether English-only mode is active.
     */
    protected void showCaptionsDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.captions_dialog_title));
        builder.setSingleChoiceItems(captionOptions, captionModeIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        setCaptionMode(which);
                        dialog.dismiss();
                        hideControls();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Mirror of findTranslationCaptionIndex: maps a translation caption index to the English caption
     * around its midpoint, using the same ±10 window and the same fallback to the input index.
     */
    public int findSourceCaptionIndex(int translationIndex) {
        int startIndex = translationIndex - 10;
        int endIndex = translationIndex + 10;
        if (startIndex < 0) {
            startIndex = 0;
        }
        // For example, translation caption 3 at 20000 lasting 2000 has midpoint 21000. In an
        // English list of 14 captions, indexes 0 to 13 are checked, and one running from 19500 to
        // 23000 is returned.
        if (endIndex >= englishSubtitle.getCaptions()
                .size()) {
            endIndex = englishSubtitle.getCaptions()
                    .size() - 1;
        }

        int resultIndex = translationIndex;
        Caption caption = translationSubtitle.getCaptions()
                .get(translationIndex);
        int midTime = (int) (caption.getStartTime() + caption.getDuration() / 2);

        for (int i = startIndex; i <= endIndex; i++) {
            Caption cap = englishSubtitle.getCaptions()
                    .get(i);
            if (midTime > cap.getStartTime() && midTime < cap.getEndTime()) {
                resultIndex = i;
            }
        }
        return resultIndex;
    }

    /**
     * Fetches the subtitle info JSON for the talk id, through the same cache helper as the page,
     * and reads introDuration. A missing key gives optLong's fixed default, and a parse failure
     * gives 0. An id of -1 skips parsing and also gives 0.
     */
    public long getIntroDuration(Talk talk) {
        String urlString = "https://www.ted.com/talks/subtitleInfo/id/" + talk.getId();
        String filename = urlString.replace("https://", "")
                .replace("/", "_");
        String json = TextEncoder.CacheFetcher.fetch(urlString, getCacheDir(), filename, this,
                8640000L, true, true, true);
        long introDuration = 0;
        if (talk != null && talk.getId() != -1) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                introDuration = jsonObject.optLong("introDuration", 11820);
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return introDuration;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.firstPlayBtnIv:
                if (ConnectivityUtils.isConnected(this)) {
                    // The first caption, when the talk has one, is scheduled relative to the
                    // current position. Without connectivity the error view is shown instead.
                    if (!englishSubtitle.getCaptions().isEmpty()) {
                        postCaptionDelay(videoView.getCurrentPosition(),
                                toVideoPosition(englishSubtitle.getCaptions()
                                        .get(0)
                                        .getStartTime()));
                    }
                    startPlayback();
                } else {
                    showNoInternetError();
                }
                break;
            case R.id.video_play_activity_video_view:
                onVideoTapped();
                break;
            case R.id.video_controler_background:
                hideControls();
                break;
            case R.id.noInternetFoundButton:
                // Same choice as reloadButtonClick. The screen closes when the talk is
                // unavailable; otherwise this screen relaunches with its own intent and the flags
                // set here.
                if (talkUnavailable) {
                    finish();
                } else {
                    getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(getIntent());
                }
                break;
            case R.id.prev_btn_iv:
                seekToPrevCaption();
                break;
            case R.id.play_pause_btn_iv:
                // Toggles based on the player's own state rather than a stored flag.
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
                break;
            case R.id.next_btn_iv:
                seekToNextCaption();
                break;
            case R.id.downloadOfflineBt:
                if(loadingView!=null)
                    loadingView.showDownloadDialog(TedListeningActivity.this);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.talkview, menu);
        return true;
    }

    /**
     * Both updaters are removed before the player is released, so no queued run touches a released
     * view. The method also releases ads and removes the playback notification.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup Video Player
        if (videoView != null) {
            this.handler.removeCallbacks(captionUpdater);
            this.handler.removeCallbacks(progressUpdater);
            videoView.release();
        }

        FullScreenAdManager.getInstance().releaseAds();
        NotificationUtils.cancelNotification(this, NotificationUtils.NOTIFICATION_ID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_video_quality_icon:
                showVideoQualityDialog();
                return true;
            case R.id.action_playback_speed_icon:
                showPlaybackSpeedDialog();
                return true;
            case R.id.action_closed_captions_icon:
                showCaptionsDialog();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With background play enabled, a playing video keeps going and a notification is posted;
     * otherwise playback pauses. onResume does not restart it.
     */
    @Override
    protected void onPause() {
        if (PreferenceUtils.isBackgroundPlayEnabled(this) && videoView.isPlaying()) {
            // Show a notification
            showPlaybackNotification();
        } else if (videoView.isPlaying()) {
            // Pause playback temporarily
            pausePlayback();
        }

        super.onPause();
    }

    /**
     * toolbarController updates the menu items before each display.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        toolbarController.updateMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        // Only one request code is handled. A grant is stored in preferences, and a denial or an
        // empty, cancelled result shows a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 113: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    PreferenceUtils.setStoragePermissionGranted(this, true);
                } else {
                    // permission denied
                    Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        // Cancel the playback notification if needed
        NotificationUtils.cancelNotification(this, NotificationUtils.NOTIFICATION_ID);

        super.onResume();
    }

    /**
     * langIndex indexes AppConstants.LANGUAGE_CODES.
     */
    public String getSubtitleUrl(int langIndex) {
        // The talk id and the language code are appended to a fixed subtitles path, so id 42 with
        // code fr ends in /id/42/lang/fr. talk must be non-null.
        return "https://www.ted.com/talks/subtitles/id/" + talk.getId() + "/lang/"
                + AppConstants.LANGUAGE_CODES[langIndex];
    }

    /**
     * Runs on the background thread after loadTalkData. It loads the English captions and, unless
     * the preferred language code is en, the translated ones, and stores both lists in the
     * Subtitle fields. It then groups English captions into sentences and translation captions
     * into matching spans. A failure in the translation part leaves the translation empty, while a
     * failure before setCaptions leaves both Subtitles unchanged.
     */
    public void loadCaptions() {
        if (talk == null || talk.getId() == -1) {
            return;
        }

        // Default untranslated captions
        String urlString = getSubtitleUrl(DEFAULT_CAPTION_LANGUAGE_INDEX);

        // The cache file name here is the URL's hash code, not the path-based name used in
        // loadTalkData.
        String idFromUrl = urlString.hashCode() + "";

        ArrayList<Caption> captions = new ArrayList<>();
        ArrayList<Caption> secondCaptions = new ArrayList<>();
        try {
            JSONObject subtitleObject = new JSONObject(
                    TextEncoder.CacheFetcher.fetch(urlString, this.getCacheDir(), idFromUrl, this,
                            8640000L, true, true, true));
            JSONArray captionList = subtitleObject.getJSONArray("captions");
            for (int i = 0; i < captionList.length(); i++) {
                // startTime and duration are read as strings and parsed to long. A non-numeric
                // value throws NumberFormatException, which the final catch handles.
                captions.add(
                        new Caption(captionList.getJSONObject(i)
                                .getString("content"), Long.valueOf(
                                captionList.getJSONObject(i)
                                        .getString("startTime")), Long.valueOf(
                                captionList.getJSONObject(i)
                                        .getString("duration"))));
            }

            if (!AppConstants.LANGUAGE_CODES[languageIndex].equalsIgnoreCase("en")) {
                // Translations of captions
                try {
                    urlString = getSubtitleUrl(languageIndex);
                    idFromUrl = urlString.hashCode() + "";

                    JSONObject translationObject = new JSONObject(
                            TextEncoder.CacheFetcher.fetch(urlString, this.getCacheDir(),
                                    idFromUrl, this, 8640000L,
                                    true, true, true));
                    // parsing secondCaptions
                    JSONArray captionList2 = translationObject.getJSONArray("captions");
                    for (int i = 0; i < captionList2.length(); i++) {
                        secondCaptions.add(
                                new Caption(captionList2.getJSONObject(i)
                                        .getString("content"), Long.valueOf(
                                        captionList2.getJSONObject(i)
                                                .getString("startTime")), Long.valueOf(
                                        captionList2.getJSONObject(i)
                                                .getString("duration"))));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            englishSubtitle.setCaptions(captions);
            translationSubtitle.setCaptions(secondCaptions);

            // Generated sentences
            ArrayList<Sentence> sentences = new ArrayList<>();
            ArrayList<Sentence> translationSentences = new ArrayList<>();
            // sentence collects caption texts, each followed by a space, until a caption ends it.
            // counter counts the collected captions, so i - counter is the sentence's first
            // caption. For example, "we went", "to the", "shop." at i = 2 gives counter 2, the
            // text "we went to the shop.", the start of caption 0 and the end of caption 2.
            String sentence = "";
            // Generate captions for English language
            int counter = 0;
            for (int i = 0; i < captions.size(); i++) {
                // A caption opening with a quote forms its own sentence of one or two captions,
                // and any pending text is flushed first as a separate sentence.
                if (captions.get(i)
                        .getText()
                        .startsWith("\"")) {
                    // New sentence
                    if (captions.get(i)
                            .getText()
                            .endsWith("\"")) {
                        // One line sentence
                        if (!sentence.equals("")) {
                            sentences.add(new Sentence(sentence,
                                    captions.get(i - counter)
                                            .getStartTime(), captions.get(i)
                                    .getStartTime() + captions.get(i)
                                    .getDuration()));
                            sentence = "";
                            counter = 0;
                        }
                        sentences.add(new Sentence(captions.get(i)
                                .getText(), captions.get(i - counter)
                                .getStartTime(), captions.get(i)
                                .getStartTime() + captions.get(i)
                                .getDuration()));
                    } else if (captions.get(i + 1)
                            .getText()
                            .endsWith("\"")) {
                        // Two line sentence
                        if (!sentence.equals("")) {
                            sentences.add(new Sentence(sentence,
                                    captions.get(i - counter)
                                            .getStartTime(), captions.get(i)
                                    .getStartTime() + captions.get(i)
                                    .getDuration()));
                            sentence = "";
                            counter = 0;
                        }
                        sentences.add(new Sentence(captions.get(i)
                                .getText() + captions.get(i + 1)
                                .getText(), captions.get(i)
                                .getStartTime(), captions.get(i + 1)
                                .getStartTime() + captions.get(i + 1)
                                .getDuration()));
                        // Skips the second caption, which is already part of the quoted sentence.
                        i++;
                    }
                } else if (captions.get(i)
                        .getText()
                        .endsWith("...") ||
                        captions.get(i)
                                .getText()
                                .endsWith("?") ||
                        captions.get(i)
                                .getText()
                                .endsWith("!") ||
                        captions.get(i)
                                .getText()
                                .endsWith(".") ||
                        captions.get(i)
                                .getText()
                                .endsWith("!\"") ||
                        captions.get(i)
                                .getText()
                                .endsWith(".\"") ||
                        captions.get(i)
                                .getText()
                                .endsWith("?\"") ||
                        captions.get(i)
                                .getText()
                                .endsWith(";\"") ||
                        shouldBreakSentence(sentence, i) && captions.get(i)
                                .getText()
                                .endsWith(",") || // Breaking in part
                        shouldBreakSentence(sentence, i) && captions.get(i + 1)
                                .getText()
                                .endsWith("and") // Breaking in part
                ) {
                    // End of sentence
                    sentence += captions.get(i)
                            .getText();
                    // The caption ends the sentence on closing punctuation. It also ends it at a
                    // comma, or before a next caption ending in "and", when shouldBreakSentence
                    // finds the sentence would grow too long.
                    sentences.add(new Sentence(sentence, captions.get(i - counter)
                            .getStartTime(), captions.get(i)
                            .getStartTime() + captions.get(i)
                            .getDuration()));
                    sentence = "";
                    counter = 0;
                } else {
                    // No ending yet, so collecting continues.
                    sentence += captions.get(i)
                            .getText() + " ";
                    counter++;
                }
            }


            // Generate captions for translations
            if (!AppConstants.LANGUAGE_CODES[languageIndex].equalsIgnoreCase("en")) {
                String transScript = "";
                int translationIndex = 0;
                // For each English sentence, gathers the translation captions that end before the
                // next English sentence starts. The loop stops one short, so there are at most
                // sentences.size() - 1 translation sentences, and sooner when the translation
                // captions run out.
                for (int i = 0; i < sentences.size() - 1 && translationIndex < secondCaptions.size(); i++) {
                    // For example, English sentences start at 0, 5000 and 9000, and translation
                    // captions end at 2000, 4800, 6000 and 8500. For sentence 0 the first two end
                    // before 5000 and form one span; for sentence 1 the next two end before 9000
                    // and form another; the last sentence gets none.
                    long startTime = sentences.get(i + 1)
                            .getStartTime();
                    // The span starts at the first translation caption not yet used.
                    long translationStartTime = secondCaptions.get(translationIndex)
                            .getStartTime();
                    transScript = "";
                    while (translationIndex < secondCaptions.size() && secondCaptions.get(translationIndex)
                            .getStartTime() + secondCaptions.get(translationIndex)
                            .getDuration() < startTime) {
                        transScript += secondCaptions.get(translationIndex)
                                .getText() + " ";
                        translationIndex++;
                    }

                    // translationIndex ≥ 1 means at least one translation caption has been used so
                    // far.
                    if (translationIndex >= 1) {
                        // Translation sentence ends with the last caption before the next sentence
                        translationSentences.add(
                                new Sentence(transScript, translationStartTime,
                                        secondCaptions.get(translationIndex - 1)
                                                .getStartTime() + secondCaptions.get(
                                                translationIndex - 1)
                                                .getDuration()));
                    }
                }
                Log.d("asdf", "Sentence number: " + sentences.size());
            }
            // The caption lists were stored earlier, so a failure during grouping leaves captions
            // in place without sentences.
            englishSubtitle.setSentences(sentences);
            translationSubtitle.setSentences(translationSentences);


        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Behaves like the error-button case in onClick, and its View parameter gives it the signature
     * of a click handler.
     */
    public void reloadButtonClick(View view) {
        if (talkUnavailable) {
            finish();
        } else {
            getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(getIntent());
        }
    }

    /**
     * whichOption indexes captionOptions, so its meaning depends on the mode. In English-only mode
     * 0 is English and any other value turns captions off; otherwise 0 is English, 1 translation,
     * 2 both and 3 off. The flags then set the visibility of the two caption views.
     */
    public void setCaptionMode(int whichOption) {
        this.captionModeIndex = whichOption;

        if (languageIndex == DEFAULT_CAPTION_LANGUAGE_INDEX) {
            // English only: option 0 shows English captions, option 1 hides them
            showTranslationCaptions = false;
            if (whichOption == 0) {
                showEnglishCaptions = true;
            } else {
                showEnglishCaptions = false;
            }
        } else {
            switch (whichOption) {
                case 0:
                    // Show English captions only
                    showEnglishCaptions = true;
                    showTranslationCaptions = false;
                    break;
                case 1:
                    // Show translation captions only
                    showEnglishCaptions = false;
                    showTranslationCaptions = true;
                    break;
                case 2:
                    // Show both
                    showEnglishCaptions = true;
                    showTranslationCaptions = true;
                    break;
                case 3:
                    // Hide both captions
                    showEnglishCaptions = false;
                    showTranslationCaptions = false;
                    break;
            }
        }

        if (showEnglishCaptions) {
            englishCaptionText.setVisibility(View.VISIBLE);
        } else {
            englishCaptionText.setVisibility(View.GONE);
        }

        if (showTranslationCaptions) {
            translationCaptionText.setVisibility(View.VISIBLE);
        } else {
            translationCaptionText.setVisibility(View.GONE);
        }
    }

    /**
     * speedIndex indexes PLAYBACK_SPEEDS. postCaptionDelay reads the same index, so caption timing
     * follows the new speed from the next scheduled caption.
     */
    public void setPlaybackSpeed(int speedIndex) {
        playbackSpeedIndex = speedIndex;
        videoView.setPlaybackSpeed(AppConstants.PLAYBACK_SPEEDS[playbackSpeedIndex]);
    }

    /**
     * @param qualityIndex new video quality index
     */
    public void switchVideoSource(int qualityIndex) {
        String newUrl = TextEncoder.getVideoUrl(talk, qualityIndex);
        if (newUrl != null) {
            // The position is saved before reset and restored after the new path is set, so
            // playback continues at the same spot. With no URL for the quality, nothing changes.
            long currentLocation = videoView.getCurrentPosition();

            videoView.reset();
            videoView.setVideoPath(newUrl);
            videoView.seekTo(currentLocation);
            videoView.start();
        }
    }

    /**
     * Stops only progressUpdater, so captions keep updating while the controls are hidden.
     */
    public void hideControls() {
        handler.removeCallbacks(progressUpdater);

        controlsLayout.setVisibility(View.GONE);
        toolbarController.hideToolbar();

    }

    /**
     * Stops both updaters so no caption fires while paused. resumePlayback posts them again.
     */
    public void pausePlayback() {
        handler.removeCallbacks(captionUpdater);
        handler.removeCallbacks(progressUpdater);
        videoView.pause();
        playPauseButton.setImageResource(R.drawable.bofangkaishi);
    }

    /**
     * As an inner class it reads languageIndex and the activity's fragment fields. getItem returns
     * those instances, so they must be set before the pager first asks for a page. The page count
     * and titles follow the same English-only test as the caption options.
     */
    public class TalkPagerAdapter extends FragmentPagerAdapter {

        final int pageCount;
        private final String[] pageTitles;

        public TalkPagerAdapter(FragmentManager fm,
                                Context context) {
            super(fm);

            if (languageIndex == DEFAULT_CAPTION_LANGUAGE_INDEX) {
                // Do not show translation tabs
                pageCount = 2;
                pageTitles = new String[]{
                        getResources().getString(R.string.details),
                        getResources().getString(R.string.en_sub)
                };
            } else {
                // Show translation captions tab
                pageCount = 3;
                pageTitles = new String[]{
                        getResources().getString(R.string.details),
                        getResources().getString(R.string.en_sub),
                        AppConstants.LANGUAGE_NAMES[languageIndex] // Translation captions
                };
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles array has exactly pageCount entries, so every valid position has a title.
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Any position past 1 returns the translation fragment, which exists as a page only
            // when pageCount is 3.
            switch (position) {
                case 0:
                    // Open the talk details fragment
                    return detailsFragment;
                case 1:
                    // Open English subtitle tab
                    return englishSubFragment;
                default:
                    // Open translation subtitle tab
                    return translationFragment;
            }
        }
    }

}
