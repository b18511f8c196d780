/*
 * Inflates fragment_multiple_choice and binds the word and translation texts, the grid of choices
 * and two avatars. Each view is found in the constructor through ViewCompat.requireViewById, which
 * throws on the first absent id rather than leaving a field null.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dorvevik.voalearningenglish.R;

/**
 * Typed references for fragment_multiple_choice. A view missing from the layout fails here, with its id.
 */
public final class FragmentMultipleChoiceBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wordText;

  @NonNull
  public final TextView translationText;

  @NonNull
  public final GridLayout choiceGrid;

  @NonNull
  public final ImageView manAvatar;

  @NonNull
  public final ImageView womanAvatar;

  private FragmentMultipleChoiceBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    wordText = ViewCompat.requireViewById(rootView, R.id.word_text);
    translationText = ViewCompat.requireViewById(rootView, R.id.translation_text);
    // choiceGrid is the framework android.widget.GridLayout, not the AndroidX one, so the layout
    // must declare that class under choice_grid or this assignment throws ClassCastException.
    choiceGrid = ViewCompat.requireViewById(rootView, R.id.choice_grid);
    manAvatar = ViewCompat.requireViewById(rootView, R.id.man_avatar);
    womanAvatar = ViewCompat.requireViewById(rootView, R.id.woman_avatar);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false here, so the parent only supplies layout params; attachToParent true then
    // adds the root to parent, which must not be null.
    View root = inflater.inflate(R.layout.fragment_multiple_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentMultipleChoiceBinding((LinearLayout) root);
  }
}
