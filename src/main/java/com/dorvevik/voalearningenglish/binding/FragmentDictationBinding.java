/*
 * Inflates fragment_dictation and fills nine final view fields in the constructor through
 * ViewCompat.requireViewById. That call throws rather than returning null, so a binding that gets
 * built never holds a null field. Lookups run in field order and stop at the first absent id.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dorvevik.voalearningenglish.R;

import com.google.android.material.chip.ChipGroup;

/**
 * Typed references for fragment_dictation. A view missing from the layout fails here, with its id.
 */
public final class FragmentDictationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText answerInput;

  @NonNull
  public final View chipContainer;

  @NonNull
  public final ChipGroup choiceChipGroup;

  @NonNull
  public final ChipGroup answerChipGroup;

  @NonNull
  public final Button checkButton;

  @NonNull
  public final ImageView manAvatar;

  @NonNull
  public final ImageView womanAvatar;

  @NonNull
  public final Button playButton;

  @NonNull
  public final Button playSlowButton;

  private FragmentDictationBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    answerInput = ViewCompat.requireViewById(rootView, R.id.answer_input);
    // chipContainer is typed as plain View, so any view class may carry this id; the two chip
    // groups below must be material ChipGroups, or their assignments throw ClassCastException.
    chipContainer = ViewCompat.requireViewById(rootView, R.id.chip_container);
    choiceChipGroup = ViewCompat.requireViewById(rootView, R.id.choice_chip_group);
    answerChipGroup = ViewCompat.requireViewById(rootView, R.id.answer_chip_group);
    checkButton = ViewCompat.requireViewById(rootView, R.id.check_button);
    manAvatar = ViewCompat.requireViewById(rootView, R.id.man_avatar);
    womanAvatar = ViewCompat.requireViewById(rootView, R.id.woman_avatar);
    playButton = ViewCompat.requireViewById(rootView, R.id.play_button);
    playSlowButton = ViewCompat.requireViewById(rootView, R.id.play_slow_button);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDictationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false at inflate time, so the parent only supplies layout params; the next step
    // attaches by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dictation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A root that is not a LinearLayout fails this cast before any lookup runs.
    return new FragmentDictationBinding((LinearLayout) root);
  }
}
