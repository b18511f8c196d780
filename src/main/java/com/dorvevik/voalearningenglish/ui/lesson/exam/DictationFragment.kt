/*
 * Runs a dictation exercise for one Thing taken from the fragment arguments: the learner hears its
 * audio and rebuilds its text. onCreate reads the Thing and builds an AudioPlayer that starts
 * playing as soon as a source is prepared. onCreateView picks one of two answer modes by word
 * count, sets the avatars, and points the player at an mp3 whose name comes from TextEncoder. The
 * player lives from onCreate to onDestroy, while the binding lives only from onCreateView to
 * onDestroyView, so the lifecycle methods pause, reset and release the player in that order.
 */
package com.dorvevik.voalearningenglish.ui.lesson.exam

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dorvevik.voalearningenglish.R
import com.dorvevik.voalearningenglish.TextEncoder
import com.dorvevik.voalearningenglish.binding.FragmentDictationBinding
import com.dorvevik.voalearningenglish.model.Thing
import com.dorvevik.voalearningenglish.model.ThingTrans
import com.dorvevik.voalearningenglish.util.DateFormatter
import com.devbrackets.android.exomedia.AudioPlayer
import com.google.android.material.chip.Chip
import java.io.File

class DictationFragment : Fragment() {
    private var _binding: FragmentDictationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    companion object Factory {
        /**
         * Stores the Thing and the optional ThingTrans as parcelables, but onCreate reads back
         * only ARG_THING, so the translation is not used in this fragment.
         */
        fun newInstance(
            thing: Thing,
            thingTrans: ThingTrans?
        ): DictationFragment {
            val fragment = DictationFragment()

            val args = Bundle().apply {
                putParcelable("ARG_THING", thing)
                putParcelable("ARG_THING_TRANS", thingTrans)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private val logTag = Factory::class.java.simpleName

    private var thing: Thing? = null
    /**
     * Created in onCreate and released in onDestroy.
     */
    lateinit var audioPlayer: AudioPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, thing stays null and onCreateView returns the inflated layout without
        // filling it.
        arguments?.let {
            thing = it.getParcelable("ARG_THING")
        }
        audioPlayer = AudioPlayer(requireContext()).apply{
            // Playback starts inside the prepared callback, so each setDataSource call in
            // onCreateView starts the audio without a separate start call.
            setOnPreparedListener {
                Log.d(logTag, "Onprepare: $duration")
                start()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDictationBinding.inflate(inflater, container, false)
        thing?.let {
            val words = it.word.split(" ")
            if (words.size > 3){
                binding.answerInput.visibility = View.GONE
                binding.chipContainer.visibility = View.VISIBLE
                val chipWords = mutableListOf<String>()
                chipWords.addAll(words)
                // Each word is added twice, once in order and once from
                // DateFormatter.shuffledCopy, so the choice group holds 2n chips and the answer
                // needs exactly n of them.
                chipWords.addAll(DateFormatter.shuffledCopy(words))

                // shuffled() returns a new list, so chipWords keeps its original-first order
                // for the check below.
                chipWords.shuffled().forEach {
                    val chip = Chip(requireContext())
                    chip.text = it
                    chip.setChipBackgroundColorResource(R.color.background_color_black)
                    chip.isCloseIconVisible = false
                    chip.setTextColor(resources.getColor(R.color.white))
                    binding.choiceChipGroup.addView(chip)
                    // A click moves the chip to the other group, and the answer order is the order
                    // in which chips were clicked into answerChipGroup.
                    chip.setOnClickListener {
                        if (chip.parent == binding.choiceChipGroup){
                            binding.choiceChipGroup.removeView(chip)
                            binding.answerChipGroup.addView(chip)
                        }else if (chip.parent == binding.answerChipGroup){
                            binding.answerChipGroup.removeView(chip)
                            binding.choiceChipGroup.addView(chip)
                        }
                    }
                }

                binding.checkButton.setOnClickListener{ res ->
                    var correct = binding.answerChipGroup.childCount == words.size
                    // the original words come first in the list, so the answer chips are compared with them in order
                    if (correct) run {
                        // chipWords has 2n entries, but answer chips exist only at the first n
                        // indexes. For later indexes getChildAt returns null, the is-check fails
                        // and nothing is compared.
                        chipWords.forEachIndexed { index, w ->
                            val chipInput = binding.answerChipGroup.getChildAt(index)
                            if (chipInput is Chip) {
                                // Both sides drop '.', ',', ';' and ':' and ignore case, so a chip
                                // "Tea." matches the word "tea", but other marks such as '?' still
                                // count.
                                val inputTrim = chipInput.text.toString().trim().filterNot {
                                    (it in ".,;:")
                                }.lowercase()
                                val rightTrim = w.trim().filterNot {
                                    (it in ".,;:")
                                }.lowercase()
                                if (inputTrim != rightTrim) {
                                    Log.d(logTag, "onCreateView: $inputTrim != $rightTrim at $index")
                                    correct = false
                                }
                            }
                        }
                    }
                    if (correct){
                        Toast.makeText(requireContext(), "Correct!", Toast.LENGTH_SHORT).show()
                        DateFormatter.playCorrect(requireContext())
                    }else{
                        Toast.makeText(requireContext(), "Wrong", Toast.LENGTH_SHORT).show()
                        DateFormatter.playWrong(requireContext())
                    }
                }
            }else{
                binding.chipContainer.visibility = View.GONE
                binding.answerInput.visibility = View.VISIBLE
                binding.checkButton.setOnClickListener { btn ->
                    val input = binding.answerInput.text.toString().lowercase().trim().filterNot {
                        (it in ".,;:")
                    }
                    val right = it.word.lowercase().trim().filterNot {
                        (it in ".,;:")
                    }
                    if (input == right){
                        Toast.makeText(requireContext(), "Correct!", Toast.LENGTH_SHORT).show()
                        DateFormatter.playCorrect(requireContext())
                    }else{
                        Toast.makeText(requireContext(), "Wrong", Toast.LENGTH_SHORT).show()
                        DateFormatter.playWrong(requireContext())
                    }
                }
            }

            // Both avatars use the same avatarIndex, wrapped into each array by modulo; with 5
            // images, index 7 picks image 2. Gender 1 then grays the woman avatar, and any other
            // value grays the man avatar.
            val imgs = resources.obtainTypedArray(R.array.ava_men_image)
            binding.manAvatar.setImageResource(imgs.getResourceId(it.avatarIndex % (imgs.length()), 0))
            imgs.recycle()
            val imgsW = resources.obtainTypedArray(R.array.ava_women_image)
            binding.womanAvatar.setImageResource(imgsW.getResourceId(it.avatarIndex % (imgsW.length()), 0))
            imgsW.recycle()
            (if (it.gender == 1) binding.womanAvatar else binding.manAvatar)
                .setColorFilter(resources.getColor(R.color.gray_lesson_item))
            // The name is the encoded "ttd" plus id with "df.mp3" appended, and it is looked up in
            // the level folder chosen by avatarIndex.
            val textEncode = TextEncoder.encode("ttd"+it.id)

            val fileName = "${textEncode}df.mp3"

            val folder = DateFormatter.getLevelDir(requireContext(), it.avatarIndex)
            val audioFile = File(folder, fileName)

            val uri = Uri.parse(audioFile.toString())
            // Setting the source here prepares the audio, and the prepared listener plays it once
            // when the view opens.
            audioPlayer.setDataSource(uri)

            // Each button sets the source again, so the audio is prepared anew and plays from the
            // start at the speed set just after.
            binding.playButton.setOnClickListener {
                audioPlayer.setDataSource(uri)
                audioPlayer.setPlaybackSpeed(1f)
            }
            binding.playSlowButton.setOnClickListener {
                audioPlayer.setDataSource(uri)
                audioPlayer.setPlaybackSpeed(0.5f)
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is paused and reset; a view created again sets its source anew.
        audioPlayer.pause()
        audioPlayer.reset()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player cannot be used after release.
        audioPlayer.release()
    }

    /**
     * Only pausing happens here; audio plays again only through the play buttons or a newly
     * created view.
     */
    override fun onPause() {
        super.onPause()
        audioPlayer.pause()
    }
}
