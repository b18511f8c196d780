package com.dorvevik.voalearningenglish.model;

/**
 * A VOA video document (collection voa_videos_real). The player prefers videoMobile when it is an
 * HLS or MP4 stream, then videoUrl, then videoHq.
 */
public class VOAVideo {
    public String ObjectId;
    public String title;
    public String previewImg;
    public String videoUrl;
    public String videoMobile;
    public String videoHq;
}
