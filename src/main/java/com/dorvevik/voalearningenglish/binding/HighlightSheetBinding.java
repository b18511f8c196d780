/*
 * Inflates highlight_sheet with no parent and binds four material switches and a vocabulary chip
 * group through a local require helper. The root comes back detached, and the caller must place
 * it.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

import com.dorvevik.voalearningenglish.R;

/**
 * Typed references to the views of highlight_sheet, found once when it is inflated.
 */
public final class HighlightSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial nounSwitch;

  @NonNull
  public final SwitchMaterial verbSwitch;

  @NonNull
  public final SwitchMaterial adjSwitch;

  @NonNull
  public final SwitchMaterial advSwitch;

  @NonNull
  public final ChipGroup vocabularyChipGroup;

  private HighlightSheetBinding(@NonNull View root) {
    // The root must be a LinearLayout; otherwise this cast throws before any switch is looked up.
    rootView = (LinearLayout) root;
    // Each switch must be a SwitchMaterial in the layout; a plain Switch under these ids throws
    // ClassCastException at its assignment.
    nounSwitch = require(root, R.id.noun_switch);
    verbSwitch = require(root, R.id.verb_switch);
    adjSwitch = require(root, R.id.adj_switch);
    advSwitch = require(root, R.id.adv_switch);
    vocabularyChipGroup = require(root, R.id.vocabulary_chip_group);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HighlightSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return new HighlightSheetBinding(inflater.inflate(R.layout.highlight_sheet, null, false));
  }

  private static <T extends View> T require(View root, int id) {
    T view = root.findViewById(id);
    if (view == null) {
      // Lookups run from noun_switch to vocabulary_chip_group, so this exception names the first
      // of them that the layout lacks.
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return view;
  }
}
