/*
 * Wraps the inflated roleplay_settings layout. inflate builds the view tree without a parent, and
 * the private constructor looks up the ten child views once. Callers then read the interval labels
 * and seek bar, the four radio buttons and the two buttons as final fields, and attach getRoot()
 * wherever the settings are shown.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.dorvevik.voalearningenglish.R;

/**
 * Typed references for roleplay_settings. A view missing from the layout fails here, with its id.
 */
public final class RoleplaySettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textInterval;

  @NonNull
  public final TextView textMinInterval;

  @NonNull
  public final TextView textMaxInterval;

  @NonNull
  public final SeekBar seekBarInterval;

  @NonNull
  public final RadioButton radioFemale;

  @NonNull
  public final RadioButton radioMale;

  @NonNull
  public final RadioButton radioUs;

  @NonNull
  public final RadioButton radioUk;

  @NonNull
  public final Button buttonApply;

  @NonNull
  public final Button buttonCancel;

  /**
   * Every lookup runs here, before the binding is returned, so a caller holding a binding never
   * meets a missing view. The rootView field keeps the same instance that getRoot() hands back.
   */
  private RoleplaySettingsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    textInterval = ViewCompat.requireViewById(rootView, R.id.text_interval);
    textMinInterval = ViewCompat.requireViewById(rootView, R.id.text_min_interval);
    textMaxInterval = ViewCompat.requireViewById(rootView, R.id.text_max_interval);
    seekBarInterval = ViewCompat.requireViewById(rootView, R.id.seek_bar_interval);
    radioFemale = ViewCompat.requireViewById(rootView, R.id.radio_female);
    radioMale = ViewCompat.requireViewById(rootView, R.id.radio_male);
    radioUs = ViewCompat.requireViewById(rootView, R.id.radio_us);
    radioUk = ViewCompat.requireViewById(rootView, R.id.radio_uk);
    buttonApply = ViewCompat.requireViewById(rootView, R.id.button_apply);
    buttonCancel = ViewCompat.requireViewById(rootView, R.id.button_cancel);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoleplaySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root gets no layout parameters from a container and is not
    // attached to one. The cast requires the layout's root element to be a LinearLayout; otherwise
    // inflate throws ClassCastException.
    return new RoleplaySettingsBinding((LinearLayout) inflater.inflate(R.layout.roleplay_settings, null, false));
  }
}
