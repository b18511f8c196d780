package com.dorvevik.voalearningenglish.ui.lesson.livemessage

/**
 * Who says a line of the dialogue: the partner's lines are played, the user's are spoken by the
 * user. avatarGender 1 is a man.
 */
data class MessageSender(
    val name: String,
    val avatarIndex: Int,
    val avatarGender: Int,
    val isPartner: Boolean,
    val isUser: Boolean,
)
