/*
 * Wraps the root of the auth_ui_layout layout, which must be a CoordinatorLayout, as a typed
 * handle. No child views are looked up, so getRoot is the binding's only access point. Both
 * inflate overloads end in bind, which rejects a null view and casts it.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dorvevik.voalearningenglish.R;

public final class AuthUiLayoutBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private AuthUiLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout viewRoot) {
    this.rootView = rootView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthUiLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthUiLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params without adding the view.
    // Attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.auth_ui_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthUiLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CoordinatorLayout viewRoot = (CoordinatorLayout) rootView;

    return new AuthUiLayoutBinding((CoordinatorLayout) rootView, viewRoot);
  }
}
