package com.dorvevik.voalearningenglish.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of thing: one spoken line of a lesson level, with the speaker's name and voice and the
 * lengths of its three recordings in milliseconds. Columns no screen reads (favorite, record
 * scores, notes, ...) are left out; every one of them may be NULL.
 */
public class Thing implements Parcelable {
    /** The value of {@link #getGender()} for a male voice; any other voice gives 0. */
    private static final int GENDER_MALE = 1;

    int id;
    final int levelId;
    /** Column person. */
    final String name;
    /** Column gender: "male" or "female". */
    final String role;
    /** Column content. */
    final String text;
    /** Columns duration_df, duration_us and duration_uk. */
    final int durationDefault;
    final int durationUs;
    final int durationUk;

    public Thing(int levelId, String name, String role, String text, int durationDefault,
            int durationUs, int durationUk) {
        this.levelId = levelId;
        this.name = name;
        this.role = role;
        this.text = text;
        this.durationDefault = durationDefault;
        this.durationUs = durationUs;
        this.durationUk = durationUk;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /** The line's English text (the same as {@link #getText()}). */
    public String getWord() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    /** 1 for the male voice, 0 otherwise; derived from {@link #getRole()}. */
    public int getGender() {
        return "male".equalsIgnoreCase(role) ? GENDER_MALE : 0;
    }

    /**
     * The level id: the exercises take the face at this index modulo the number of faces (six, as
     * the role play's level id % 6) and find the line's audio in this level's folder.
     */
    public int getAvatarIndex() {
        return levelId;
    }

    /** The recording files are named after the row id. */
    public int getAudioId() {
        return id;
    }

    public int getDurationDefault() {
        return durationDefault;
    }

    public int getDurationUs() {
        return durationUs;
    }

    public int getDurationUk() {
        return durationUk;
    }

    protected Thing(Parcel in) {
        id = in.readInt();
        levelId = in.readInt();
        name = in.readString();
        role = in.readString();
        text = in.readString();
        durationDefault = in.readInt();
        durationUs = in.readInt();
        durationUk = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(levelId);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeString(text);
        dest.writeInt(durationDefault);
        dest.writeInt(durationUs);
        dest.writeInt(durationUk);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Thing> CREATOR = new Creator<Thing>() {
        @Override
        public Thing createFromParcel(Parcel in) {
            return new Thing(in);
        }

        @Override
        public Thing[] newArray(int size) {
            return new Thing[size];
        }
    };
}
