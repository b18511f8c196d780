package com.dorvevik.voalearningenglish.model;

import android.content.Context;

import com.dorvevik.voalearningenglish.R;

/**
 * A VOA audio document (collection voa_audios_real; a download keeps it as JSON). html is the
 * transcript, whose spans "hil0", "hil1", ... start at the times in datatime (";"-separated,
 * milliseconds). The GPT and IELTS lessons are HTML, present when their flag is true.
 */
public class VOAAudio {
    public String ObjectId;
    public String title;
    public String previewImg;
    public String audio;
    public String html;
    public String datatime;
    public Boolean gptdone;
    public String gptlesson;
    public Boolean ieltsdone;
    public String ieltslesson;

    /**
     * The address the player opens: audio as it is when it is a full http(s) address, otherwise a
     * path on the media server (app setting setting_voa_media_url); null when there is none.
     */
    public String getSafeAudio(Context context) {
        if (audio == null || audio.trim().isEmpty()) {
            return null;
        }
        String path = audio.trim();
        if (path.startsWith("https://") || path.startsWith("http://")) {
            return path;
        }
        return context.getString(R.string.setting_voa_media_url) + path.replaceFirst("^/+", "");
    }
}
