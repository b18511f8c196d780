/*
 * Inflates fragment_media and binds its tab strip and ViewPager2 through a local require helper,
 * which throws a NullPointerException naming any id the layout lacks.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import com.dorvevik.voalearningenglish.R;

/**
 * Typed references to the views of fragment_media, found once when it is inflated.
 */
public final class FragmentMediaBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentMediaBinding(@NonNull View root) {
    // A root that is not a LinearLayout throws ClassCastException here, before either lookup.
    rootView = (LinearLayout) root;
    tabLayout = require(root, R.id.tab_layout);
    viewPager = require(root, R.id.view_pager);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentMediaBinding(root);
  }

  private static <T extends View> T require(View root, int id) {
    T view = root.findViewById(id);
    if (view == null) {
      // The message carries the full resource name, so a failure points at the exact missing id,
      // for example view_pager when only the tabs exist.
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
    return view;
  }
}
