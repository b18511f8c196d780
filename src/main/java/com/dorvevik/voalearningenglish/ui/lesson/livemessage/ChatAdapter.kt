/*
 * Shows the dialogue in a RecyclerView, picking a layout for each message by whether its sender is
 * the user. The adapter keeps the caller's list and changes it in place. add and clear report
 * exactly the rows they change, so the list view animates those rows instead of redrawing
 * everything.
 */
package com.dorvevik.voalearningenglish.ui.lesson.livemessage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvevik.voalearningenglish.R

/**
 * The dialogue as a chat: the partner's lines on the left with name and face, the user's on the
 * right.
 */
class ChatAdapter(
    private val context: Context,
    private val messages: ArrayList<ChatMessage>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only a sender whose isUser is true gets the user type; every other message is shown as the
     * partner's.
     */
    override fun getItemViewType(position: Int): Int =
        if (messages[position].sender.isUser) VIEW_TYPE_USER else VIEW_TYPE_PARTNER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == VIEW_TYPE_USER) {
            UserMessageViewHolder(inflater.inflate(R.layout.item_message_me, parent, false))
        } else {
            OtherMessageViewHolder(inflater.inflate(R.layout.item_message_other, parent, false))
        }
    }

    /**
     * Dispatches on the holder's class rather than on the view type. A holder of any other class
     * is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OtherMessageViewHolder -> holder.bind(messages[position])
            is UserMessageViewHolder -> holder.bind(messages[position])
        }
    }

    override fun getItemCount(): Int = messages.size

    fun add(message: ChatMessage) {
        messages.add(message)
        // The new row's index is the old size, e.g. with 3 messages the added one is at position
        // 2.
        notifyItemInserted(messages.size - 1)
    }

    fun clear() {
        // The size is read before clearing; afterwards it is 0, and the removed range would be
        // empty.
        val count = messages.size
        messages.clear()
        notifyItemRangeRemoved(0, count)
    }

    private class UserMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val messageText: TextView = itemView.findViewById(R.id.text_gchat_message_me)
        private val translationText: TextView = itemView.findViewById(R.id.text_gchat_message_me_trans)

        /**
         * The translation is shown as it is, so a message without one leaves the translation line
         * empty.
         */
        fun bind(message: ChatMessage) {
            messageText.text = message.text
            translationText.text = message.translation
        }
    }

    private companion object {
        const val VIEW_TYPE_USER = 1
        const val VIEW_TYPE_PARTNER = 2
    }
}
