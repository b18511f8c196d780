package com.dorvevik.voalearningenglish.model;

import java.io.Serializable;

/**
 * A row of the legacy lesson data (LessonRepository): one listening lesson of level 1, 2 or 3,
 * with its audio file name under the asset CDN, its transcript and its local audio path ("0" not
 * downloaded, "1" download pending, else a file path). Not the enum ui.lesson.livemessage.LessonLevel.
 */
public class LessonLevel implements Serializable {
    private final int levelId;
    private final String title;
    private final String countText;
    private String listenedStatus;
    private final String audio;
    private final String transcript;
    private String audioPath;

    public LessonLevel(int levelId, String title, String countText, String listenedStatus,
                       String audio, String transcript, String audioPath) {
        this.levelId = levelId;
        this.title = title;
        this.countText = countText;
        this.listenedStatus = listenedStatus;
        this.audio = audio;
        this.transcript = transcript;
        this.audioPath = audioPath;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getTitle() {
        return title;
    }

    /** The "N lessons" label. */
    public String getCountText() {
        return countText;
    }

    /** "0" not listened; any other value listened. */
    public String getListenedStatus() {
        return listenedStatus;
    }

    public void setListenedStatus(String listenedStatus) {
        this.listenedStatus = listenedStatus;
    }

    public String getAudio() {
        return audio;
    }

    public String getTranscript() {
        return transcript;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
