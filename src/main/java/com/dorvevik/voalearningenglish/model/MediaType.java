package com.dorvevik.voalearningenglish.model;

/**
 * Kind of media a history or download row describes. The value is what the {@code type} column of
 * watch_history and watch_downloaded stores, so the numbers must never change.
 */
public enum MediaType {
    VOA_AUDIO(0),
    VOA_VIDEO(1),
    TED_VIDEO(2);

    private final int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
