/*
 * Delayed step that runs after a downloaded section has been set as the player source. It sets the
 * seek bar max and the duration label from the player's duration in milliseconds. It then starts
 * playback unless this is section 0 and the guide dialog is still open, the same rule playSection
 * applies.
 */
package com.dorvevik.voalearningenglish.activity;

import com.dorvevik.voalearningenglish.util.TextFormatter;

/**
 * Job to be executed when section is ready
 */
class SectionReadyRunnable implements Runnable {
    final SectionClickListener clickListener;

    SectionReadyRunnable(SectionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.activity.progressSeekBar.setMax((int) clickListener.activity.audioPlayer.getDuration());
        clickListener.activity.durationText.setText(TextFormatter
                .formatTime(clickListener.activity.audioPlayer.getDuration()));
        if (clickListener.index == 0 && clickListener.activity.showingGuide) {
            return;
        }
        clickListener.activity.startPlayback();
    }
}
