package com.dorvevik.voalearningenglish.activity;

import androidx.fragment.app.Fragment;

import com.dorvevik.voalearningenglish.fragment.DownloadsFragment;
import com.dorvevik.voalearningenglish.model.MediaType;

/**
 * Downloads: the history pager over DownloadsFragment pages. Only VOA audio is downloaded for
 * offline use.
 */
public class WatchDownloadActivity extends WatchHistoryActivity {

    @Override
    protected MediaType[] mediaTypes() {
        return new MediaType[]{MediaType.VOA_AUDIO};
    }

    @Override
    protected Fragment createPage(MediaType type) {
        return new DownloadsFragment(type);
    }
}
