package com.dorvevik.voalearningenglish.model;

/** One lesson of the lesson list: a level with its title in the chosen language. */
public class LessonItem {
    /** levels._id */
    private final int lessonLevel;
    /** levels_trans._id, 0 when the lesson has no title in the chosen language. */
    private final int lessonLevelTrans;
    private final String title;
    private final String translation;
    /** levels.last_seen: the part of the lesson last started, or null. */
    private final Integer levelType;
    /** levels.is_finish: the lesson is completed, or null. */
    private final Boolean completed;

    public LessonItem(int lessonLevel, int lessonLevelTrans, String title, String translation,
            Integer levelType, Boolean completed) {
        this.lessonLevel = lessonLevel;
        this.lessonLevelTrans = lessonLevelTrans;
        this.title = title;
        this.translation = translation;
        this.levelType = levelType;
        this.completed = completed;
    }

    public int getLessonLevel() {
        return lessonLevel;
    }

    public int getLessonLevelTrans() {
        return lessonLevelTrans;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslation() {
        return translation;
    }

    public Integer getLevelType() {
        return levelType;
    }

    public Boolean isCompleted() {
        return completed;
    }
}
