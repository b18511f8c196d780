/*
 * Inflates fragment_lesson_more_pager and stores its root, tab strip and ViewPager2 in final
 * fields.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvevik.voalearningenglish.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Typed references for fragment_lesson_more_pager: the level tabs over their pager.
 */
public final class FragmentLessonMorePagerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentLessonMorePagerBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLessonMorePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attachToParent true needs a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_lesson_more_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // These ids are the camel-case tabLayout and viewPager, not the tab_layout and view_pager
    // looked up by the other pager bindings, so the layout must use exactly these spellings.
    return new FragmentLessonMorePagerBinding((LinearLayout) root,
        root.findViewById(R.id.tabLayout), root.findViewById(R.id.viewPager));
  }
}
