/*
 * Holds what was read about one TED talk: title, description, link, length, thumbnail, speaker
 * details and the video addresses per quality. The fields are filled one by one through setters
 * and read back through getters. It does no parsing or checking of its own. Every String field
 * stays null, and duration and introDuration stay 0, until their setter runs.
 */
package com.dorvevik.voalearningenglish.model;

/**
 * A TED talk as read from its page: texts, speaker, and the video addresses per quality.
 */
public class Talk {

    /** -1 until the page gave an id. */
    private long id = -1;
    private String title;
    private String description;
    private String link;
    /** Seconds. */
    private int duration;
    private String thumbUrl;
    /** Milliseconds of intro before the talk proper; caption times count from its end. */
    private long introDuration;
    /** The stream address (HLS or the first file). */
    private String videoUrl;
    /**
     * The per-quality addresses are independent of videoUrl and of each other. Any of them is null
     * when no address for that quality was set.
     */
    private String lowVideoUrl;
    private String mediumVideoUrl;
    private String highVideoUrl;
    private String hdVideoUrl;
    private String uhdVideoUrl;
    private String defaultVideoUrl;
    /** Set when the talk plays on YouTube instead. */
    private String youtubeCode;
    /**
     * The speaker's name is kept in two parts, and nothing here joins them.
     */
    private String firstName;
    private String lastName;
    private String speakerInfo;
    private String speakerDescription;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Seconds, so a 12 minute talk is 720.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getIntroDuration() {
        return introDuration;
    }

    /**
     * Caption times count from the end of the intro. A caption at 2000 ms with an intro of 15000
     * ms therefore falls at 17000 ms into the video.
     */
    public void setIntroDuration(long introDuration) {
        this.introDuration = introDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLowVideoUrl() {
        return lowVideoUrl;
    }

    public void setLowVideoUrl(String lowVideoUrl) {
        this.lowVideoUrl = lowVideoUrl;
    }

    public String getMediumVideoUrl() {
        return mediumVideoUrl;
    }

    public void setMediumVideoUrl(String mediumVideoUrl) {
        this.mediumVideoUrl = mediumVideoUrl;
    }

    public String getHighVideoUrl() {
        return highVideoUrl;
    }

    public void setHighVideoUrl(String highVideoUrl) {
        this.highVideoUrl = highVideoUrl;
    }

    public String getHdVideoUrl() {
        return hdVideoUrl;
    }

    public void setHdVideoUrl(String hdVideoUrl) {
        this.hdVideoUrl = hdVideoUrl;
    }

    public void setUhdVideoUrl(String uhdVideoUrl) {
        this.uhdVideoUrl = uhdVideoUrl;
    }

    public void setDefaultVideoUrl(String defaultVideoUrl) {
        this.defaultVideoUrl = defaultVideoUrl;
    }

    public String getYoutubeCode() {
        return youtubeCode;
    }

    public void setYoutubeCode(String youtubeCode) {
        this.youtubeCode = youtubeCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSpeakerInfo() {
        return speakerInfo;
    }

    public void setSpeakerInfo(String speakerInfo) {
        this.speakerInfo = speakerInfo;
    }

    public void setSpeakerDescription(String speakerDescription) {
        this.speakerDescription = speakerDescription;
    }
}
