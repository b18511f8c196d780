package com.dorvevik.voalearningenglish.ui.media;

import com.google.firebase.database.DataSnapshot;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A Kotlin Function1 of arity 1, matching super(1), that applies a favorite snapshot to the
 * player.
 */
final class FavoriteStateListener extends Lambda implements Function1 {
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
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object p1) {
        // The argument must be a DataSnapshot, or the cast throws.
        onFavoriteSnapshot((DataSnapshot)p1);
        return Unit.INSTANCE;
    }
}
