package com.dorvevik.voalearningenglish.model;

/**
 * A talk on YouTube, from the fixed list in resources.
 */
public class YoutubeVideo {

    private final String title;
    private final String id;

    public YoutubeVideo(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    /** YouTube's medium-size still of the video. */
    public String getThumbUrl() {
        return "https://img.youtube.com/vi/" + id + "/mqdefault.jpg";
    }
}
