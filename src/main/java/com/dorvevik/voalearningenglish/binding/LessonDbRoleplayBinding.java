/*
 * Inflates lesson_db_roleplay and binds nine views in the constructor through
 * ViewCompat.requireViewById: an avatar, a list, four buttons, a SpeechProgressView and two plain
 * layouts. The first absent id stops construction with an exception, so every field of a binding
 * that gets built is set.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.R;

import speech.recognition.core.SpeechProgressView;

/**
 * Typed references for lesson_db_roleplay. A view missing from the layout fails here, with its id.
 */
public final class LessonDbRoleplayBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonSettings;

  @NonNull
  public final SpeechProgressView speechProgress;

  /**
   * layoutListening and layoutRetry are typed as plain View, so any view class may carry these
   * ids; the other fields need their declared classes.
   */
  @NonNull
  public final View layoutListening;

  @NonNull
  public final View layoutRetry;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final Button buttonSkip;

  private LessonDbRoleplayBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    imageAvatar = ViewCompat.requireViewById(rootView, R.id.image_avatar);
    list = ViewCompat.requireViewById(rootView, R.id.list);
    buttonBack = ViewCompat.requireViewById(rootView, R.id.button_back);
    buttonSettings = ViewCompat.requireViewById(rootView, R.id.button_settings);
    // speechProgress must be a speech.recognition.core SpeechProgressView in the layout, or this
    // assignment throws ClassCastException.
    speechProgress = ViewCompat.requireViewById(rootView, R.id.speech_progress);
    layoutListening = ViewCompat.requireViewById(rootView, R.id.layout_listening);
    layoutRetry = ViewCompat.requireViewById(rootView, R.id.layout_retry);
    buttonRetry = ViewCompat.requireViewById(rootView, R.id.button_retry);
    buttonSkip = ViewCompat.requireViewById(rootView, R.id.button_skip);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LessonDbRoleplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params at inflate time; attachToParent true adds the root
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.lesson_db_roleplay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A root that is not a LinearLayout fails this cast before any lookup runs.
    return new LessonDbRoleplayBinding((LinearLayout) root);
  }
}
