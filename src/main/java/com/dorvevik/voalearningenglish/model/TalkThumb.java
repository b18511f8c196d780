/*
 * Carries one talk card's display strings (link, title, thumbnail, post date, duration, speaker)
 * plus the key of the history row it came from, and can be passed between screens as a Parcelable.
 * writeToParcel and the Parcel constructor write and read the seven strings in the same fixed
 * order, which must stay in step.
 */
package com.dorvevik.voalearningenglish.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A talk as listed on the talk list (one card of the listing page), handed to the talk screen.
 */
public class TalkThumb implements Parcelable {

    /** The talk page's address. */
    private String link;
    private String title;
    private String thumbUrl;
    private String postDate;
    private String duration;
    private String speaker;
    /** The key of the history row this thumb was made from. */
    private String objectId;

    public TalkThumb() {
    }

    /**
     * Leaves objectId null until setObjectId fills it.
     */
    public TalkThumb(String link, String title, String thumbUrl, String postDate, String duration, String speaker) {
        this.link = link;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.postDate = postDate;
        this.duration = duration;
        this.speaker = speaker;
    }

    protected TalkThumb(Parcel in) {
        // Reads in exactly the order writeToParcel writes. Swapping two lines would silently put,
        // say, the title into link.
        link = in.readString();
        title = in.readString();
        thumbUrl = in.readString();
        postDate = in.readString();
        duration = in.readString();
        speaker = in.readString();
        objectId = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild a TalkThumb from a Parcel.
     */
    public static final Creator<TalkThumb> CREATOR = new Creator<TalkThumb>() {
        @Override
        public TalkThumb createFromParcel(Parcel in) {
            return new TalkThumb(in);
        }

        @Override
        public TalkThumb[] newArray(int size) {
            return new TalkThumb[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(title);
        dest.writeString(thumbUrl);
        dest.writeString(postDate);
        dest.writeString(duration);
        dest.writeString(speaker);
        dest.writeString(objectId);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getDuration() {
        return duration;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
