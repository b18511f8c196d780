package com.dorvevik.voalearningenglish.util;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorvevik.voalearningenglish.R;

/**
 * The talk player's toolbar: shows and hides it with the controls, and shows the chosen speed
 * and quality on their menu items.
 */
public class ToolbarController {

    private final AppCompatActivity activity;
    private final Toolbar toolbar;
    private String speedText;
    private String qualityText;

    public ToolbarController(AppCompatActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    /** Shows the speed label on the speed item, from the next menu update on. */
    public void setSpeedText(String text) {
        speedText = text;
        activity.invalidateOptionsMenu();
    }

    public void setQualityText(String text) {
        qualityText = text;
        activity.invalidateOptionsMenu();
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    /** Writes the labels set so far into the menu's speed and quality items. */
    public void updateMenu(Menu menu) {
        setTitle(menu.findItem(R.id.action_playback_speed_icon), speedText);
        setTitle(menu.findItem(R.id.action_video_quality_icon), qualityText);
    }

    private static void setTitle(MenuItem item, String text) {
        if (item != null && text != null) {
            item.setTitle(text);
        }
    }
}
