/*
 * Holds one level's title in one language and can travel inside a Parcel. Level.writeToParcel
 * writes it after a presence flag. The constructor leaves id at 0.
 */
package com.dorvevik.voalearningenglish.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A row of levels_trans: the title of one level in one language. */
public class LevelTrans implements Parcelable {
    int id;
    final int levelId;
    final String langCode;
    final String text;

    public LevelTrans(int levelId, String langCode, String text) {
        this.levelId = levelId;
        this.langCode = langCode;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    protected LevelTrans(Parcel in) {
        // Reads in the order writeToParcel writes: id, levelId, langCode, then text. Level reads
        // these fields straight after its presence flag, so the order must not change.
        id = in.readInt();
        levelId = in.readInt();
        langCode = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(levelId);
        dest.writeString(langCode);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LevelTrans> CREATOR = new Creator<LevelTrans>() {
        @Override
        public LevelTrans createFromParcel(Parcel in) {
            return new LevelTrans(in);
        }

        @Override
        public LevelTrans[] newArray(int size) {
            return new LevelTrans[size];
        }
    };
}
