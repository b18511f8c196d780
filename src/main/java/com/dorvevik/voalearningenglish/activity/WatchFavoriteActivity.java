package com.dorvevik.voalearningenglish.activity;

import androidx.fragment.app.Fragment;

import com.dorvevik.voalearningenglish.fragment.FavoritesFragment;
import com.dorvevik.voalearningenglish.model.MediaType;

/**
 * Favorites: the history pager over FavoritesFragment pages. Only VOA audio and video can be
 * liked.
 */
public class WatchFavoriteActivity extends WatchHistoryActivity {

    @Override
    protected MediaType[] mediaTypes() {
        return new MediaType[]{MediaType.VOA_AUDIO, MediaType.VOA_VIDEO};
    }

    @Override
    protected Fragment createPage(MediaType type) {
        return new FavoritesFragment(type);
    }
}
