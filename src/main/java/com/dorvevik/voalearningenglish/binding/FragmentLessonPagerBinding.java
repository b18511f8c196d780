/*
 * Inflates fragment_lesson_pager and binds its tab strip and ViewPager2, looked up in the
 * constructor by tab_layout and then view_pager.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvevik.voalearningenglish.R;

import com.google.android.material.tabs.TabLayout;

/**
 * Typed references for fragment_lesson_pager. A view missing from the layout fails here, with its id.
 */
public final class FragmentLessonPagerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentLessonPagerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // requireViewById throws rather than returning null, so the @NonNull fields hold for every
    // binding that gets built; a view of the wrong class throws ClassCastException here.
    tabLayout = ViewCompat.requireViewById(rootView, R.id.tab_layout);
    viewPager = ViewCompat.requireViewById(rootView, R.id.view_pager);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLessonPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lesson_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root must be a LinearLayout, and this cast runs before either lookup; when
    // attachToParent is true, the root is already in parent by the time the binding is built.
    return new FragmentLessonPagerBinding((LinearLayout) root);
  }
}
