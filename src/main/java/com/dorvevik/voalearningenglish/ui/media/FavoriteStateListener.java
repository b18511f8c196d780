package com.dorvevik.voalearningenglish.ui.media;

import com.google.firebase.database.DataSnapshot;

/**
 * Applies a favorite snapshot to the player.
 */
final class FavoriteStateListener {
    final PlayerActivity activity;

    public final void onFavoriteSnapshot(DataSnapshot data) {
        // Only ever sets checked to true. A missing or false value leaves the toggle as it is.
        if (data.exists()) {
            Boolean isFavorite = data.getValue(Boolean.TYPE);
            if (Boolean.TRUE.equals(isFavorite)) {
                // The toggle's listener is set aside meanwhile, so showing the state counts no like.
                activity.getBinding().favoriteToggle.setOnCheckedChangeListener(null);
                activity.getBinding().favoriteToggle.setChecked(true);
                activity.getBinding().favoriteToggle.setOnCheckedChangeListener(activity.favoriteListener);
            }

        }
    }

    FavoriteStateListener(PlayerActivity activity) {
        this.activity = activity;
    }
}
