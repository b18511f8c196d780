package com.dorvevik.voalearningenglish.ui.lesson.livemessage

/** One line of the dialogue as the chat shows it. */
data class ChatMessage(
    val text: String,
    val translation: String?,
    val sender: MessageSender,
    val timestamp: Long,
)
