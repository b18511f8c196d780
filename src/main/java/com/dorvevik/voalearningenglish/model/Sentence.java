package com.dorvevik.voalearningenglish.model;

/**
 * Captions joined into one sentence; times in milliseconds from the start of the talk.
 */
public class Sentence {

    private final String text;
    private final long startTime;
    private final long endTime;

    public Sentence(String text, long startTime, long endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
