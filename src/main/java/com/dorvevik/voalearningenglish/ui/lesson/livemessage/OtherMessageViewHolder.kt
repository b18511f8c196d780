/*
 * Fills one chat row for a line spoken by the other side. bind copies the message text,
 * translation and sender name into the row's views. It shows a date header only on the row at
 * adapter position 0. It loads the avatar from a typed array chosen by the sender's avatarGender
 * and indexed by avatarIndex.
 */
package com.dorvevik.voalearningenglish.ui.lesson.livemessage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvevik.voalearningenglish.R
import com.dorvevik.voalearningenglish.util.DateFormatter

class OtherMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val messageText: TextView = itemView.findViewById(R.id.text_gchat_message_other)
    private val translationText: TextView = itemView.findViewById(R.id.text_gchat_message_other_trans)
    private val timeText: TextView = itemView.findViewById(R.id.text_gchat_timestamp_other)
    private val userText: TextView = itemView.findViewById(R.id.text_gchat_user_other)
    private val dateText: TextView = itemView.findViewById(R.id.text_gchat_date_other)
    private val avatarImage: ImageView = itemView.findViewById(R.id.image_gchat_profile_other)

    fun bind(message: ChatMessage) {
        messageText.text = message.text
        translationText.text = message.translation
        userText.text = message.sender.name

        // The header shows the time of binding, not the message's own timestamp, so each re-bind
        // of row 0 refreshes it.
        if (bindingAdapterPosition == 0) {
            dateText.visibility = View.VISIBLE
            dateText.text = DateFormatter.formatDate(System.currentTimeMillis())
        } else {
            dateText.visibility = View.GONE
        }

        // avatarGender 1 selects ava_men_image and any other value selects ava_women_image. An
        // index with no resource falls back to 0, and the array is recycled after reading.
        val typedArray = if (message.sender.avatarGender == 1) {
            itemView.context.resources.obtainTypedArray(R.array.ava_men_image)
        } else {
            itemView.context.resources.obtainTypedArray(R.array.ava_women_image)
        }
        avatarImage.setImageResource(
            typedArray.getResourceId(message.sender.avatarIndex, 0)
        )
        typedArray.recycle()
    }
}
