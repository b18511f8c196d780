package com.dorvevik.voalearningenglish.activity;

import androidx.fragment.app.Fragment;

import com.dorvevik.voalearningenglish.fragment.DownloadsFragment;
import com.dorvevik.voalearningenglish.model.MediaType;

/**
 * Downloads: the history pager over DownloadsFragment pages, for the VOA audios and the TED talks
 * kept for offline use.
 */
public class WatchDownloadActivity extends WatchHistoryActivity {

    @Override
    protected MediaType[] mediaTypes() {
        return new MediaType[]{MediaType.VOA_AUDIO, MediaType.TED_VIDEO};
    }

    @Override
    protected Fragment createPage(MediaType type) {
        return new DownloadsFragment(type);
    }
}
