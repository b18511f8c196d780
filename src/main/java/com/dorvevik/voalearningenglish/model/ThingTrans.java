/*
 * Holds one translated lesson line (line id, language code, text) and can cross screens as a
 * Parcelable. The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.dorvevik.voalearningenglish.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A row of thing_trans: one lesson line translated into one language. */
public class ThingTrans implements Parcelable {
    /** 0 until stored; the insert then lets SQLite choose the id. */
    int id;
    /**
     * thingId is the value of the thing_id column, the id of the translated line.
     */
    final int thingId;
    final String langCode;
    final String text;

    public ThingTrans(int thingId, String langCode, String text) {
        this.thingId = thingId;
        this.langCode = langCode;
        this.text = text;
    }

    /** The translated text. */
    public String getTranslation() {
        return text;
    }

    protected ThingTrans(Parcel in) {
        // The id travels with the parcel, so an object read back keeps its stored id instead of
        // reverting to 0.
        id = in.readInt();
        thingId = in.readInt();
        langCode = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(thingId);
        dest.writeString(langCode);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThingTrans> CREATOR = new Creator<ThingTrans>() {
        @Override
        public ThingTrans createFromParcel(Parcel in) {
            return new ThingTrans(in);
        }

        @Override
        public ThingTrans[] newArray(int size) {
            return new ThingTrans[size];
        }
    };
}
