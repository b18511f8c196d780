/*
 * Shows a multiple-choice quiz for one Thing: the learner picks either its word (review type 0) or
 * its translation (review type 1) from a grid of cards. onCreate reads the Thing, the ThingTrans
 * and the review type from the arguments. onCreateView fills the texts, then loads every stored
 * word, or every translation for the saved language code, on the disk executor and hands the list
 * to showChoices on the main thread. showChoices builds one card per choice and gives
 * MultipleChoiceBinder this fragment as its ChoiceListener; onAnswerSelected compares the picked
 * answer and plays a short sound.
 */
package com.dorvevik.voalearningenglish.ui.lesson.exam

import android.media.MediaPlayer
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dorvevik.voalearningenglish.R
import com.dorvevik.voalearningenglish.base.GlobalApplication
import com.dorvevik.voalearningenglish.binding.FragmentMultipleChoiceBinding
import com.dorvevik.voalearningenglish.data.MyRoomDatabase
import com.dorvevik.voalearningenglish.model.Thing
import com.dorvevik.voalearningenglish.model.ThingTrans
import com.dorvevik.voalearningenglish.util.PreferenceUtils
import com.dorvevik.voalearningenglish.view.wiget.MultipleChoiceBinder
import java.util.Collections

class MultipleChoiceFragment : Fragment(), MultipleChoiceBinder.ChoiceListener {
    private var _binding: FragmentMultipleChoiceBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; showChoices checks _binding first because
     * it runs after a background read.
     */
    private val binding get() = _binding!!

