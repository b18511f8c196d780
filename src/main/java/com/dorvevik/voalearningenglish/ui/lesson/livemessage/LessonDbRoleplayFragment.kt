/*
 * Runs a spoken roleplay over a Level's lines, one step at a time, on a main-thread handler. Each
 * step adds a line to the chat list and then does one of two things: for the partner's role it
 * plays the recorded audio, and for the learner's role it starts speech recognition and waits for
 * a scored answer. The fragment is its own SpeechListener, so onSpeechResult either posts the next
 * step or shows the retry panel, and the Skip button posts the next step directly. currentIndex is
 * shared by all these paths and is advanced at the end of each step that gets past its early
 * returns, so later callbacks see the following line. The settings sheet halts the chain, and
 * Apply restarts it from the first line with the new waiting time, voice and accent.
 */
package com.dorvevik.voalearningenglish.ui.lesson.livemessage

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.dorvevik.voalearningenglish.R
import com.dorvevik.voalearningenglish.TextEncoder
import com.dorvevik.voalearningenglish.binding.LessonDbRoleplayBinding
import com.dorvevik.voalearningenglish.binding.RoleplaySettingsBinding
import com.dorvevik.voalearningenglish.model.Level
import com.dorvevik.voalearningenglish.sites.duckywidget.SmoothScrollingLinearLayoutManager
import com.dorvevik.voalearningenglish.util.DateFormatter
import com.dorvevik.voalearningenglish.view.dialog.AppAlertDialogBuilder
import com.devbrackets.android.exomedia.AudioPlayer
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.io.IOException
import speech.recognition.core.SpeechEngine
import speech.recognition.core.SpeechListener
import speech.recognition.core.SpeechUnavailableException
import speech.recognition.core.SpeechUtils
import speech.recognition.core.VoiceTypingDisabledException

class LessonDbRoleplayFragment : Fragment(), SpeechListener {

    private var binding: LessonDbRoleplayBinding? = null
    /**
     * Non-null accessor for binding; it throws if used while binding is null, such as before
     * onCreateView runs.
     */
    private val getBinding get() = binding!!
    private var level: Level? = null
    /**
     * Index into the avatar arrays, taken as the level id modulo 6, which is 0 to 5 for
     * non-negative ids; for example, id 14 gives 2. It is also copied into each MessageSender.
     */
    private var avatarIndex = 0
    private var adapter: ChatAdapter? = null
    /**
     * Backing list handed to ChatAdapter; the adapter's add and clear change what the list shows.
     */
    private val messages = ArrayList<ChatMessage>()
    /**
     * Every playback step is posted here, and removeCallbacksAndMessages(null) on it is how the
     * settings button, Skip and onDestroy stop the chain.
     */
    val handler = Handler(Looper.getMainLooper())
    private val logTag = "LessonDbRoleplayFragment"
    lateinit var audioPlayer: AudioPlayer
    private val maleVoice = "male"
    private val femaleVoice = "female"
    private var maleName = ""
    private var femaleName = ""

    /**
     * The role the learner speaks. Lines whose role string equals it are listened for, and every
     * other line is played as audio, so it must hold one of the role strings used in the level.
     */
    var selectedVoice = femaleVoice
    private var playbackSpeed = 1.0f
    /**
     * Delay in ms added after a learner line when listening is off; the sheet can set it between
     * minInterval and maxInterval.
     */
    private var waitingTime = 3_000L

    private var maxInterval = 10_000L
    private var minInterval = 100L
    /**
     * Accent code "df", "us" or "uk"; it picks both the audio file suffix and which duration field
     * is read.
     */
    private var accent = "df"

