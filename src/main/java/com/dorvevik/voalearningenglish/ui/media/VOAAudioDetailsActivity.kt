/*
 * Plays one lesson's audio while its HTML transcript is shown in a web view, and highlights and
 * scrolls to the sentence span being spoken; it also offers translations, lesson panels, themes,
 * word highlighting, downloads and favorites. findViews takes the thumb from the intent and loads
 * the audio record from a local Room record when one exists, or from Firestore otherwise. Both
 * paths end in updateViewAfterGetAudioData, which loads the HTML, parses the span times, gives the
 * player its source and fetches the translation. Once the player is prepared it starts, and
 * progressRunnable, posted every 500 ms on the main-thread handler, moves currentSpanIdx through
 * spanTimes and drives the page through JavaScript calls. audioPlayer is lateinit and is only
 * assigned in initViews, so any code that reads it needs initViews to have run first.
 */
package com.dorvevik.voalearningenglish.ui.media

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.dorvevik.voalearningenglish.R
import com.dorvevik.voalearningenglish.TextEncoder
import com.dorvevik.voalearningenglish.activity.AuthUiActivity
import com.dorvevik.voalearningenglish.activity.ConfigTranslateActivity
import com.dorvevik.voalearningenglish.base.BaseActivity
import com.dorvevik.voalearningenglish.base.GlobalApplication
import com.dorvevik.voalearningenglish.binding.HighlightSheetBinding
import com.dorvevik.voalearningenglish.binding.SettingsSheetBinding
import com.dorvevik.voalearningenglish.binding.VoaAudioDetailBinding as VoaAudioDetailsBinding
import com.dorvevik.voalearningenglish.data.MyRoomDatabase
import com.dorvevik.voalearningenglish.encrypt.JNIUtils
import com.dorvevik.voalearningenglish.core.helper.DisplayHelper
import com.dorvevik.voalearningenglish.model.DownloadedAudioRecord
import com.dorvevik.voalearningenglish.model.HistoryEntry
import com.dorvevik.voalearningenglish.model.MediaType
import com.dorvevik.voalearningenglish.model.VOAAudio
import com.dorvevik.voalearningenglish.model.VOAAudioTrans
import com.dorvevik.voalearningenglish.model.VOAMediaThumb
import com.dorvevik.voalearningenglish.sites.dkview.webview.FullscreenVideoChromeClient
import com.dorvevik.voalearningenglish.sites.dkview.webview.JsBridge
import com.dorvevik.voalearningenglish.sites.dkview.webview.SmartWebView
import com.dorvevik.voalearningenglish.sites.dkview.webview.WebViewEventListener
import com.dorvevik.voalearningenglish.sites.dkview.webview.WebViewFullscreenHost
import com.dorvevik.voalearningenglish.util.ConnectivityUtils
import com.dorvevik.voalearningenglish.util.DateFormatter
import com.dorvevik.voalearningenglish.util.NotificationUtils
import com.dorvevik.voalearningenglish.util.PreferenceUtils
import com.dorvevik.voalearningenglish.util.TextFormatter
import com.dorvevik.voalearningenglish.util.TranslationParser
import com.dorvevik.voalearningenglish.utils.ad.FullScreenAdManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.devbrackets.android.exomedia.AudioPlayer
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.ChipGroup
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson

import java.io.File
import java.net.MalformedURLException
import java.net.URL
import kotlin.math.roundToInt

/**
 * Acts as the listener for the web view's scroll, selection, fullscreen-video and page events.
 * Most scroll and scale callbacks are empty; page-finished, URL-loaded and selection events do the
 * real work.
 */
