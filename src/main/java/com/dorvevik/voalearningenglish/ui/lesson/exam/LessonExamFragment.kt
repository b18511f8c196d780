package com.dorvevik.voalearningenglish.ui.lesson.exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.dorvevik.voalearningenglish.model.Level

/**
 * The comprehensive exam of a level (its "level_all" argument): for each line a dictation, then a
 * multiple-choice question, one page each.
 */
class LessonExamFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val level = arguments?.getParcelable<Level>("level_all")
        val things = level?.things.orEmpty()
        val translations = level?.thingTrans.orEmpty()
        val pager = ViewPager2(requireContext())
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = things.size * 2

            override fun createFragment(position: Int): Fragment {
                val thing = things[position / 2]
                val thingTrans = translations.getOrNull(position / 2)
                if (position % 2 == 0) {
                    return DictationFragment.newInstance(thing, thingTrans)
                }
                return MultipleChoiceFragment.newInstance(thing, thingTrans).apply {
                    // A line without a translation can only be asked for by its words.
                    if (thingTrans == null) requireArguments().putInt("ARG_REVIEW_TYPE", 0)
                }
            }
        }
        return pager
    }
}