    /**
     * Index of the next line to show; only Apply resets it to 0.
     */
    var currentIndex = 0
    /**
     * The learner line being waited for; it is set just before listening starts and compared in
     * onSpeechResult.
     */
    var expectedText = ""
    private var loopEnabled = true
    /**
     * Set when a step arrives while the fragment is not resumed, so that onResume can post it
     * again.
     */
    private var runWhenResumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The engine is set up once per fragment here and shut down in onDestroy.
        SpeechEngine.init(requireActivity(), requireActivity().packageName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LessonDbRoleplayBinding.inflate(inflater, container, false)

        // A view created again gets a new player, so the earlier one is released.
        if (::audioPlayer.isInitialized) audioPlayer.release()
        audioPlayer = AudioPlayer(requireContext())
        audioPlayer.setPlaybackSpeed(playbackSpeed)
        // The player starts itself once a source is prepared, so a playback step only has to set
        // the data source.
        audioPlayer.setOnPreparedListener {
            Log.d(logTag, "Onprepare: ${audioPlayer.duration}")
            audioPlayer.start()
        }

        // Without a level under "level_all", the avatar and names stay unset and every playback
        // step returns at once.
        level = arguments?.getParcelable("level_all")
        level?.let {
            avatarIndex =
                it.id % 6
            // If several items share a role, the last one's name wins; these names only label the
            // radio buttons in the settings sheet.
            it.things
                ?.forEach { item ->
                    if (item.role == maleVoice) {
                        maleName = item.name
                    }
                }

            it.things
                ?.forEach { item ->
                    if (item.role == femaleVoice) {
                        femaleName = item.name
                    }
                }
            // A selected female voice takes the image from ava_men_image, and any other voice from
            // ava_women_image. The choice is read only when the view is built, so Apply does not
            // change the image.
            val typedArray = if (selectedVoice == femaleVoice) {
                resources.obtainTypedArray(R.array.ava_men_image)
            } else {
                resources.obtainTypedArray(R.array.ava_women_image)
            }
            getBinding.imageAvatar.setImageResource(
                typedArray.getResourceId(avatarIndex, 0)
            )
            typedArray.recycle()
        }

        val recyclerView = getBinding.list
        val layoutManager = SmoothScrollingLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // stackFromEnd keeps new messages anchored at the bottom of the list.
        layoutManager.setStackFromEnd(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = ChatAdapter(requireContext(), messages)
        recyclerView.adapter = adapter

        // Starts the chain. If the fragment is not resumed yet, the step only sets runWhenResumed,
        // and onResume posts it again.
        handler.post(playbackRunnable)
        getBinding.buttonBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        getBinding.buttonSettings.setOnClickListener {
            audioPlayer.pause()
            // Holds the slider value until Apply; Cancel throws it away.
            var selectedInterval = waitingTime
            // Drops every queued step and ends listening without a result, so the dialogue halts
            // while the sheet is open; Apply or Cancel restarts the chain.
            handler.removeCallbacksAndMessages(null)
            SpeechEngine.getInstance().reset()
            getBinding.layoutListening.visibility = View.GONE

            val bottomSheetDialog = BottomSheetDialog(requireContext())
            val bottomSheetBinding = RoleplaySettingsBinding.inflate(layoutInflater)
            bottomSheetDialog.setContentView(bottomSheetBinding.root)

            bottomSheetBinding.textInterval.text = "Waiting Time: ${waitingTime}ms"
            bottomSheetBinding.textMinInterval.text = "${minInterval}ms"
            bottomSheetBinding.textMaxInterval.text = "${maxInterval}ms"
            // Maps waitingTime onto 0 to 100: with 3000, 100 and 10000 ms this gives 2900 * 100 /
            // 9900, truncated to 29.
            bottomSheetBinding.seekBarInterval.progress =
                ((waitingTime - minInterval) * 100.0 / (maxInterval - minInterval)).toInt()

            bottomSheetBinding.seekBarInterval.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Inverse of the mapping above: progress 29 gives 100 + 0.29 * 9900 = 2971 ms,
                    // so the truncation means a reopened sheet does not give back exactly 3000.
                    selectedInterval = (minInterval + (progress / 100.0) * (maxInterval - minInterval)).toLong()
                    bottomSheetBinding.textInterval.text =
                        "Time Interval: ${selectedInterval}ms"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

            bottomSheetBinding.radioFemale.text = "$femaleName(${femaleVoice})"
            bottomSheetBinding.radioMale.text = "$maleName(${maleVoice})"

            bottomSheetBinding.buttonApply.setOnClickListener {
                waitingTime =  selectedInterval
                selectedVoice =
                    if (bottomSheetBinding.radioFemale.isChecked) femaleVoice else maleVoice

                accent = when {
                    bottomSheetBinding.radioUs.isChecked -> "us"
                    bottomSheetBinding.radioUk.isChecked -> "uk"
                    else -> "df"
                }

                // Apply replays from the first line with an empty list, so the roles match the new
                // voice.
                currentIndex = 0
                adapter?.clear()
                handler.post(playbackRunnable)
                bottomSheetDialog.dismiss()
            }

            bottomSheetBinding.buttonCancel.setOnClickListener {
                // Cancel resumes at currentIndex, which already points past the last shown line,
                // so the dialogue goes on with the next line rather than repeating one.
                handler.post(playbackRunnable)
                bottomSheetDialog.dismiss()
            }

            bottomSheetDialog.show()
        }


        getBinding.speechProgress.setColors(
            intArrayOf(
                ContextCompat.getColor(requireContext(), android.R.color.black),
                ContextCompat.getColor(requireContext(), android.R.color.darker_gray),
                ContextCompat.getColor(requireContext(), android.R.color.black),
                ContextCompat.getColor(requireContext(), android.R.color.holo_orange_dark),
                ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark)
            )
        )
        // Retry hides the panel and listens again for the same expectedText.
        getBinding.buttonRetry.setOnClickListener {
            getBinding.layoutRetry.visibility = View.GONE
            startListening()
        }

        getBinding.buttonSkip.setOnClickListener {
            // currentIndex was already advanced past the learner's line, so skipping just plays
            // the next one after 300 ms. A second tap replaces the first one's step.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(object : Runnable {
                override fun run() {
                    getBinding.layoutRetry.visibility = View.GONE
                    handler.post(playbackRunnable)
                }
            }, 300)
        }

        return getBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        audioPlayer.pause()
        audioPlayer.reset()
        audioPlayer.release()
        // Dropping queued steps keeps a pending playbackRunnable from running after the player and
        // view are gone.
        handler.removeCallbacksAndMessages(null)
        SpeechEngine.getInstance().shutdown()
    }

    /**
     * Only audio is paused here; a playback step that comes while paused waits for onResume.
     */
    override fun onPause() {
        super.onPause()
        audioPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before posting, so the refused step runs once. That step returned
        // before advancing currentIndex, so the same line is shown again.
        if (runWhenResumed) {
            runWhenResumed = false
            handler.post(playbackRunnable)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the current permission state is checked, not the result arrays. If the permission
        // is still missing it is requested again; once it is granted, recognition starts.
        if (!hasAudioPermission()) {
            requestAudioPermission()
        } else {
            startSpeechRecognition()
        }
    }

    private fun getRequiredPermissions(): Array<String> {
        return try {
            arrayOf(Manifest.permission.RECORD_AUDIO)
        } catch (_: Exception) {
            emptyArray()
        }
    }

    private fun hasAudioPermission(): Boolean {
        // all() is true on an empty list, so an empty permission list counts as granted.
        return getRequiredPermissions().all { isPermissionGranted(requireContext(), it) }
    }

    private fun requestAudioPermission() {
        val requiredPermissions =
            getRequiredPermissions().filter { !isPermissionGranted(requireContext(), it) }

        if (requiredPermissions.isNotEmpty()) {
            requestPermissions(
                requiredPermissions.toTypedArray(),
                1
            )
        }
    }

    private fun isPermissionGranted(
        context: Context,
        permission: String
    ): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun startSpeechRecognition() {
        // The listening panel is shown first. If either exception is thrown, it stays visible
        // behind the dialog.
        getBinding.layoutListening.visibility = View.VISIBLE
        try {
            SpeechEngine.getInstance().reset()
            SpeechEngine.getInstance().startListening(getBinding.speechProgress, this)
        } catch (_: SpeechUnavailableException) {
            showSpeechUnavailableDialog()
        } catch (_: VoiceTypingDisabledException) {
            showGoogleVoiceTypingDialog()
        }
    }

    override fun onBeginningOfSpeech() {

    }

    override fun onRmsChanged(rmsdB: Float) {

    }

    override fun onPartialResults(partialResults: MutableList<String>?) {

    }

    @Throws(IOException::class)
    override fun onSpeechResult(result: String) {
        getBinding.layoutListening.visibility = View.GONE

        // For an empty result the engine speaks the prompt, and the code falls through to show the
        // retry panel.
        if (result.isEmpty()) {
            SpeechEngine.getInstance().say("Please try again!")
        } else {
            // Only . , ; and : are removed, so "Hello, Tom." becomes "Hello Tom" while ? and !
            // stay.
            val trimmedExpected = expectedText.trim()

            // Loại bỏ dấu câu
            val filteredExpected = StringBuilder()
            for (char in trimmedExpected) {
                if (char !in ".,;:") {
                    filteredExpected.append(char)  // Giữ lại chữ cái
                }
            }
            val expected = filteredExpected.toString()

            val voiceScore = DateFormatter.similarity(result, expected)

            Log.d(logTag, "onSpeechResult: $result , score: $voiceScore")

            // Score bands are: above 0.9 Perfect, 0.8 to 0.9 Excellent, 0.5 to 0.8 Good, and below
            // 0.5 a retry. For example, 0.85 plays the correct sound and gives "Excellent!".
            val text = when {
                voiceScore > 0.9 -> {
                    // Perfectly Pronounced ++
                    DateFormatter.playCorrect(requireContext())
                    "Perfect!"
                }

                voiceScore >= 0.8 -> {
                    // Perfectly Pronounced +
                    DateFormatter.playCorrect(requireContext())
                    "Excellent!"
                }

                voiceScore >= 0.5 -> {
                    // Good Pronounced
                    DateFormatter.playGoodSound(requireContext())
                    "Good!"
                }

                else -> {
                    // Not Pronounced
                    DateFormatter.playWrong(requireContext())
                    "Please try again!"
                }
            }

            // A passing band posts the next step after 500 ms and returns before the retry panel
            // is shown; the label itself is used only for this check.
            if (text != "Please try again!") {
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        handler.post(playbackRunnable)
                    }
                }, 500)
                return
            }
        }

        getBinding.layoutRetry.visibility = View.VISIBLE
    }

    private fun showGoogleVoiceTypingDialog() {
        val builder = AppAlertDialogBuilder(requireContext())
        builder.setMessage(R.string.enable_google_voice_typing)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.yes) { _, _ ->
            // nothing is needed
        }
        builder.show()
    }

    private fun showSpeechUnavailableDialog() {
        val listener = DialogInterface.OnClickListener { _, button ->
            if (button == DialogInterface.BUTTON_POSITIVE) {

                // Only the positive button starts the installer; the negative button just closes
                // the dialog.
                SpeechUtils.installSpeechRecognizer(requireActivity())
            }
        }
        val builder = AppAlertDialogBuilder(requireContext())
        builder.setMessage(R.string.speech_not_available)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.yes, listener)
        builder.setNegativeButton(R.string.no, listener)
        builder.show()
    }

    fun startListening() {
        // Works as a toggle: a call while the engine is listening stops it instead of starting a
        // new session.
        if (SpeechEngine.getInstance().isListening()) {
            SpeechEngine.getInstance().stopListening()
        } else if (!hasAudioPermission()) {
            requestAudioPermission()
        } else {
            startSpeechRecognition()
        }
    }

    /**
     * A single step. It shows the line at currentIndex, then either plays it or listens for it. It
     * schedules the next step itself only when it does not wait for speech, and never after the
     * last line.
     */
    var playbackRunnable: Runnable = object : Runnable {
        override fun run() {
            // When not resumed, the step returns before touching currentIndex, so the same line
            // runs later.
            if (!isResumed) {
                runWhenResumed = true
                return
            }
            level?.let {
                if (adapter == null) return

                val things = it.things ?: return
                if (currentIndex >= things.size) return

                // The translation comes from the same index in thingTrans and is null when
                // thingTrans is null.
                val transText = it.thingTrans?.get(currentIndex)?.translation
                // The fourth argument marks a partner line and the fifth a learner line; exactly
                // one of them is true.
                val messageSender = MessageSender(
                    things[currentIndex].name,
                    avatarIndex,
                    things[currentIndex].gender,
                    things[currentIndex].role != selectedVoice,
                    things[currentIndex].role == selectedVoice,
                )

                adapter?.add(
                    ChatMessage(
                        things[currentIndex].text,
                        transText,
                        messageSender,
                        System.currentTimeMillis()
                    )
                )
                getBinding.list.smoothScrollToPosition(adapter!!.itemCount)

                // A partner line loads an MP3 from the level's directory whose name ends in the
                // accent code, such as "us.mp3"; the prepared listener then starts it.
                if (things[currentIndex].role != selectedVoice) {
                    val fileName =
                        "${TextEncoder.encode("ttd" + things[currentIndex].audioId)}$accent.mp3"
                    val file = File(DateFormatter.getLevelDir(requireContext(), it.id), fileName)
                    audioPlayer.setDataSource(Uri.parse(file.toString()))
                }

                // The duration is taken from the field that matches the accent and is then divided
                // by playbackSpeed.
                val duration = when (accent) {
                    "df" -> things[currentIndex].durationDefault // default accent
                    "us" -> things[currentIndex].durationUs  // US accent
                    else -> things[currentIndex].durationUk
                }
                if (things[currentIndex].role == selectedVoice) {
                    // When listening is on, no step is posted here; the next one comes from
                    // onSpeechResult or Skip.
                    if (loopEnabled) {
                        getBinding.speechProgress.visibility = View.VISIBLE
                        expectedText = things[currentIndex].text
                        startListening()
                    } else if (currentIndex < things.size - 1) {
                        // With listening off, the next step waits for the line's duration plus
                        // waitingTime: 2400 at speed 1.0 with 3000 gives 5400.
                        handler.postDelayed(this, (duration/playbackSpeed + waitingTime).toLong())
                    }
                } else if (currentIndex < things.size - 1) {
                    // A partner line waits for its audio plus 500: a duration of 2400 at speed 1.0
                    // gives 2900.
                    handler.postDelayed(this, (duration/playbackSpeed + 500).toLong())
                }

                // The posted step runs later on the same handler, so it already sees this advanced
                // index.
                currentIndex++
            }
        }
    }
}
