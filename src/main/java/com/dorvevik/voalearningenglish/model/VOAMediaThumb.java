package com.dorvevik.voalearningenglish.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A VOA audio or video as the lists show it and hand it to the player screens. _key is the item's
 * key in the realtime database (also its document id), ObjectId the id its full document is
 * found by.
 */
public class VOAMediaThumb implements Parcelable {
    public String _key;
    public String ObjectId;
    public String title;
    public String previewImg;

    public VOAMediaThumb() {
    }

    protected VOAMediaThumb(Parcel in) {
        _key = in.readString();
        ObjectId = in.readString();
        title = in.readString();
        previewImg = in.readString();
    }

    public static final Creator<VOAMediaThumb> CREATOR = new Creator<VOAMediaThumb>() {
        @Override
        public VOAMediaThumb createFromParcel(Parcel in) {
            return new VOAMediaThumb(in);
        }

        @Override
        public VOAMediaThumb[] newArray(int size) {
            return new VOAMediaThumb[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_key);
        dest.writeString(ObjectId);
        dest.writeString(title);
        dest.writeString(previewImg);
    }
}
