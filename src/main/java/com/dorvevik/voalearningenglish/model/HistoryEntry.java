package com.dorvevik.voalearningenglish.model;

/**
 * A row of watch_history: a talk, video or audio the user opened. rt_id, the primary key, holds
 * the item's database key (for TED talks the link), and url its ObjectId (again the link for
 * TED), which is what favorites are matched by.
 */
public class HistoryEntry {
    /** Column type: a {@link MediaType} value. */
    final int type;
    /** Column open_time, in milliseconds. */
    final long openTime;
    final String title;
    final String desc;
    final String rtId;
    final String url;
    final String imageUrl;
    final String metadataJSON;

    /** The arguments follow the table's columns. */
    public HistoryEntry(int type, long openTime, String title, String desc, String rtId, String url,
            String imageUrl, String metadataJSON) {
        this.type = type;
        this.openTime = openTime;
        this.title = title;
        this.desc = desc;
        this.rtId = rtId;
        this.url = url;
        this.imageUrl = imageUrl;
        this.metadataJSON = metadataJSON;
    }

    public String getTitle() {
        return title;
    }

    public long getDate() {
        return openTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMediaType() {
        return type;
    }

    public String getKey() {
        return rtId;
    }

    public String getObjectId() {
        return url;
    }

    /** The talk's link, for TED rows. */
    public String getLink() {
        return rtId;
    }
}