    companion object Factory {
        fun newInstance(
            thing: Thing,
            thingTrans: ThingTrans?
        ): MultipleChoiceFragment {
            val fragment = MultipleChoiceFragment()

            val args = Bundle().apply {
                putParcelable("ARG_THING", thing)
                putParcelable("ARG_THING_TRANS", thingTrans)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var thing: Thing? = null
    private var thingTrans: ThingTrans? = null
    private var multipleChoiceBinder: MultipleChoiceBinder? = null
    /**
     * Replaced whole after each database read, and empty until that read returns.
     */
    private var choices: List<String> = mutableListOf()

    /**
     * With 0 the learner sees the translation and picks the word; with 1 the learner sees the word
     * and picks the translation; any other value shows both texts and loads no choices.
     */
    private var reviewType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            thing = it.getParcelable<Thing>("ARG_THING")
            thingTrans = it.getParcelable<ThingTrans>("ARG_THING_TRANS")
            // newInstance never puts ARG_REVIEW_TYPE, so for fragments made there the type is
            // drawn at random as 0 or 1 on every onCreate, including when the fragment is created
            // again.
            reviewType = it.getInt("ARG_REVIEW_TYPE", (0..1).random())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMultipleChoiceBinding.inflate(inflater, container, false)

        thing?.let {
            binding.wordText.text = it.word
            // Stays empty when no ThingTrans was passed.
            binding.translationText.text = thingTrans?.translation
            when(reviewType){
                0 ->{
                    binding.wordText.visibility = View.GONE
                    //show choice word
                    val db = MyRoomDatabase.getInstance(requireContext())
                    val bgExecutor = GlobalApplication.getInstance().executors.diskIO()
                    // The whole table is read off the main thread and every row becomes a choice,
                    // so the card count equals the number of distinct stored words plus the
                    // current word if it is not stored.
                    bgExecutor.execute {
                        val list = db.thingDao().all
                        val uiExecutor = GlobalApplication.getInstance().executors.mainThread()
                        uiExecutor.execute {
                            choices = list.map { it.word }
                            // Here `it` is the current Thing; it is added unless stored, so each
                            // word appears once.
                            choices = (choices + it.word).distinct()
                            showChoices()
                        }
                    }
                }

                1 ->{
                    binding.translationText.visibility = View.GONE
                    //choose translation
                    val db = MyRoomDatabase.getInstance(requireContext())
                    val bgExecutor = GlobalApplication.getInstance().executors.diskIO()
                    bgExecutor.execute {
                        // The language code is read from preferences on the background thread, and
                        // only translations stored under that code are offered.
                        val transCode = PreferenceUtils.getString(GlobalApplication.getInstance(), "PREF_TRANSLATE_CODE", "")
                        val list = db.thingTransDao().getAllByCode(transCode)
                        val uiExecutor = GlobalApplication.getInstance().executors.mainThread()
                        uiExecutor.execute {
                            choices = list.map { it.translation }
                            // Without a ThingTrans, only the stored translations are shown.
                            thingTrans?.let { thingTrans ->
                                choices = (choices + thingTrans.translation).distinct()
                            }
                            showChoices()
                        }
                    }
                }

                else ->{

                }
            }

            multipleChoiceBinder = MultipleChoiceBinder(inflater, viewLifecycleOwner)

            val imgs = resources.obtainTypedArray(R.array.ava_men_image)
            binding.manAvatar.setImageResource(imgs.getResourceId(it.avatarIndex % (imgs.length()), 0))
            imgs.recycle()
            val imgsW = resources.obtainTypedArray(R.array.ava_women_image)
            binding.womanAvatar.setImageResource(imgsW.getResourceId(it.avatarIndex % (imgsW.length()), 0))
            imgsW.recycle()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Returns whether the answer is right. The comparison ignores case and outer spaces but,
     * unlike the dictation check, keeps punctuation, so " Hello " matches "hello" but "hello."
     * does not. Any reviewType other than 0 or 1 always counts as wrong.
     */
    override fun onAnswerSelected(answer: String): Boolean {
        if (reviewType == 0){
            val answerTrim = answer.lowercase().trim()
            val dbWord = thing!!.word.lowercase().trim()
            if (answerTrim == dbWord){
                playCorrectSound()
                return true
            }
        }else if (reviewType == 1){
            val answerTrim = answer.lowercase().trim()
            val dbTrans = thingTrans!!.translation.lowercase().trim()
            if (answerTrim == dbTrans){
                playCorrectSound()
                return true
            }
        }
        playWrongSound()
        return false
    }


    private fun showChoices() {
        // The view may be gone by the time the choices are read.
        if (_binding == null) return
        // Shuffled in place on every call, so the right answer lands in a random cell.
        Collections.shuffle(choices)
        binding.choiceGrid.removeAllViews()
        // Two columns are used only for exactly four choices that are all 30 characters or
        // shorter. Any other count, or a single longer choice, keeps one column; for example,
        // choices of 12, 8, 31 and 5 characters give one column.
        var gridColumnCount = 1
        if (choices.size % 2 != 1){
            if (choices.size == 4){
                var allChoicesAreNotTooLong = true
                for (choice in choices) {
                    if (choice.length > 30) {
                        allChoicesAreNotTooLong = false
                        break
                    }
                }
                if (allChoicesAreNotTooLong){
                    gridColumnCount = 2
                }
            }
        }
        binding.choiceGrid.columnCount = gridColumnCount

        for (choice in choices) {
            val choiceView = multipleChoiceBinder!!.inflater.inflate(R.layout.multiple_choice_text_item, null)
            val cardText = choiceView.findViewById<TextView>(R.id.card_text)
            // Choices of one, two or three characters take the dimens ending in _5, _4 and _3;
            // longer choices keep the layout's text size.
            if (choice.length == 1){
                    cardText.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                            R.dimen.multiple_choice_text__5)
                    )
            } else if (choice.length == 2){
                   cardText.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                            R.dimen.multiple_choice_text__4)
                    )
            }else if (choice.length == 3){
                   cardText.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                            R.dimen.multiple_choice_text__3
                        )
                    )

            }
            cardText.text = choice
            // One column allows 4 lines per card and two columns allow 8.
            cardText.maxLines = gridColumnCount * 4
            cardText.setOnClickListener(multipleChoiceBinder!!.createClickListener(this))
            // The tag pairs the text view with its choice string.
            cardText.tag = MultipleChoiceBinder.ChoiceTag(cardText, choice)
            binding.choiceGrid.addView(choiceView)
        }
    }

    /**
     * Each call creates a new MediaPlayer that releases itself once the sound finishes, so quick
     * repeated answers play overlapping sounds.
     */
    fun playCorrectSound() {
        val mPlayer = MediaPlayer.create(requireContext(), R.raw.correct_1)
        mPlayer.setOnCompletionListener { it.release() }
        mPlayer.start()
    }

    /**
     * Follows the same create, release-on-completion and start pattern as playCorrectSound, using
     * the wrong-answer sound.
     */
    fun playWrongSound() {
        val mPlayer = MediaPlayer.create(requireContext(), R.raw.wrong_1)
        mPlayer.setOnCompletionListener { it.release() }
        mPlayer.start()
    }

}
