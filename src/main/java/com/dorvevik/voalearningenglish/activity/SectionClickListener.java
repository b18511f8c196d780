/*
 * Package-private listener that the download success callback calls with a null view once a
 * section's file is stored. It sets the activity's player to that section's saved path, restores
 * the play button, and after 500 ms runs SectionReadyRunnable.
 */
package com.dorvevik.voalearningenglish.activity;

import android.view.View;

/**
 * A listener class to respond to Section click
 */
class SectionClickListener implements View.OnClickListener {
    final PracticeTestActivity activity;

    final int index;

    SectionClickListener(PracticeTestActivity activity,
                         int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The view argument is never read, which is why the callback can pass null.
        activity.setAudioSource(this.activity.sections.get(index).getLocalPath());
        activity.showPlayButton();

        // The 500 ms delay is the same one playSection uses before it reads the duration.
        this.activity.handler.postDelayed(new SectionReadyRunnable(this), 500);
    }
}
