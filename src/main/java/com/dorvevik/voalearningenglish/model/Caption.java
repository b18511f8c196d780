package com.dorvevik.voalearningenglish.model;

/**
 * One subtitle line of a talk; times in milliseconds from the start of the talk.
 */
public class Caption {

    private final String text;
    private final long startTime;
    private final long duration;

    public Caption(String text, long startTime, long duration) {
        this.text = text;
        this.startTime = startTime;
        this.duration = duration;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return startTime + duration;
    }
}
