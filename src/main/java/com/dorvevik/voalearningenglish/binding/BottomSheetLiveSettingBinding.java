/*
 * Gives typed, non-null access to the views of the fragment_bottom_sheet_live_setting layout under
 * a MaterialCardView root. These are two seek bars with their min and max labels and captions, the
 * uk and us chips, and save and cancel buttons. Both inflate overloads funnel into bind. bind
 * looks up every required id under the root and either builds the binding in one constructor call
 * or throws, naming the first absent view. The fields are final and set once, so a binding stays
 * tied to the view tree it was made from.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.dorvevik.voalearningenglish.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

public final class BottomSheetLiveSettingBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatButton cancelBt;

  @NonNull
  public final SeekBar progressInterval;

  @NonNull
  public final TextView progressIntervalMax;

  @NonNull
  public final TextView progressIntervalMin;

  @NonNull
  public final SeekBar progressVoiceSpeech;

  @NonNull
  public final TextView progressVoiceSpeechMax;

  @NonNull
  public final TextView progressVoiceSpeechMin;

  @NonNull
  public final AppCompatButton saveBt;

  @NonNull
  public final TextView timeIntervalText;

  @NonNull
  public final Chip ukChip;

  @NonNull
  public final Chip usChip;

  @NonNull
  public final TextView voiceSpeechText;

  private BottomSheetLiveSettingBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatButton cancelBt, @NonNull Chip chip, @NonNull SeekBar progressInterval,
      @NonNull TextView progressIntervalMax, @NonNull TextView progressIntervalMin,
      @NonNull SeekBar progressVoiceSpeech, @NonNull TextView progressVoiceSpeechMax,
      @NonNull TextView progressVoiceSpeechMin, @NonNull AppCompatButton saveBt,
      @NonNull TextView timeIntervalText, @NonNull Chip ukChip, @NonNull Chip usChip,
      @NonNull TextView voiceSpeechText) {
    this.rootView = rootView;
    this.cancelBt = cancelBt;
    this.progressInterval = progressInterval;
    this.progressIntervalMax = progressIntervalMax;
    this.progressIntervalMin = progressIntervalMin;
    this.progressVoiceSpeech = progressVoiceSpeech;
    this.progressVoiceSpeechMax = progressVoiceSpeechMax;
    this.progressVoiceSpeechMin = progressVoiceSpeechMin;
    this.saveBt = saveBt;
    this.timeIntervalText = timeIntervalText;
    this.ukChip = ukChip;
    this.usChip = usChip;
    this.voiceSpeechText = voiceSpeechText;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLiveSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are generated for the root and it stays detached; the
    // caller adds it wherever needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLiveSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent to build the root's layout params but
    // keeps the view detached. Attaching is done by hand below, so bind always receives the
    // inflated root itself, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_live_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLiveSettingBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup came back null, and the message below can name it.
    int id;
    // Each lookup follows the same pattern: store the id, search the root's subtree, and break out
    // of the block on null. The order of these checks decides which view is reported when several
    // are absent.
    missingId: {
      id = R.id.cancel_bt;
      AppCompatButton cancelBt = rootView.findViewById(id);
      if (cancelBt == null) {
        break missingId;
      }

      // normal_chip has to be present for the bind to succeed, just like the views kept in fields.
      id = R.id.normal_chip;
      Chip chip = rootView.findViewById(id);
      if (chip == null) {
        break missingId;
      }

      id = R.id.progressInterval;
      SeekBar progressInterval = rootView.findViewById(id);
      if (progressInterval == null) {
        break missingId;
      }

      id = R.id.progressIntervalMax;
      TextView progressIntervalMax = rootView.findViewById(id);
      if (progressIntervalMax == null) {
        break missingId;
      }

      id = R.id.progressIntervalMin;
      TextView progressIntervalMin = rootView.findViewById(id);
      if (progressIntervalMin == null) {
        break missingId;
      }

      id = R.id.progressVoiceSpeech;
      SeekBar progressVoiceSpeech = rootView.findViewById(id);
      if (progressVoiceSpeech == null) {
        break missingId;
      }

      id = R.id.progressVoiceSpeechMax;
      TextView progressVoiceSpeechMax = rootView.findViewById(id);
      if (progressVoiceSpeechMax == null) {
        break missingId;
      }

      id = R.id.progressVoiceSpeechMin;
      TextView progressVoiceSpeechMin = rootView.findViewById(id);
      if (progressVoiceSpeechMin == null) {
        break missingId;
      }

      id = R.id.save_bt;
      AppCompatButton saveBt = rootView.findViewById(id);
      if (saveBt == null) {
        break missingId;
      }

      id = R.id.timeIntervalText;
      TextView timeIntervalText = rootView.findViewById(id);
      if (timeIntervalText == null) {
        break missingId;
      }

      id = R.id.uk_chip;
      Chip ukChip = rootView.findViewById(id);
      if (ukChip == null) {
        break missingId;
      }

      id = R.id.us_chip;
      Chip usChip = rootView.findViewById(id);
      if (usChip == null) {
        break missingId;
      }

      id = R.id.voiceSpeechText;
      TextView voiceSpeechText = rootView.findViewById(id);
      if (voiceSpeechText == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a MaterialCardView; binding any other view type
      // fails here with a ClassCastException even if every id was found.
      return new BottomSheetLiveSettingBinding((MaterialCardView) rootView, cancelBt, chip,
          progressInterval, progressIntervalMax, progressIntervalMin, progressVoiceSpeech,
          progressVoiceSpeechMax, progressVoiceSpeechMin, saveBt, timeIntervalText, ukChip, usChip,
          voiceSpeechText);
    }
    // Reached only through a break. For example, if save_bt were missing, id would hold
    // R.id.save_bt and getResourceName would return its full name in package:id/save_bt form. The
    // message would then end with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
