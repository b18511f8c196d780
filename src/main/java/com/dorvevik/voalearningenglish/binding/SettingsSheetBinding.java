/*
 * Binds the settings_sheet layout. inflate creates the detached view tree, and the constructor
 * resolves the two sliders, the chip group, the switch and the two buttons through require. Each
 * field is fetched once and is never null afterwards.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import com.dorvevik.voalearningenglish.R;

/**
 * Typed references to the views of settings_sheet, found once when it is inflated.
 */
public final class SettingsSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Slider speedSlider;

  @NonNull
  public final Slider textSizeSlider;

  @NonNull
  public final ChipGroup themesChipGroup;

  @NonNull
  public final SwitchMaterial autoPlaySwitch;

  @NonNull
  public final Button downloadBt;

  @NonNull
  public final Button deleteBt;

  private SettingsSheetBinding(@NonNull View root) {
    // The layout's root must be a LinearLayout; any other root type throws ClassCastException
    // here.
    rootView = (LinearLayout) root;
    speedSlider = require(root, R.id.speed_slider);
    textSizeSlider = require(root, R.id.text_size_slider);
    themesChipGroup = require(root, R.id.themes_chip_group);
    autoPlaySwitch = require(root, R.id.auto_play_switch);
    downloadBt = require(root, R.id.download_bt);
    deleteBt = require(root, R.id.delete_bt);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return new SettingsSheetBinding(inflater.inflate(R.layout.settings_sheet, null, false));
  }

  /**
   * T is inferred from the field being assigned, so a view of another class fails with
   * ClassCastException at that assignment. An absent id throws NullPointerException naming the
   * resource in getResourceName's package:type/entry form, for example ending in id/speed_slider.
   */
  private static <T extends View> T require(View root, int id) {
    T view = root.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return view;
  }
}