class VOAAudioDetailsActivity : BaseActivity(), View.OnClickListener,
    SmartWebView.ScrollCallbacks, SmartWebView.SelectionCallbacks, WebViewFullscreenHost.WebViewFullscreenListener,
    FullscreenVideoChromeClient.FullscreenVideoListener,
    WebViewEventListener {

    companion object {
        /**
         * Log tag used throughout; getTag hands the same value to other classes.
         */
        private var TAG = "VOAAudioDetailsActivity"
        fun getTag(): String {
            return TAG
        }
    }
    /**
     * Assigned in getLayoutResId, which also sets the content view, so every use of binding
     * depends on that hook having run.
     */
    private lateinit var binding: VoaAudioDetailsBinding
    private var mediaThumb: VOAMediaThumb? = null
    private var voaAudio: VOAAudio? = null
    /**
     * Set only by onDownloadedAudioLoaded. When it is non-null, updateViewAfterGetAudioData takes
     * the audio path and the translation file from this record instead of the network.
     */
    private var downloadedAudio: DownloadedAudioRecord? = null
    /**
     * Span start positions, compared directly with audioPlayer.currentPosition, so entry i is
     * where span "hil<i>" begins. For example, with [0, 2500, 6000] the second span begins at
     * 2500.
     */
    private var spanTimes: List<Float>? = null
    /**
     * These three flags track which panel currently fills transCardView. Each show method hides
     * the other two first, so at most one of them is true.
     */
    private var translationShown: Boolean = false
    private var gptLessonShown: Boolean = false
    private var ieltsLessonShown: Boolean = false
    /**
     * Per-span translations; trans_hils is indexed by the same span index as spanTimes and the
     * page's "hil" element ids.
     */
    private var transcript: VOAAudioTrans? = null
    /**
     * Index of the span being played. It is used both as an index into spanTimes and trans_hils
     * and as the suffix of the "hil<N>" element id in the page.
     */
    private var currentSpanIdx = 0
    private var webChromeClient: FullscreenVideoChromeClient? = null
    /**
     * Text size in points, where 16 is the base that maps to a 100% web view zoom. For example, 20
     * gives 20 / 16 * 100 = 125%.
     */
    private var textSize = 16
    /**
     * Theme number from 1 to 5 as mapped in applyTheme and changeTheme. Any other value makes
     * applyTheme return without changing colours.
     */
    private var themeType = 1
    /**
     * CSS class of the vocabulary list whose words get a background highlight. "nohil" is stored
     * when no list chip is checked.
     */
    private var highlightType = "ox5"
    /**
     * Kept only in memory; it is applied to the player by the settings slider and is not written
     * to preferences.
     */
    private var playbackSpeed = 1.0f
    private var nounEnabled: Boolean = false
    private var verbEnabled: Boolean = false
    private var adjEnabled: Boolean = false
    private var advEnabled: Boolean = false
    /**
     * Read when playback completes: when true, the same audio replays and openNextAudio is not
     * tried.
     */
    private var autoPlayEnabled: Boolean = false
    /**
     * Decides whether the settings sheet offers Download or Delete. The sheet reads it only when
     * it is opened.
     */
    private var downloaded = false
    /**
     * -1 means no span has been highlighted yet, so scrollToCurrentSpan has no previous background
     * to clear.
     */
    private var lastHighlightIdx = -1

    /**
     * Created in initViews and released in onDestroy; it is reset on back press.
     */
    private lateinit var audioPlayer: AudioPlayer
    /**
     * Set while a full-screen ad is on screen, so the delayed start in the prepared listener does
     * not play audio under the ad.
     */
    private var adShowing = false
    /**
     * Content height minus visible height of the web view, as measured at the first global layout.
     */
    private var scrollRange = 0

    /**
     * Main-looper handler that runs progressRunnable and the delayed starts after prepare and
     * completion. onDestroy clears all of its callbacks.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Runs once after the first layout pass. It removes itself first, so later layout passes do
     * not repeat the work.
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Must be removed inside the callback; otherwise the callback would fire again on
            // every later layout of the window.
            binding.webView.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // manually call the scroll callback to update UI
            onScrollY(binding.webView.scrollY)

            // set scroll range
            setScrollRange(binding.webView.computeVerticalScrollRange() - binding.webView.height)
        }
    }
    /**
     * Ticks every 500 ms while playing. Each tick advances currentSpanIdx by at most one, so after
     * a jump across several spans the highlight catches up one span per tick. For example, with
     * times [0, 2500, 6000], index 0 and position 2600: 2600 > 2500, so the index becomes 1 and
     * span hil1 is highlighted.
     */
    val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            val times = spanTimes
            // The check idx < size - 1 keeps idx + 1 in range. At the last span there is no next
            // start to pass, so the index stops there.
            if (times != null && currentSpanIdx < times.size - 1) {
                val currentMax = times[currentSpanIdx + 1]
                // Strictly greater: at exactly the next span's start, the current span stays
                // selected until a later tick.
                if (audioPlayer.currentPosition > currentMax) {
                    ++currentSpanIdx
                    scrollToCurrentSpan()
                    Log.d(
                        TAG,
                        "run: currentPosition: " + audioPlayer.currentPosition + " currentMax: " + currentMax
                    )
                    // The translation line only follows the audio while the translation panel is
                    // shown. When it is hidden, the text stays at whatever line was last set.
                    if (translationShown) {
                        val trans = transcript
                        if (trans != null) {
                            val transHils = trans.trans_hils
                            // A trans_hils list shorter than the span list leaves the previous
                            // translation text on screen for the extra spans.
                            if (transHils != null && transHils.size > currentSpanIdx) {
                                binding.transTv.text = transHils[currentSpanIdx]
                            }
                        }
                    }
                }
            }
            // The position is cast to Int to fit the SeekBar. Its max is set to the duration in
            // the prepared listener, so both use the same unit.
            binding.progressSb.progress = audioPlayer.currentPosition.toInt()
            binding.currentTimeTv.text = TextFormatter.formatTime(audioPlayer.currentPosition)
            // Reposts itself unconditionally; only removeCallbacks in pausePlayback, the seek-drag
            // start and onDestroy stop the loop.
            handler.postDelayed(this, 500L)
        }
    }

    /**
     * Pauses first so progressRunnable is removed, then resets the player so audio stops before
     * the activity finishes.
     */
    override fun onBackPressed() {
        pausePlayback()
        // reset only clears the player's state; release happens later in onDestroy.
        audioPlayer.reset()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The runnable and the delayed starts after prepare and completion are removed before the
        // player is released, because they read or start it.
        handler.removeCallbacksAndMessages(null)
        audioPlayer.release()
        NotificationUtils.cancelNotification(this, NotificationUtils.NOTIFICATION_ID)
        FullScreenAdManager.getInstance().destroy()
    }

    /**
     * Leaving the screen pauses audio and stops the progress loop; nothing in this class starts it
     * again on return.
     */
    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    /**
     * Hides transTv together with its card. The translation button icon swaps so it shows the
     * state that a tap would produce.
     */
    private fun hideTranslation() {
        binding.translationButton.setImageResource(R.drawable.ic_baseline_g_translate_24)
        binding.transCardView.visibility = View.GONE
        binding.transTv.visibility = View.GONE
        translationShown = false
    }

    private fun showTranslation() {
        binding.translationButton.setImageResource(R.drawable.ic_baseline_g_translate_24_off)
        binding.transCardView.visibility = View.VISIBLE
        binding.transTv.visibility = View.VISIBLE
        translationShown = true
    }

    /**
     * The binding is inflated and set as the content view here rather than through a layout id,
     * and -1 is returned in place of one.
     */
    public override fun getLayoutResId(): Int {
        binding = VoaAudioDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return -1
    }

    /**
     * Reads the saved highlight and display settings, optionally shows an ad, and wires the player
     * and control listeners. The web page applies these settings later in onPageFinished.
     */
    public override fun initViews() {
        // Keeps the screen on for the whole time this activity is visible, including during
        // playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // READ HIGHLIGHT SETTINGS
        highlightType = PreferenceUtils.getString(this, "VOA_VOCA_HIGHLIGHT_KEY", "ox5")
        nounEnabled = PreferenceUtils.getBoolean(this, "VOA_POS_NOUS_ENABLE", false)
        verbEnabled = PreferenceUtils.getBoolean(this, "VOA_POS_VERB_ENABLE", false)
        adjEnabled = PreferenceUtils.getBoolean(this, "VOA_POS_ADJ_ENABLE", false)
        advEnabled = PreferenceUtils.getBoolean(this, "VOA_POS_ADV_ENABLE", false)

        // READ DISPLAY SETTINGS
        themeType = PreferenceUtils.getInt(this, "PREF_VOA_THEMES_TYPE_INT", 1)
        textSize = PreferenceUtils.getInt(this, "PREF_VOA_TEXT_SIZE_INT", 16)

        // The ad callback pauses playback when the ad appears and starts it again when the ad is
        // dismissed.
        if (showAds) {
            FullScreenAdManager.getInstance().show(this, fullScreenCallback)
        }

        // Built with the application context; each screen gets its own player, released in
        // onDestroy.
        audioPlayer = AudioPlayer(applicationContext)
        // Reset before the listeners are set, so the player starts from a clean state.
        audioPlayer.reset()
        // Shows the play button as soon as the player is prepared. The duration, seek bar and
        // first start are then handled one second later on the handler.
        audioPlayer.setOnPreparedListener {
            Log.d(TAG, "Onprepare: " + audioPlayer.duration)
            showPlaybackReady()
            // wait a moment before reading the duration and starting playback
            handler.postDelayed({
                // Skips the start when playback is already running, so a prepare that follows a
                // user's play tap does not start the player twice.
                if (!audioPlayer.isPlaying) {
                    binding.progressSb.max = audioPlayer.duration.toInt()
                    binding.durationTv.text = TextFormatter.formatTime(audioPlayer.duration)
                    scrollToCurrentSpan()
                    // While an ad is showing, the start is left to resumeAfterAd when the ad is
                    // dismissed.
                    if (!adShowing) {
                        startPlayback()
                    }
                }
            }, 1000)
        }
        // On completion the player is rewound and the highlight goes back to span 0. After 3
        // seconds, playback either replays or moves on.
        audioPlayer.setOnCompletionListener {
            // Seeking to 0 and resetting currentSpanIdx together keeps the highlight in step with
            // the rewound position.
            audioPlayer.seekTo(0)
            currentSpanIdx = 0
            scrollToCurrentSpan()
            handler.postDelayed(
                {
                    pausePlayback()
                    // replay when the option is on, otherwise try to open the next audio
                    if (autoPlayEnabled || !openNextAudio()) {
                        startPlayback()
                    }
                },
                3000
            )
        }
        // Drag handling: the progress loop is stopped during the drag, and the span index is
        // recomputed from the new position when the drag ends.
        binding.progressSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.currentTimeTv.text = TextFormatter.formatTime(progress.toLong())
            }

            // Stopping the runnable keeps it from overwriting the bar's progress while the user
            // drags.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                handler.removeCallbacks(progressRunnable)
                audioPlayer.pause()
            }

            // After the drop, the player seeks first, and the span is then found from the player's
            // actual position.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                audioPlayer.seekTo(seekBar.progress.toLong())
                // find the span that contains the new position
                val times = spanTimes
                if (times != null) {
                    // Looks for the first span start at or after the position; the span before it
                    // is the one that contains the position. For example, times [0, 2500, 6000]
                    // and a position of 3000 stop at i = 2, so the index becomes 1.
                    for (i in times.indices) {
                        if (audioPlayer.currentPosition <= times[i]) {
                            // A position at or before the first start stops at i = 0, which gives
                            // -1; the clamp below turns that into 0.
                            currentSpanIdx = i - 1
                            Log.d(
                                TAG,
                                "findCurrentSpanIdx: " + currentSpanIdx + "  time: " + seekBar.progress.toLong() +
                                    "  curValue: " + times[i] + "  audioTime: " + audioPlayer.currentPosition
                            )
                            break
                        }
                    }
                    // If the position lies past every start time, the loop never breaks and
                    // currentSpanIdx keeps its earlier value.
                    if (currentSpanIdx < 0) {
                        currentSpanIdx = 0
                    }
                }
                scrollToCurrentSpan()
                // startPlayback posts progressRunnable itself, and the line below posts it again.
                startPlayback()
                handler.post(progressRunnable)
            }
        })
        // Each toggle writes the favorite through onFavoriteChanged; updateViewAfterGetAudioData
        // sets this listener aside while it shows the stored state.
        binding.likeBt.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean -> onFavoriteChanged(buttonView, isChecked)
        }

        binding.settingMore.setOnClickListener { v: View -> onExtraControlsToggle(v)
        }
        binding.gptLessonBt.setOnClickListener { v: View -> onGptLessonClick(v)
        }
        binding.ieltsLessonBt.setOnClickListener { v: View -> onIeltsLessonClick(v)
        }
        binding.settingButton.setOnClickListener { v: View -> showSettingsSheet(v)
        }
        binding.translationButton.setOnClickListener { v: View -> onTranslationToggleClick(v)
        }
        binding.highlightButton.setOnClickListener { v: View -> showHighlightSheet(v)
        }
    }

    public override fun setupActionBar() {
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Reads the VOAMediaThumb from the intent and starts the record lookup on the disk executor,
     * then sets up the web view. The lookup's result reaches the views later, on the main
     * executor.
     */
    public override fun findViews() {
        var hasData = false
        run {
            val bundle = intent.extras
            if (bundle != null) {
                // The thumb travels as a Parcelable under this key; openNextAudio and onUrlLoaded
                // use the same key when they open the next screen.
                val mediaThumb = bundle.getParcelable<VOAMediaThumb>("VOA_AUDIO_EXTRA_KEY")
                if (mediaThumb != null) {
                    this.mediaThumb = mediaThumb
                    // Room is queried on the disk executor. voaAudio is assigned on that thread
                    // and only used by the views after a hop to the main executor.
                    GlobalApplication.getInstance().executors.diskIO().execute {
                        // check if the audio has been downloaded
                        val database = MyRoomDatabase.getInstance(this@VOAAudioDetailsActivity)
                        // The count is checked before getByKey, so a missing record gives null
                        // without running the lookup.
                        val recordNum = database.audioDao().countByKey(mediaThumb._key)
                        Log.d(TAG, "findViews: countExisted: $recordNum")
                        val downloadedRecord =
                            if (recordNum > 0) database.audioDao().getByKey(mediaThumb._key) else null
                        if (downloadedRecord != null) {
                            Log.d(TAG, "findViews: Load and parse mVOAudio from downloaded file")
                            try {
                                // If the stored JSON fails to parse, the exception is swallowed
                                // and voaAudio stays null, so the Firestore branch below takes
                                // over.
                                voaAudio = Gson().fromJson(downloadedRecord.getJson(), VOAAudio::class.java)
                                GlobalApplication.getInstance().executors.mainThread().execute {
                                    onDownloadedAudioLoaded(downloadedRecord, mediaThumb)
                                }
                            } catch (e: Exception) {
                            }
                        }
                        // Firestore fallback: it runs on the main executor and keeps downloaded
                        // false.
                        if (voaAudio == null) {
                            GlobalApplication.getInstance().executors.mainThread().execute {
                                // read metadata from firestore instead
                                downloaded = false
                                val db = FirebaseFirestore.getInstance()
                                // Matches on ObjectId and uses only the first document. An empty
                                // result sets voaAudio to null, and updateViewAfterGetAudioData
                                // then shows a toast and finishes.
                                db.collection("voa_audios_real")
                                    .whereEqualTo("ObjectId", mediaThumb.ObjectId)
                                    .get()
                                    .addOnSuccessListener { queryDocumentSnapshots: QuerySnapshot ->
                                        voaAudio = if (queryDocumentSnapshots.isEmpty) {
                                            null
                                        } else {
                                            queryDocumentSnapshots.documents[0].toObject(VOAAudio::class.java)
                                        }
                                        updateViewAfterGetAudioData(mediaThumb)
                                    }
                                    .addOnFailureListener { e: Exception ->
                                        // audio not found, just quit
                                        showUnavailableAndFinish()
                                    }
                            }
                        }
                    }
                    // Set as soon as a thumb exists, before the asynchronous lookup finishes;
                    // lookup failures close the screen through their own paths.
                    hasData = true
                }
            }
        }
        // Without a thumb extra the screen toasts and finishes. finish does not return from this
        // method, so the web view setup below still runs.
        if (!hasData) {
            Toast.makeText(
                    this,
                    "Sorry, This article is currently unavailable!",
                    Toast.LENGTH_LONG,
                ).show()
            finish()
        }

        // setup webview
        setupWebView(layoutInflater, binding.root)
        // Registers this activity for the web view's scroll and selection events; text selection
        // opens the translate sheet.
        binding.webView.setOnScrollCallbacks(this)
        binding.webView.setOnSelectionChangedCallback(this)
        binding.webView.setPageLanguage("en")
        // The removal inside layoutListener makes this a one-shot measurement after the first
        // layout.
        binding.webView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        binding.playPauseBtn.setOnClickListener(this)
    }

    /**
     * Each callback logs a "showFullAds" analytics event, with the callback name in
     * function_content.
     */
    private val fullScreenCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        // Clears the ad flag and starts playback, which covers the case where the prepared
        // listener skipped its start because an ad was showing.
        override fun onAdDismissedFullScreenContent() {
            adShowing = false
            resumeAfterAd()
            Log.d(TAG, "The ad was dismissed.")
            val bundle = Bundle()
            bundle.putString("activity_class", "ads_fullscreen_util")
            bundle.putString("function_content", "onAdDismissedFullScreenContent")
            bundle.putString("content_type", "log")
            analytics.logEvent("showFullAds", bundle)
        }

        // Only clears the flag; playback is not started from here.
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            adShowing = false
            Log.d(TAG, "The ad failed to show.$adError")
            val bundle = Bundle()
            bundle.putString("activity_class", "ads_fullscreen_util")
            bundle.putString("function_content", "onAdFailedToShowFullScreenContent")
            bundle.putString("content_type", "log")
            analytics.logEvent("showFullAds", bundle)
        }

        // Pauses right away so audio started before the ad appeared does not keep playing under
        // it.
        override fun onAdShowedFullScreenContent() {
            adShowing = true
            pausePlayback()
            Log.d(TAG, "The ad was shown.")
            val bundle = Bundle()
            bundle.putString("activity_class", "ads_fullscreen_util")
            bundle.putString("function_content", "onAdShowedFullScreenContent")
            bundle.putString("content_type", "log")
            analytics.logEvent("showFullAds", bundle)
        }
    }

    /**
     * Writes the user's favorite flag to favorites/voa_au/<uid>/<ObjectId> in the Realtime
     * Database. If there is no signed-in user or no audio record yet, it opens the sign-in screen
     * instead.
     */
    private fun onFavoriteChanged(compoundButton: CompoundButton, isFavorite: Boolean) {
        val databaseReference = FirebaseDatabase.getInstance().reference
        val user = FirebaseAuth.getInstance().uid
        var task: Task<Void>? = null
        // Both a uid and a loaded voaAudio are needed; if either is missing, task stays null.
        if (user != null && voaAudio != null) {
            val childUpdates: MutableMap<String, Any> = HashMap()
            childUpdates["favorites/voa_au/" + user + "/" + voaAudio!!.ObjectId] =
                isFavorite
            task = databaseReference.updateChildren(childUpdates)
        }
        // A null task is the only sign that the write above was skipped, and it is what sends the
        // user to AuthUiActivity.
        if (task == null) {
            val intent = Intent(this@VOAAudioDetailsActivity, AuthUiActivity::class.java)
            intent.putExtra("FINISH_AFTER_SIGN_IN_KEY", true)
            startActivity(intent)
        }
        // update like count
        val thumb = mediaThumb
        // The like-count update goes out as one multi-path updateChildren call together with the
        // favorite path.
        if (thumb != null && task != null) {
            val childUpdates: MutableMap<String, Any> = HashMap()
            childUpdates["favorites/voa_au/" + user + "/" + thumb.ObjectId] =
                isFavorite
            // Like count goes up by 1 on check and down by 1 on uncheck, using server-side
            // increments. This block runs only when the favorite was written above.
            if (isFavorite) {
                childUpdates["voa_audios_real/" + thumb._key + "/likeCount"] =
                    ServerValue.increment(1L)
            } else {
                childUpdates["voa_audios_real/" + thumb._key + "/likeCount"] =
                    ServerValue.increment(-1L)
            }
            databaseReference.updateChildren(childUpdates)
        }
    }

    /**
     * Called only from the ad-dismissed callback.
     */
    private fun resumeAfterAd() {
        // Resume the audio after the ad is dismissed
        startPlayback()
    }
    /**
     * Toggles the extra control row and swaps the icon to match; updateViewAfterGetAudioData
     * triggers it through performClick when a remote translation arrives.
     */
    private fun onExtraControlsToggle(view: View) {
        if (binding.extraAudioControlLl.getVisibility() == View.VISIBLE) {
            // hide all extra controls
            binding.extraAudioControlLl.setVisibility(View.GONE)
            binding.settingMore.setImageResource(R.drawable.ic_nav_more)
        } else {
            // show all extra controls
            binding.extraAudioControlLl.setVisibility(View.VISIBLE)
            binding.settingMore.setImageResource(R.drawable.baseline_chevron_right_24)
        }
    }
    private fun onGptLessonClick(view: View) {
        if (gptLessonShown == true) {
            // if gpt lesson is shown, hide it
            hideGptLesson()
        } else {
            showGptLesson()
        }
    }

    /**
     * Shows the GPT lesson HTML in the shared lesson web view, but only when the record marks it
     * as done and has content; otherwise a toast is shown.
     */
    private fun showGptLesson() {
        if (voaAudio == null) {
            return
        }
        // gptdone is a nullable Boolean, so null and false both count as not available.
        if (voaAudio!!.gptdone != null && voaAudio!!.gptdone == true && voaAudio!!.gptlesson != null) {
            // Hides the other panels first, because translation and both lessons share
            // transCardView.
            if (translationShown == true) {
                hideTranslation()
            }
            if (ieltsLessonShown == true) {
                hideIeltsLesson()
            }
            binding.gptIeltsLessonWebView.setVisibility(View.VISIBLE)
            binding.transCardView.setVisibility(View.VISIBLE)
            // Loaded as inline HTML with no base URL, so each show reloads the content from
            // voaAudio.
            binding.gptIeltsLessonWebView.loadDataWithBaseURL(
                null,
                voaAudio!!.gptlesson,
                "text/html",
                "utf-8",
                null,
            )
            gptLessonShown = true
        } else {
            Toast.makeText(this, "GPT Lesson is not available", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Same toggle as the GPT lesson button, for the IELTS panel.
     */
    private fun onIeltsLessonClick(view: View) {
        if (ieltsLessonShown == true) {
            // if ielts is shown, hide it
            hideIeltsLesson()
        } else {
            showIeltsLesson()
        }
    }

    private fun showIeltsLesson() {
        if (voaAudio == null) {
            return
        }
        // Same rule as the GPT lesson: ieltsdone must be true and ieltslesson non-null.
        if (voaAudio!!.ieltsdone != null && voaAudio!!.ieltsdone == true && voaAudio!!.ieltslesson != null) {
            if (translationShown == true) {
                hideTranslation()
            }
            if (gptLessonShown == true) {
                hideGptLesson()
            }
            binding.gptIeltsLessonWebView.setVisibility(View.VISIBLE)
            binding.transCardView.setVisibility(View.VISIBLE)
            binding.gptIeltsLessonWebView.loadDataWithBaseURL(
                null,
                voaAudio!!.ieltslesson,
                "text/html",
                "utf-8",
                null,
            )
            ieltsLessonShown = true
        } else {
            Toast.makeText(this, "IELTS Lesson is not available", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Hiding also hides transCardView, the same card the translation uses.
     */
    private fun hideIeltsLesson() {
        binding.gptIeltsLessonWebView.setVisibility(View.GONE)
        binding.transCardView.setVisibility(View.GONE)
        // Clears form data and history; the loaded page stays in the view until the next
        // loadDataWithBaseURL.
        binding.gptIeltsLessonWebView.clearFormData()
        binding.gptIeltsLessonWebView.clearHistory()
        ieltsLessonShown = false
    }

    /**
     * Mirrors hideIeltsLesson but clears the GPT flag instead.
     */
    private fun hideGptLesson() {
        binding.gptIeltsLessonWebView.setVisibility(View.GONE)
        binding.transCardView.setVisibility(View.GONE)
        binding.gptIeltsLessonWebView.clearFormData()
        binding.gptIeltsLessonWebView.clearHistory()
        gptLessonShown = false
    }

    /**
     * Swaps the loading spinner for the play button; showPlaybackLoading does the reverse.
     */
    private fun showPlaybackReady() {
        binding.progressPlayPauseBar.visibility = View.GONE
        binding.playPauseBtn.visibility = View.VISIBLE
    }

    /**
     * Used when a web video goes fullscreen: content draws behind the bars and the bars are
     * hidden.
     */
    private fun setupSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController =
            WindowInsetsControllerCompat(
                window, window.decorView
            )
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // hidden bars reappear briefly when the user swipes from the edge
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * Reverses setupSystemBars when the fullscreen video closes.
     */
    private fun restoreSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        // Show the system bars.
        WindowInsetsControllerCompat(
            window, window.decorView
        ).show(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * Handles clicks by view id. In this class only playPauseBtn is given this activity as its
     * listener.
     */
    override fun onClick(view: View) {
        val id = view.id
        // The scroll targets the span at the current index, and the index moves only after the
        // call.
        if (id == R.id.next_btn_iv) {
            binding.webView.loadUrl(
                "javascript:scrollToElementId('hil$currentSpanIdx', '0')",
            )
            Log.d(TAG, "javascript:scrollToElementId() is called!!! " + "'" + "hil" + currentSpanIdx + "'" + " 0")
            ++currentSpanIdx
        } else if (id == R.id.play_pause_btn) {
            togglePlayPause()
        } else if (id == R.id.prev_btn_iv) {
            binding.webView.loadUrl(
                "javascript:scrollToElementId('hil$currentSpanIdx', '0')",
            )
            Log.d(TAG, "javascript:scrollToElementId() is called!!! " + "'" + "hil" + currentSpanIdx + "'" + " 0")
            --currentSpanIdx
        }
    }

    // clears the previous highlight and scrolls to the current span if it is out of screen
    private fun scrollToCurrentSpan() {
        // The previous span's background is cleared by passing an empty colour, before the new
        // span is scrolled to.
        if (lastHighlightIdx != -1) {
            binding.webView.loadUrl(
                "javascript:changeElementsBGColorById('hil$lastHighlightIdx', '')",
            )
        }
        // scrollToElementIdIfInvisible is a function in the loaded page; -100 is passed to it as
        // the offset argument.
        binding.webView.loadUrl(
            "javascript:scrollToElementIdIfInvisible('hil$currentSpanIdx', -100)",
        )
        Log.d(TAG, "javascript:scrollToElementIdIfInvisible() is called!!! " + "'" + "hil" + currentSpanIdx + "'" + " 0")
        // Remembering the index here is what lets the next call clear this span.
        lastHighlightIdx = currentSpanIdx
    }

    /**
     * Only called from the layout listener.
     */
    private fun setScrollRange(range: Int) {
        scrollRange = range
    }
    /**
     * Builds the settings sheet each time it is opened: speed, text size, theme, auto-play and
     * download or delete. The listeners are attached after the initial values are set.
     */
    @SuppressLint("NonConstantResourceId")
    private fun showSettingsSheet(view: View) {
        val dialog = BottomSheetDialog(this@VOAAudioDetailsActivity)
        val sheetBinding = SettingsSheetBinding.inflate(
            layoutInflater,
        )
        dialog.setContentView(sheetBinding.root)
        // design_bottom_sheet is the Material bottom sheet container. Forcing STATE_EXPANDED on
        // each layout keeps the tall sheet fully open.
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            bottomSheet.viewTreeObserver?.addOnGlobalLayoutListener {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // set up the speed settings
        sheetBinding.speedSlider.value = playbackSpeed
        // The slider's value is set before its 0.5 to 2 range.
        sheetBinding.speedSlider.valueFrom = 0.5f
        sheetBinding.speedSlider.valueTo = 2f
        // The speed is applied to the player at once; it is not saved.
        sheetBinding.speedSlider.addOnChangeListener { slider, value, fromUser ->
            playbackSpeed = value
            audioPlayer.setPlaybackSpeed(value)
        }

        // set up the text size settings
        sheetBinding.textSizeSlider.value = textSize.toFloat()
        // The zoom is rounded to the nearest integer here, while onPageFinished truncates. For 18,
        // this gives 112.5 rounded to 113, while the page load computes 112.
        sheetBinding.textSizeSlider.addOnChangeListener { slider, value, fromUser ->
            setTextZoom((value / 16.0 * 100).roundToInt())
            textSize = value.toInt()
            PreferenceUtils.putInt(this, "PREF_VOA_TEXT_SIZE_INT", textSize)
        }

        // set up the background theme settings (`1` means WHITE)
        when (themeType) {
            1 -> sheetBinding.themesChipGroup.check(R.id.themes_1_white)
            2 -> sheetBinding.themesChipGroup.check(R.id.themes_2_dark)
            3 -> sheetBinding.themesChipGroup.check(R.id.themes_3_sepia)
            4 -> sheetBinding.themesChipGroup.check(R.id.themes_4_green)
            5 -> sheetBinding.themesChipGroup.check(R.id.themes_5_yellow)
        }
        // Attached after the initial check above, so showing the saved theme does not call
        // changeTheme or write preferences.
        sheetBinding.themesChipGroup.setOnCheckedChangeListener { group: ChipGroup, checkedId: Int ->
            changeTheme(checkedId)
        }

        // set up the auto-play settings
        sheetBinding.autoPlaySwitch.isChecked = autoPlayEnabled
        // Only the in-memory flag changes; it lasts as long as this activity.
        sheetBinding.autoPlaySwitch.setOnCheckedChangeListener { buttomView: CompoundButton?, isChecked: Boolean ->
            autoPlayEnabled = isChecked
        }

        // set up audio download feature
        if (downloaded) {
            // Chosen when the sheet opens; after a download or delete, the buttons update the next
            // time the sheet is opened.
            sheetBinding.downloadBt.visibility = View.GONE
            sheetBinding.deleteBt.visibility = View.VISIBLE
        } else {
            sheetBinding.downloadBt.visibility = View.VISIBLE
            sheetBinding.deleteBt.visibility = View.GONE
        }
        // Starts downloadAudio; its toasts report progress and failure.
        sheetBinding.downloadBt.setOnClickListener { view1: View? ->
            // run download audio here
            downloadAudio()
        }
        sheetBinding.deleteBt.setOnClickListener { view1: View? ->
            // delete downloaded audio
            deleteAudio()
        }
        dialog.show()
    }

    /**
     * Saves the preview image first, then the audio, into a folder keyed by the thumb's _key.
     * After the audio succeeds, the download is recorded together with the current transcript.
     */
    private fun downloadAudio() {
        // Returns silently if there is no thumb or no loaded audio record.
        val thumb = mediaThumb ?: return

        val storageDir = DateFormatter.getDownloadFolder(this, thumb._key)
        val audio = voaAudio ?: return
        // Fixed file names inside the per-key folder, so downloading the same audio again targets
        // the same files.
        val audioFile = File(storageDir, "downloaded_voa_audio.mp3")
        val imgFile = File(storageDir, "preview_image.jpg")
        val imgUrl = audio.previewImg

        // download image first
        DateFormatter.downloadFile(
            imgUrl, imgFile,
            {
                // call download audio next
                DateFormatter.downloadAudio(
                    this,
                    audio.getSafeAudio(this), audioFile,
                    audio.title,
                    {
                        Toast.makeText(
                            this,
                            "Downloading file...",
                            Toast.LENGTH_SHORT,
                        ).show()
                    },
                    {
                        // set status
                        downloaded = true
                        // transcript may still be null here if no translation was loaded; it is
                        // passed as is.
                        DateFormatter.recordAudioDownload(this, thumb._key, audio, transcript, imgFile, audioFile)
                    },
                    { showDownloadError() }
                )
            }
        ) { errorMessage: String -> showDownloadError() }
    }

    /**
     * Shared by the image and audio failure callbacks.
     */
    private fun showDownloadError() {
        Toast.makeText(
            this,
            "Download unsuccessful!",
            Toast.LENGTH_SHORT,
        ).show()
    }

    // use the downloaded copy of the audio
    private fun onDownloadedAudioLoaded(record: DownloadedAudioRecord, thumb: VOAMediaThumb) {
        downloaded = true
        downloadedAudio = record
        updateViewAfterGetAudioData(thumb)
    }

    /**
     * The database and file deletion run on the disk executor; the confirmation toast is posted
     * back to the main executor.
     */
    private fun deleteAudio() {
        val thumb = mediaThumb ?: return

        val storageDir = DateFormatter.getDownloadFolder(this, thumb._key)
        // The folder is computed on the caller's thread and passed in, so the worker only deletes.
        GlobalApplication.getInstance().executors.diskIO().execute {
            deleteDownloadedFiles(thumb, storageDir)
        }
    }

    // create a toast message after deleting is done
    private fun showDeletedToast() {
        Toast.makeText(
                this,
                "Deleted current audio successfully!",
                Toast.LENGTH_SHORT,
            ).show()
    }

    /**
     * Removes the Room record first, then the folder. downloaded is set from this worker thread.
     */
    private fun deleteDownloadedFiles(thumb: VOAMediaThumb, storageDir: File) {
        // remove the database record and the downloaded files
        val audioDao = MyRoomDatabase.getInstance(this@VOAAudioDetailsActivity).audioDao()
        audioDao.deleteByKey(thumb._key)
        downloaded = false
        DateFormatter.deleteFolder(storageDir)
        // Toasts need the main thread, hence the hop.
        GlobalApplication.getInstance().executors.mainThread().execute { showDeletedToast() }
    }

    /**
     * Connects the fullscreen video client, the JavaScript bridge and a download handler to the
     * transcript web view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(inflater: LayoutInflater, view: View) {
        val activityNonVideoView = view.findViewById<View>(R.id.nonVideoLayout)
        val activityVideoView = view.findViewById<ViewGroup>(R.id.videoLayout)
        // The loading view is shown by the chrome client while a fullscreen video loads.
        val loadingView = inflater.inflate(R.layout.view_loading_video, null)
        val chromeClient = FullscreenVideoChromeClient(
            activityNonVideoView,
            activityVideoView,
            loadingView,
            binding.webView,
        )
        webChromeClient = chromeClient
        // Window flags and system bars follow the chrome client's fullscreen state.
        chromeClient.setFullscreenToggleListener { isFullScreen: Boolean ->
            setFullscreenFlags(
                isFullScreen,
            )
        }
        webChromeClient?.setFullscreenVideoListener(this)
        binding.webView.webChromeClient = webChromeClient
        // Page lifecycle and URL events come back to this activity's onPage* and onUrlLoaded
        // methods.
        binding.webView.getWebViewClient().setWebViewCallbacks(this)
        val jsBridge = JsBridge(this)
        // The page can call the bridge's methods under the name given by interfaceName.
        binding.webView.addJavascriptInterface(jsBridge, jsBridge.interfaceName)
        // Links the page starts downloading are handed to the system DownloadManager and saved in
        // the public Downloads folder.
        binding.webView.setDownloadListener { url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long ->
            if (checkStoragePermission()) {
                Toast.makeText(
                        this,
                        "Downloading file...",
                        Toast.LENGTH_LONG,
                    ).show()
                // The file name is guessed from the URL, the content-disposition header and the
                // MIME type.
                val filename = URLUtil.guessFileName(url, contentDisposition, mimetype)
                val request = DownloadManager.Request(Uri.parse(url))
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
                val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                dm.enqueue(request)
            }
        }
    }

    // requires the permission
    fun checkStoragePermission(): Boolean {
        val isPermission: Boolean
        // Below API 23 permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isPermission = true
            Log.d(TAG, "You already have the permission")
        } else {
            isPermission =
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "You have WRITE_EXTERNAL_STORAGE permission")
                    true
                } else {
                    Log.d(TAG, "You have asked for WRITE_EXTERNAL_STORAGE permission")
                    // Asks with request code 1 and returns false at once, without waiting for the
                    // user's answer.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1,
                    )
                    false
                }
        }
        return isPermission
    }

    /**
     * Applies the theme colour to the web view and the surrounding layout, then sets the page text
     * colour through JavaScript. Only the dark theme uses white text.
     */
    fun applyTheme() {
        val textColor: String
        val backgroundColor: Int
        // An unknown themeType returns from the method before any view is touched.
        when (themeType) {
            2 -> {
                backgroundColor = R.color.themes_2_dark
                textColor = "white"
            }

            3 -> {
                backgroundColor = R.color.themes_3_sepia
                textColor = "black"
            }

            4 -> {
                backgroundColor = R.color.themes_4_green
                textColor = "black"
            }

            5 -> {
                backgroundColor = R.color.themes_5_yellow
                textColor = "black"
            }

            1 -> {
                backgroundColor = R.color.themes_1_white
                textColor = "black"
            }

            else -> return
        }

        // get background color and set it to appropriate view
        binding.webView.setBackgroundColor(ContextCompat.getColor(applicationContext, backgroundColor))
        // The same colour goes to the web view and backgroundLayout, so no edge of a different
        // colour shows around the page.
        binding.backgroundLayout.setBackgroundColor(ContextCompat.getColor(applicationContext, backgroundColor))

        // set text color
        binding.webView.loadUrl(
            "javascript:document.body.style.setProperty(" + "\"color\", " + "\"" + textColor + "\"" + ");",
        )
    }

    /**
     * Maps the checked chip to a theme number, saves it and applies it at once.
     */
    fun changeTheme(checkedId: Int) {
        // An unknown id, such as when no chip is checked, leaves themeType unchanged; the old
        // value is still saved and applied again.
        when (checkedId) {
            R.id.themes_1_white -> themeType = 1
            R.id.themes_2_dark -> themeType = 2
            R.id.themes_3_sepia -> themeType = 3
            R.id.themes_4_green -> themeType = 4
            R.id.themes_5_yellow -> themeType = 5
        }
        // apply and save new theme settings
        PreferenceUtils.putInt(this, "PREF_VOA_THEMES_TYPE_INT", themeType)
        // applyTheme runs JavaScript in the current page, and onPageFinished applies it again
        // after each load.
        applyTheme()
    }

    /**
     * Stops the progress loop and the player together, so the seek bar and highlight stop moving
     * while paused.
     */
    private fun pausePlayback() {
        // in case a user taps the button fast, remove all messages
        handler.removeCallbacks(progressRunnable)

        binding.playPauseBtn.setImageResource(R.drawable.ic_baseline_play_arrow_24)
        audioPlayer.pause()
    }

    /**
     * The runnable is posted before start; its first tick runs on a later loop pass.
     */
    private fun startPlayback() {
        handler.post(progressRunnable)
        binding.playPauseBtn.setImageResource(R.drawable.ic_baseline_pause_24)
        audioPlayer.start()
    }

    /**
     * Bound to the play/pause button through onClick.
     */
    private fun togglePlayPause() {
        if (audioPlayer.isPlaying) {
            pausePlayback()
        } else {
            startPlayback()
        }
    }

    /**
     * Showing the translation closes any open lesson first, because they share the same card.
     */
    private fun onTranslationToggleClick(view: View) {
        if (translationShown) {
            hideTranslation()
        } else {
            if (ieltsLessonShown) {
                hideIeltsLesson()
            }
            if (gptLessonShown) {
                hideGptLesson()
            }
            showTranslation()
        }
    }

    /**
     * Zoom is a percentage in which 100 matches the base text size of 16.
     */
    fun setTextZoom(zoom: Int) {
        DisplayHelper.setTextZoom(binding.webView, zoom)
    }

    /**
     * Builds the highlight sheet: four part-of-speech switches plus one chip group for the
     * vocabulary list. The initial state is set before the listeners are attached.
     */
    @SuppressLint("NonConstantResourceId")
    private fun showHighlightSheet(view: View) {
        val dialog = BottomSheetDialog(this@VOAAudioDetailsActivity)
        val sheetBinding = HighlightSheetBinding.inflate(layoutInflater)
        dialog.setContentView(sheetBinding.root)
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            // Same forced expansion as the settings sheet.
            bottomSheet.viewTreeObserver?.addOnGlobalLayoutListener {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // read from settings and apply
        if (nounEnabled) sheetBinding.nounSwitch.isChecked = true
        // The switches are only set to on, and before their listeners exist, so restoring the
        // saved state runs no JavaScript and writes no preferences.
        if (verbEnabled) sheetBinding.verbSwitch.isChecked = true
        if (adjEnabled) sheetBinding.adjSwitch.isChecked = true
        if (advEnabled) sheetBinding.advSwitch.isChecked = true
        // The part-of-speech class names are n, v, a and r. On colours the words' text; off clears
        // it with an empty colour. Each change is saved.
        sheetBinding.nounSwitch.setOnCheckedChangeListener { buttomView: CompoundButton?, isChecked: Boolean ->
            nounEnabled = isChecked
            if (isChecked) {
                colorPosClass(
                    "n",
                    R.color.word_highlight_noun_default,
                )
            } else {
                // An empty colour string makes the page clear the colour it set on that class.
                binding.webView.loadUrl("javascript:changeElementsColorByClassName('n', '')")
            }

            // save to settings
            PreferenceUtils.putBoolean(this, "VOA_POS_NOUS_ENABLE", nounEnabled)
        }

        // verb highlight
        sheetBinding.verbSwitch.setOnCheckedChangeListener { buttomView: CompoundButton?, isChecked: Boolean ->
            verbEnabled = isChecked
            if (isChecked) {
                colorPosClass(
                    "v",
                    R.color.word_highlight_verb_default,
                )
            } else {
                binding.webView.loadUrl("javascript:changeElementsColorByClassName('v', '')")
            }

            // save to settings
            PreferenceUtils.putBoolean(this, "VOA_POS_VERB_ENABLE", verbEnabled)
        }

        // adjective highlight
        sheetBinding.adjSwitch.setOnCheckedChangeListener { buttomView: CompoundButton?, isChecked: Boolean ->
            adjEnabled = isChecked
            if (isChecked) {
                colorPosClass(
                    "a",
                    R.color.word_highlight_adj_default,
                )
            } else {
                binding.webView.loadUrl("javascript:changeElementsColorByClassName('a', '')")
            }

            // save to settings
            PreferenceUtils.putBoolean(this, "VOA_POS_ADJ_ENABLE", adjEnabled)
        }

        // adverb highlight
        sheetBinding.advSwitch.setOnCheckedChangeListener { buttomView: CompoundButton?, isChecked: Boolean ->
            advEnabled = isChecked
            if (isChecked) {
                colorPosClass(
                    "r",
                    R.color.word_highlight_adv_default,
                )
            } else {
                binding.webView.loadUrl("javascript:changeElementsColorByClassName('r', '')")
            }

            // save to settings
            PreferenceUtils.putBoolean(this, "VOA_POS_ADV_ENABLE", advEnabled)
        }

        // default stage setup
        when (highlightType) {
            "ox5" -> sheetBinding.vocabularyChipGroup.check(R.id.oxford_5000_chip)
            "tof" -> sheetBinding.vocabularyChipGroup.check(R.id.toefl_5000_chip)
            "ox3" -> sheetBinding.vocabularyChipGroup.check(R.id.oxford_3000_chip)
            "toc" -> sheetBinding.vocabularyChipGroup.check(R.id.toeic_1000_chip)
            "co3" -> sheetBinding.vocabularyChipGroup.check(R.id.commom_3000_chip)
            "iet" -> sheetBinding.vocabularyChipGroup.check(R.id.ielts_4000_chip)
        }
        // Attached after the initial check above, so restoring the saved chip does not fire
        // changeHighlightDisplay.
        sheetBinding.vocabularyChipGroup.setOnCheckedChangeListener { group: ChipGroup, checkedId: Int ->
            changeHighlightDisplay(
                group,
                checkedId,
            )
        }
        // A new dialog is built on each tap, so the switches always start from the current fields.
        dialog.show()
    }

    // only support one highlight for now
    private fun changeHighlightDisplay(group: ChipGroup, checkedId: Int) {
        // Uses highlightType before it is reassigned, so it is the previous list's class that gets
        // cleared.
        highlightClassBackground(highlightType)
        // Any id not listed, such as when no chip is checked, stores "nohil".
        when (checkedId) {
            R.id.oxford_5000_chip -> highlightType = "ox5"
            R.id.toefl_5000_chip -> highlightType = "tof"
            R.id.oxford_3000_chip -> highlightType = "ox3"
            R.id.toeic_1000_chip -> highlightType = "toc"
            R.id.commom_3000_chip -> highlightType = "co3"
            R.id.ielts_4000_chip -> highlightType = "iet"
            else -> highlightType = "nohil" // no highlight
        }
        // For "nohil" this still sends a colour, but only to elements with that class name.
        highlightClass(highlightType, R.color.highlight_voca_default)

        // save to settings
        PreferenceUtils.putString(this, "VOA_VOCA_HIGHLIGHT_KEY", highlightType)
    }

    /**
     * Sends an empty colour to changeElementsBGColorByClassName, which clears the background on
     * every element with that class.
     */
    fun highlightClassBackground(className: String) {
        binding.webView.loadUrl(
            "javascript:changeElementsBGColorByClassName(" + "'" + className + "'" + ", " + "'" + "" + "'" + ")",
        )
        Log.d(
            TAG,
            "javascript:changeElementsBGColorByClassName() is called!!! $className None",
        )
    }

    /**
     * Masking with 0xffffff drops the alpha byte before the hex string is made; for example, a
     * colour int of 0xFF336699 becomes "#336699".
     */
    fun highlightClass(className: String, color: Int) {
        val hexColor = Integer.toHexString(
            ContextCompat.getColor(
                applicationContext,
                color,
            ) and 0xffffff,
        )
        // Sets the background colour on all elements with the class name, in contrast to
        // colorPosClass, which sets the text colour.
        binding.webView.loadUrl(
            "javascript:changeElementsBGColorByClassName(" + "'" + className + "'" + ", " + "'" + '#'
                .toString() + hexColor + "'" + ")",
        )
        Log.d(
            TAG,
            "javascript:changeElementsBGColorByClassName() is called!!! $className #$hexColor",
        )
    }

    /**
     * Same colour conversion as highlightClass, but it calls changeElementsColorByClassName, so
     * the text colour changes instead of the background.
     */
    fun colorPosClass(className: String, color: Int) {
        val hexColor = Integer.toHexString(
            ContextCompat.getColor(
                applicationContext,
                color,
            ) and 0xffffff,
        )
        binding.webView.loadUrl(
            "javascript:changeElementsColorByClassName(" + "'" + className + "'" + ", " + "'" + '#'
                .toString() + hexColor + "'" + ")",
        )
        Log.d(
            TAG,
            "javascript:changeElementsColorByClassName() is called!!! $className #$hexColor",
        )
    }

    /**
     * Colours only the enabled classes; disabled ones are left alone because a fresh page has no
     * colour set on them.
     */
    fun reapplyHighlights() {
        if (nounEnabled) {
            colorPosClass(
                "n",
                R.color.word_highlight_noun_default,
            )
        }
        if (verbEnabled) {
            colorPosClass(
                "v",
                R.color.word_highlight_verb_default,
            )
        }
        if (adjEnabled) {
            colorPosClass(
                "a",
                R.color.word_highlight_adj_default,
            )
        }
        if (advEnabled) {
            colorPosClass(
                "r",
                R.color.word_highlight_adv_default,
            )
        }
    }

    /**
     * Closes the translate sheet and opens the language settings screen. A new language is read
     * the next time a selection is translated.
     */
    private fun onTranslateSettingClick(dialog: BottomSheetDialog, view: View) {
        // change to select output language activity
        dialog.dismiss()

        startActivity(
            Intent(
                this,
                ConfigTranslateActivity::class.java,
            ),
        )
    }
    /**
     * The one-element array lets the Volley callback store its parsed result.
     */
    private fun onTranslateResult(
        builder: Array<String?>,
        tvNoNetwork: TextView,
        tvOutput: TextView,
        progressBar: ProgressBar,
        response: String,
    ) {
        // A null parse result and an empty string both show the no-network view; only non-empty
        // text reaches tvOutput.
        builder[0] = TranslationParser.parseTranslatedText(response)
        val translated = builder[0]
        if (translated == null) {
            // show something wrong here
            tvNoNetwork.visibility = View.VISIBLE
        } else if (translated.isNotEmpty()) {
            // show translation
            tvOutput.text = translated
        } else {
            tvNoNetwork.visibility = View.VISIBLE
        }
        // The spinner is hidden on every outcome.
        progressBar.visibility = View.GONE
    }

    /**
     * Logs the Volley error and shows the same no-network view as an empty result.
     */
    private fun onTranslateError(error: VolleyError, tvNoNetwork: TextView, progressBar: ProgressBar) {
        Log.e(TAG, "onErrorResponse: $error")
        tvNoNetwork.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    /**
     * Styles applied through JavaScript belong to the loaded document, so after each page load the
     * vocabulary highlight, part-of-speech colours, theme, zoom and current span are all applied
     * again.
     */
    override fun onPageFinished(url: String) {
        // initialize settings
        highlightClass(highlightType, R.color.highlight_voca_default)
        reapplyHighlights()
        applyTheme()
        // Truncates instead of rounding, so for example 18 gives 112 here.
        setTextZoom((textSize / 16.0 * 100).toInt())

        // Restores the highlight for the current span, since the new document has none.
        scrollToCurrentSpan()
    }

    /**
     * Fills the screen once a record is known: it counts a view, restores the favorite state,
     * parses span times, loads the HTML and audio, fetches the translation and saves history.
     */
    private fun updateViewAfterGetAudioData(thumb: VOAMediaThumb) {
        // check if audio data is read successfully
        val audio = voaAudio
        // A missing record toasts and finishes; the early return keeps the code below from reading
        // null fields.
        if (audio == null) {
            Toast.makeText(
                    baseContext,
                    "Video is not available",
                    Toast.LENGTH_SHORT,
                ).show()

            // quit current activity
            finish()
            return
        }

        // update view count
        val databaseReference = FirebaseDatabase.getInstance().reference
        // Each screen open adds 1 to viewCount with a server-side increment.
        val childUpdates: MutableMap<String, Any> = HashMap()
        childUpdates["voa_audios_real/" + thumb._key + "/viewCount"] =
            ServerValue.increment(1L)
        databaseReference.updateChildren(childUpdates)

        // set favorite (like) status
        val user = FirebaseAuth.getInstance().uid
        // The favorite state is only read for a signed-in user; otherwise the button keeps its
        // layout default.
        if (user != null) {
            val favQuery = FirebaseDatabase.getInstance().reference
                .child("favorites")
                .child("voa_au")
                .child(user)
                .child(
                    audio.ObjectId,
                )
                .get()
            // This only ever checks the button and never unchecks it. The listener added in
            // initViews is set aside meanwhile, so showing the stored state counts no like.
            favQuery.addOnSuccessListener { dataSnapshot: DataSnapshot ->
                // check once for favorite state
                if (dataSnapshot.exists() && java.lang.Boolean.TRUE == dataSnapshot.getValue(
                        Boolean::class.java,
                    )
                ) {
                    // update the star button
                    binding.likeBt.setOnCheckedChangeListener(null)
                    binding.likeBt.isChecked = true
                    binding.likeBt.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean -> onFavoriteChanged(buttonView, isChecked) }
                }
            }
        }

        // handle span times
        if (audio.datatime != null && audio.datatime.isNotEmpty()) {
            // Each ";" piece is parsed as a float. If that fails, the part before the first "." is
            // tried, and if that fails too, 0 is used. For example, "0;2500;2.3.4;x" gives [0,
            // 2500, 2, 0], and a trailing ";" adds a 0.
            spanTimes = audio.datatime.split(";").map { time ->
                try {
                    time.toFloat()
                } catch (ex: NumberFormatException) {
                    try {
                        time.split(".")[0].toFloat()
                    } catch (ex2: Exception) {
                        0f
                    }
                }
            }
        }
        // Loaded with no base URL; the highlight functions called through JavaScript come from
        // this HTML.
        binding.webView.loadDataWithBaseURL(
            null,
            audio.html,
            "text/html",
            "utf-8",
            null,
        )

        // handle audio data
        val record = downloadedAudio
        // The local downloaded file is preferred over the remote audio URL.
        if (record != null) {
            loadAudioUri(record.getAudioPath())
            Log.d(TAG, "updateViewAfterGetAudioData: " + record.getAudioPath())
        } else {
            loadAudioUri(audio.getSafeAudio(this))
            Log.d(TAG, "updateViewAfterGetAudioData: " + audio.audio)
        }
        // The spinner stays until the player's prepared listener calls showPlaybackReady.
        binding.progressPlayPauseBar.visibility = View.VISIBLE
        binding.playPauseBtn.visibility = View.INVISIBLE

        // The target language code defaults to "hi" when none is saved.
        val outputLanguageCode = PreferenceUtils.getString(
            this,
            "PREF_TRANSLATE_CODE",
            "hi",
        )

        // load the translation when the output language is supported
        val supportLanguages = listOf(
            "ar", "de", "es", "id", "ja", "ms", "ru", "tl", "vi",
            "zh-CN", "zh-TW", "fr", "it", "ko", "pt", "th", "uz", "hi",
            "fa", "bn", "tr", "my", "km", "lo"
        )
        // Translations are fetched only for codes in this list; for any other code the translation
        // button keeps its layout visibility.
        if (supportLanguages.contains(outputLanguageCode)) {
            // A downloaded record supplies a local translation file, so no network request is
            // made.
            val transOutputFile = downloadedAudio?.getTransJsonPath()
            if (transOutputFile != null) {
                GlobalApplication.getInstance().executors.diskIO().execute {
                    try {
                        loadTranslationFromFile(
                            transOutputFile,
                            this@VOAAudioDetailsActivity,
                        )
                    } catch (e: Exception) {
                        // Any read or parse failure hides the translation on the UI thread.
                        runOnUiThread { hideTranslation() }
                    }
                }
            } else {
                // Create a storage reference from our app
                val storageRef = FirebaseStorage.getInstance().reference

                // Create a reference with an initial file path and name
                val pathReference =
                    storageRef.child(
                        "/ielts_voa/output_trans/" + audio.ObjectId + "/" + outputLanguageCode + ".json",
                    )
                // getBytes fails for files larger than this limit, and the failure listener then
                // hides the translation.
                val ONE_MEGABYTE: Long = 1024 * 1024
                pathReference.getBytes(ONE_MEGABYTE).addOnSuccessListener { bytes: ByteArray ->
                    transcript = Gson().fromJson(String(bytes, Charsets.UTF_8), VOAAudioTrans::class.java)

                    // show the first translation if the transcript has any
                    val trans = transcript
                    // Only a transcript with at least one line shows the panel and the translation
                    // button.
                    if (trans != null && trans.trans_hils != null && trans.trans_hils.isNotEmpty()) {
                        binding.transTv.text = trans.trans_hils[0]
                        binding.translationButton.visibility = View.VISIBLE
                        showTranslation()
                        // Toggles the extra controls row, which holds the translation button; the
                        // local-file path does not do this.
                        binding.settingMore.performClick()
                    }
                }.addOnFailureListener { exception: Exception -> hideTranslation() }
            }
        }

        // update history here with an async task
        GlobalApplication.getInstance().executors.diskIO().execute {
            // A history row is inserted on the disk executor each time a record is loaded.
            saveToHistory(audio, thumb, this@VOAAudioDetailsActivity)
        }
    }

    /**
     * Runs on the disk executor: it reads and parses the file there, then shows the first line on
     * the main executor.
     */
    private fun loadTranslationFromFile(transOutputFile: String, context: VOAAudioDetailsActivity) {
        // read the output file
        val strTranscript = DateFormatter.readFile(File(transOutputFile))
        // Writing through the passed activity sets the same transcript that progressRunnable
        // reads.
        context.transcript = Gson().fromJson(strTranscript, VOAAudioTrans::class.java)
        GlobalApplication.getInstance().executors.mainThread().execute { context.showFirstTranslation() }
    }

    private fun showFirstTranslation() {
        val trans = transcript
        if (trans != null && trans.trans_hils != null && trans.trans_hils.isNotEmpty()) {
            // use first translation to show
            binding.transTv.text = trans.trans_hils[0]
            binding.translationButton.visibility = View.VISIBLE
            showTranslation()
        }
    }

    /**
     * Inserts one history entry stamped with the current time; it must run off the main thread, as
     * Room does the insert synchronously here.
     */
    private fun saveToHistory(
        audio: VOAAudio,
        thumb: VOAMediaThumb,
        context: Context,
    ) {
        // The two empty strings fill fields this media type does not use.
        val record = HistoryEntry(
            MediaType.VOA_AUDIO.value,
            System.currentTimeMillis(),
            audio.title,
            "",
            thumb._key,
            audio.ObjectId,
            audio.previewImg,
            "",
        )
        MyRoomDatabase.getInstance(context).historyDao().insert(record)
    }

    /**
     * Only a non-empty value other than "0" and "1" is parsed and given to the player. Otherwise
     * the method returns, nothing is prepared, and the spinner set by the caller stays.
     */
    private fun loadAudioUri(uri: String?) {
        if (uri != null && uri != "" && uri != "0" && uri != "1") {
            val audioUri = Uri.parse(uri)
            audioPlayer.setDataSource(audioUri)
        } else {
            return
        }

        // Reached only after a data source was set; the prepared listener later hides the spinner.
        showPlaybackLoading()
    }

    /**
     * Shown while the player prepares a new source.
     */
    private fun showPlaybackLoading() {
        binding.progressPlayPauseBar.visibility = View.VISIBLE
        binding.playPauseBtn.visibility = View.GONE
    }
    /**
     * Used when the Firestore lookup fails; it mirrors the null-record branch of
     * updateViewAfterGetAudioData.
     */
    private fun showUnavailableAndFinish() {
        Toast.makeText(
                baseContext,
                "Video is not available",
                Toast.LENGTH_SHORT,
            ).show()

        // quit current activity
        finish()
    }

    /**
     * Opens the audio whose key is this one's numeric _key plus one. It returns true as soon as
     * the query is sent, and false when there is no thumb or an exception is thrown, for example a
     * non-numeric key.
     */
    fun openNextAudio(): Boolean {
        try {
            val databaseReference = FirebaseDatabase
                .getInstance().reference
            val currentThumb = mediaThumb
            if (currentThumb != null) {
                // Keys are parsed as integers, so "41" leads to record "42"; a key such as "-abc"
                // throws and the method returns false.
                val idx = Integer.parseInt(currentThumb._key) + 1
                val voaAudioQuery = databaseReference.child("voa_audios_real")
                    .child(idx.toString())
                    .get()
                // Runs later, after this method has returned. If there is no record at that key,
                // nothing happens.
                voaAudioQuery.addOnSuccessListener { dataSnapshot: DataSnapshot ->
                    Log.i("firebase", "Got value " + dataSnapshot.value)

                    val thumb = dataSnapshot.getValue(
                        VOAMediaThumb::class.java,
                    )
                    // getValue does not fill _key from the snapshot, so it is copied from
                    // dataSnapshot.key before the thumb is passed on.
                    if (thumb != null) {
                        // need to set key manually
                        thumb._key = dataSnapshot.key

                        // open new activity
                        val intent = Intent(this, VOAAudioDetailsActivity::class.java)
                        intent.putExtra("VOA_AUDIO_EXTRA_KEY", thumb)
                        startActivity(intent)
                        // This screen closes so the next audio replaces it.
                        finish()
                    }
                }
                return true
            }
        } catch (ignored: Exception) {
        }
        // The caller replays the current audio when false is returned.
        return false
    }

    /**
     * Called by the chrome client's fullscreen toggle. It sets or clears the window flags and then
     * hides or shows the system bars.
     */
    private fun setFullscreenFlags(fullScreen: Boolean) {
        if (fullScreen) {
            // The flags are changed on the window's attributes object, with bitwise or to set and
            // and-inv to clear.
            window.attributes.flags = window.attributes.flags or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes.flags = window.attributes.flags or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            setupSystemBars()
        } else {
            window.attributes.flags = window.attributes.flags and
                    WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes.flags = window.attributes.flags and
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
            restoreSystemBars()
        }
    }

    /**
     * Scale and scroll callbacks are required by the implemented interfaces and do nothing here;
     * the layout listener calls onScrollY directly.
     */
    override fun onScaleChanged(scale: Float) {}
    override fun onScaleBegin(scale: Float) {}
    override fun onScaleEnd(scale: Float) {}
    override fun onScrollY(y: Int) {}

    override fun onScrollProgress(progress: Float) {}

    override fun onReceivedTitle(title: String) {}
    /**
     * Both page-load events lead to the same setup in onPageFinished.
     */
    override fun onPageLoaded(url: String) {
        onPageFinished(url)
    }

    override fun onPageStarted(url: String) {}
    override fun onReceivedError(code: Int, message: String) {}
    /**
     * Links under the fixed prefix are treated as other audios: the slice between fixed offsets,
     * prefixed with "-", is looked up under voa_audios_real. Other URLs are ignored here.
     */
    override fun onUrlLoaded(url: String) {
        // open links to other audios in a new screen
        if (url.startsWith("https://learning-portal-site1.example")) {
            // The offsets are fixed, so this slice only makes sense for URLs with exactly this
            // layout.
            val itemKey = url.subSequence(38, url.length - 5)
            val databaseReference = FirebaseDatabase.getInstance().reference

            val voaAudioQuery = databaseReference.child("voa_audios_real")
                .child("-$itemKey")
                .get()
            voaAudioQuery.addOnSuccessListener { dataSnapshot: DataSnapshot ->
                Log.i("firebase", "Got value " + dataSnapshot.value)

                val thumb = dataSnapshot.getValue(
                    VOAMediaThumb::class.java,
                )
                // Unlike openNextAudio, the new screen opens on top and this one stays open.
                if (thumb != null) {
                    // need to set key manually
                    thumb._key = dataSnapshot.key

                    // open new activity
                    val intent = Intent(this, VOAAudioDetailsActivity::class.java)
                    intent.putExtra("VOA_AUDIO_EXTRA_KEY", thumb)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onWordLookup(word: String, body: String) {}
    /**
     * Every non-empty selection opens a translate sheet.
     */
    override fun onSelectionChanged(selectedText: String, context: String) {
        onTextSelected(selectedText, context)
    }

    /**
     * Builds a translate sheet for the selected text. When online, it sends a GET request to the
     * Google Cloud Translation v2 endpoint, from English into the saved language, and fills the
     * sheet when the answer arrives.
     */
    private fun onTextSelected(text: String, context: String) {
        // An empty selection, such as when a selection is cleared, opens nothing.
        if (text.isNotEmpty()) {
            val dialog: BottomSheetDialog =
                BottomSheetDialog(this@VOAAudioDetailsActivity)

            // inflate view
            val bottomSheetView: View = layoutInflater.inflate(R.layout.translate_fragment_bottom_sheet, null)
            dialog.setContentView(bottomSheetView)

            val tvInput: TextView = bottomSheetView.findViewById(R.id.tvInput)
            val tvOutput: TextView = bottomSheetView.findViewById(R.id.tvOutput)
            val tvOption: TextView = bottomSheetView.findViewById(R.id.tvOption)
            val tvMore: TextView = bottomSheetView.findViewById(R.id.tvMore)
            val tvOutputLanguage: TextView = bottomSheetView.findViewById(R.id.tvOutputLanguage)
            val tvNoNetwork: TextView = bottomSheetView.findViewById(R.id.tvNoNetwork)
            val progressBar: ProgressBar = bottomSheetView.findViewById(R.id.progressBar)

            // add onClick listener to translate settings
            tvOption.setOnClickListener { v: View -> onTranslateSettingClick(dialog, v) }

            // update translate text
            tvInput.text = text
            // The language shown is a separately saved display name, defaulting to "Hindi", while
            // the request uses the saved code.
            tvOutputLanguage.text =
                PreferenceUtils.getString(this, "PREF_TRANSLATE_LANGUAGE", "Hindi")
            // Offline, no request is made and the no-network view is shown instead.
            if (ConnectivityUtils.isConnected(this)) {
                val outputLanguageCode = PreferenceUtils.getString(
                    this,
                    "PREF_TRANSLATE_CODE",
                    "hi",
                )
                val encodedText: String
                // Starts as "" and is replaced by the parsed translation in onTranslateResult.
                val builder = arrayOf<String?>("")
                try {
                    // The selected text is encoded before it is appended as the q parameter.
                    encodedText = TextEncoder.encode(text)
                    val apiKey =
                        JNIUtils.getTranslateAPIkey(this) //google cloud api key
                    // Builds the query string with the key from JNIUtils, source en, format text,
                    // the target code and the encoded text.
                    val urlString = "https://translation.googleapis.com/language/translate/v2" +
                            "?key=" + apiKey +
                            "&source=en" +
                            "&format=text" +
                            "&target=" + outputLanguageCode +
                            "&q=" + encodedText
                    val url = URL(urlString)
                    // Instantiate the RequestQueue.
                    val queue = Volley.newRequestQueue(this)

                    // Request a string response from the provided URL.
                    val stringRequest = StringRequest(
                        Request.Method.GET, url.toString(),
                        { response: String -> queue.stop(); onTranslateResult(builder, tvNoNetwork, tvOutput, progressBar, response) },
                    ) { error: VolleyError -> queue.stop(); onTranslateError(error, tvNoNetwork, progressBar) }

                    // Add the request to the RequestQueue.
                    queue.add(stringRequest)
                } catch (e: MalformedURLException) {
                    // Only a malformed URL is caught here; network errors arrive through the
                    // Volley error callback, and each request's queue is stopped in whichever
                    // callback runs.
                    Log.e(TAG, "callGoogleToTranslate: ", e)
                }
            } else {
                // otherwise, show `no network` instead
                tvNoNetwork.visibility = View.VISIBLE
                // With no network the spinner is hidden at once, since no response will come.
                progressBar.visibility = View.GONE
            }
            // The sheet is shown right away; the translation fills in when the request finishes.
            dialog.show()
        }
    }
}
