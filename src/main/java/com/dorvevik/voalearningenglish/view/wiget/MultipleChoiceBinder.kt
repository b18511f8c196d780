package com.dorvevik.voalearningenglish.view.wiget

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Wires the cards of a multiple-choice question: a tapped card asks the listener whether its
 * choice is right, then turns green, or red for a moment.
 */
class MultipleChoiceBinder(val inflater: LayoutInflater, private val lifecycleOwner: LifecycleOwner) {

    interface ChoiceListener {
        /** True when answer is the right choice. */
        fun onAnswerSelected(answer: String): Boolean
    }

    /** Set as a card's tag: the card's text view and the choice it shows. */
    class ChoiceTag(val textView: TextView, val choice: String)

    fun createClickListener(listener: ChoiceListener): View.OnClickListener = View.OnClickListener { view ->
        val tag = view.tag as? ChoiceTag ?: return@OnClickListener
        val background = tag.textView.background
        if (listener.onAnswerSelected(tag.choice)) {
            tag.textView.setBackgroundColor(RIGHT_COLOR)
        } else {
            tag.textView.setBackgroundColor(WRONG_COLOR)
            tag.textView.postDelayed({
                if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    tag.textView.background = background
                }
            }, WRONG_SHOWN_MS)
        }
    }

    private companion object {
        const val RIGHT_COLOR = 0xFF81C784.toInt()
        const val WRONG_COLOR = 0xFFE57373.toInt()
        const val WRONG_SHOWN_MS = 800L
    }
}
