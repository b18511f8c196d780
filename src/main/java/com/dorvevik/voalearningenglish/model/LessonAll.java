package com.dorvevik.voalearningenglish.model;

/**
 * A row of the legacy "all listening" lessons (LessonRepository): the audio's full URL, the
 * transcript, the favorite flag (0/1) and the local audio path ("0" not downloaded, "1" pending,
 * else a file path).
 */
public class LessonAll {
    private final int id;
    private final String title;
    private final String audio;
    private final String transcript;
    private final int favorite;
    private String audioPath;

    public LessonAll(int id, String title, String audio, String transcript, int favorite, String audioPath) {
        this.id = id;
        this.title = title;
        this.audio = audio;
        this.transcript = transcript;
        this.favorite = favorite;
        this.audioPath = audioPath;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAudio() {
        return audio;
    }

    public String getTranscript() {
        return transcript;
    }

    public int getFavorite() {
        return favorite;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
