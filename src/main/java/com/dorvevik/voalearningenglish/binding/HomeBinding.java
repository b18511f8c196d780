/*
 * Inflates the home layout and binds three RecyclerViews of programs and three buttons into final
 * fields. inflate gives the parent to the inflater only for layout params, attaches by hand if
 * asked, and then calls bind. bind checks the six ids in a fixed order and either builds the
 * binding with all of them or throws on the first one missing. bind is public, so a view inflated
 * elsewhere can be bound the same way.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvevik.voalearningenglish.R;

/**
 * Typed references to the three program rows and the three count buttons of the home layout.
 */
public final class HomeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView beginProgramRv;

  @NonNull
  public final RecyclerView interProgramRv;

  @NonNull
  public final RecyclerView advanceProgramRv;

  @NonNull
  public final Button historyButton;

  @NonNull
  public final Button favoritesButton;

  @NonNull
  public final Button downloadsButton;

  private HomeBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView beginProgramRv,
      @NonNull RecyclerView interProgramRv, @NonNull RecyclerView advanceProgramRv,
      @NonNull Button historyButton, @NonNull Button favoritesButton,
      @NonNull Button downloadsButton) {
    this.rootView = rootView;
    this.beginProgramRv = beginProgramRv;
    this.interProgramRv = interProgramRv;
    this.advanceProgramRv = advanceProgramRv;
    this.historyButton = historyButton;
    this.favoritesButton = favoritesButton;
    this.downloadsButton = downloadsButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the parent only supplies layout params; the addView below attaches
    // when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, and a break leaves the block with it unchanged, so the code
    // after the block reports the first missing id. For example, if begin_program_rv and
    // inter_program_rv exist but advance_program_rv does not, the third lookup breaks with id
    // equal to R.id.advance_program_rv, and the three buttons are never searched.
    missingId: {
      id = R.id.begin_program_rv;
      RecyclerView beginProgramRv = rootView.findViewById(id);
      if (beginProgramRv == null) {
        break missingId;
      }

      id = R.id.inter_program_rv;
      RecyclerView interProgramRv = rootView.findViewById(id);
      if (interProgramRv == null) {
        break missingId;
      }

      id = R.id.advance_program_rv;
      RecyclerView advanceProgramRv = rootView.findViewById(id);
      if (advanceProgramRv == null) {
        break missingId;
      }

      id = R.id.history_button;
      Button historyButton = rootView.findViewById(id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.favorites_button;
      Button favoritesButton = rootView.findViewById(id);
      if (favoritesButton == null) {
        break missingId;
      }

      id = R.id.downloads_button;
      Button downloadsButton = rootView.findViewById(id);
      if (downloadsButton == null) {
        break missingId;
      }

      // This line runs only when all six lookups have succeeded; the root itself must be a
      // ConstraintLayout, or this cast throws ClassCastException.
      return new HomeBinding((ConstraintLayout) rootView, beginProgramRv, interProgramRv,
          advanceProgramRv, historyButton, favoritesButton, downloadsButton);
    }
    // getResourceName gives the full name of the failed id, so the NullPointerException message
    // names the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
