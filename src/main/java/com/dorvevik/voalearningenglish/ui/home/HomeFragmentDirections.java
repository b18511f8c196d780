/*
 * Builds the navigation action from the home screen to the program preview. navigationToVoaPreview
 * returns a new args object whose fields start as false and 0. The caller sets them, and
 * getArguments copies them into a fresh Bundle each time it is called.
 */
package com.dorvevik.voalearningenglish.ui.home;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dorvevik.voalearningenglish.R;

/**
 * Directions from HomeFragment: the program preview with its video flag and program id.
 */
public final class HomeFragmentDirections {

    private HomeFragmentDirections() {
    }

    @NonNull
    public static PreviewNavigationArgs navigationToVoaPreview() {
        return new PreviewNavigationArgs();
    }

    public static final class PreviewNavigationArgs implements NavDirections {
        private boolean video;
        private int programId;

        public boolean isVideo() {
            return video;
        }

        public void setVideo(boolean video) {
            this.video = video;
        }

        public int getProgramId() {
            return programId;
        }

        public void setProgramId(int programId) {
            this.programId = programId;
        }

        @Override
        public int getActionId() {
            return R.id.navigation_to_voa_preview;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            // The Bundle keys differ from the field names: programId travels under "cateNum", and
            // a flag left unset is sent as false.
            bundle.putBoolean("isVideo", video);
            bundle.putInt("cateNum", programId);
            return bundle;
        }
    }
}
