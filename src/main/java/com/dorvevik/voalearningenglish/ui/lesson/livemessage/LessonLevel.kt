package com.dorvevik.voalearningenglish.ui.lesson.livemessage

/**
 * The part of a lesson level the user started last, stored by its code in levels.last_seen.
 */
enum class LessonLevel(val value: Int) {
    LESSON_LEVEL_NONE(0),
    LESSON_LEVEL_LIVE(1),
    LESSON_LEVEL_SENT(2),
    LESSON_LEVEL_ROLE(3),
    LESSON_LEVEL_EXAM(4);

    fun code(): Int = value
}
