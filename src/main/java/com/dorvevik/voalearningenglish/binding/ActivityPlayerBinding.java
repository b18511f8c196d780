/*
 * Inflates activity_player with no parent and finds its ten views once, in the constructor,
 * storing them in final fields that callers read directly. Every lookup goes through require, so
 * the first id in constructor order that the layout lacks stops construction with that id's
 * resource name, and no half-filled binding is returned.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import com.dorvevik.voalearningenglish.R;

/**
 * Typed references to the views of activity_player, found once when it is inflated.
 */
public final class ActivityPlayerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ImageView fullscreenButton;

  @NonNull
  public final TextView speedButton;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final CheckBox favoriteToggle;

  @NonNull
  public final LinearLayout controlsLayout;

  private ActivityPlayerBinding(@NonNull View root) {
    // The layout's root must be a FrameLayout; any other root type throws ClassCastException here,
    // before any child is looked up.
    rootView = (FrameLayout) root;
    // require takes T from the field it fills, so a view that has this id but is of another class
    // throws ClassCastException at this assignment.
    videoView = require(root, R.id.video_view);
    seekBar = require(root, R.id.seek_bar);
    currentTimeText = require(root, R.id.current_time_text);
    durationText = require(root, R.id.duration_text);
    playPauseButton = require(root, R.id.play_pause_button);
    fullscreenButton = require(root, R.id.fullscreen_button);
    speedButton = require(root, R.id.speed_button);
    loadingView = require(root, R.id.loading_view);
    favoriteToggle = require(root, R.id.favorite_toggle);
    controlsLayout = require(root, R.id.controls_layout);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root comes back detached, and the caller must place
    // getRoot() itself.
    return new ActivityPlayerBinding(inflater.inflate(R.layout.activity_player, null, false));
  }

  private static <T extends View> T require(View root, int id) {
    T view = root.findViewById(id);
    if (view == null) {
      // getResourceName turns the int id into its full resource name, so the message says which
      // view is absent.
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return view;
  }
}
