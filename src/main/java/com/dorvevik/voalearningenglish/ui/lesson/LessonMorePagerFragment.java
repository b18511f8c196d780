/*
 * Shows three lesson pages (easy, beginner and advanced) in a ViewPager2 with a scrollable tab
 * row. Tab titles come from the more_audio_tab array, loaded in onCreate before onCreateView
 * builds the pager, because the tab mediator reads them when it attaches. Swiping is off, so pages
 * change only through the tabs, and the binding is dropped when the view is destroyed.
 */
package com.dorvevik.voalearningenglish.ui.lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.binding.FragmentLessonMorePagerBinding;
import com.dorvevik.voalearningenglish.fragment.AdvancedLessonsFragment;
import com.dorvevik.voalearningenglish.fragment.BeginnerFragment;
import com.dorvevik.voalearningenglish.fragment.EasyLessonsFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

public final class LessonMorePagerFragment extends Fragment {

  private FragmentLessonMorePagerBinding binding;
  private LessonMorePagerAdapter pagerAdapter;
  /**
   * Must hold at least three entries, one per page.
   */
  private String[] tabNameArray;

  private FragmentLessonMorePagerBinding getBinding() {
    FragmentLessonMorePagerBinding fragmentLessonMorePagerBinding = this.binding;
    Intrinsics.checkNotNull(fragmentLessonMorePagerBinding);
    return fragmentLessonMorePagerBinding;
  }

  /**
   * Needs the binding and tabNameArray, so it runs from onCreateView after inflation.
   */
  private void setupViewPager() {
    getBinding().tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    getBinding().tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    pagerAdapter = new LessonMorePagerAdapter(this);
    getBinding().viewPager.setAdapter(pagerAdapter);
    // A limit of 3 keeps all three pages alive next to the current one, so switching tabs does not
    // rebuild them.
    getBinding().viewPager.setOffscreenPageLimit(3);
    // Swiping is disabled; pages change only through tab taps or code.
    getBinding().viewPager.setUserInputEnabled(false);
    // attach() creates one tab per adapter item and keeps the selected tab and the current page in
    // step.
    new TabLayoutMediator(getBinding().tabLayout, getBinding().viewPager,
            (tab, position) -> bindTabTitle(LessonMorePagerFragment.this, tab, position)).attach();
  }

  /**
   * Called by the mediator once per page; an array with fewer than three entries throws
   * ArrayIndexOutOfBoundsException here.
   */
  private static final void bindTabTitle(LessonMorePagerFragment fragment, TabLayout.Tab tab, int position) {
    Intrinsics.checkNotNullParameter(fragment, "fragment");
    Intrinsics.checkNotNullParameter(tab, "tab");
    String[] strArr = fragment.tabNameArray;
    if (strArr != null) {
      tab.setText(strArr[position]);
    } else {
      // Reached only if tabs are built before onCreate has filled the array; the helper throws, so
      // the throw null after it never runs.
      Intrinsics.throwUninitializedPropertyAccessException("tabNameArray");
      throw null;
    }
  }

  @Override
  public void onViewCreated(
      View view,
      Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String[] stringArray = getResources().getStringArray(R.array.more_audio_tab);
    Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray(R.array.more_audio_tab)");
    tabNameArray = stringArray;
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    binding = FragmentLessonMorePagerBinding.inflate(inflater, container, false);
    LinearLayout root = getBinding().getRoot();
    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
    setupViewPager();
    return root;
  }

  /**
   * Releasing the binding stops the fragment from holding the old view tree; getBinding throws
   * until the next onCreateView.
   */
  public void onDestroyView() {
    super.onDestroyView();
    binding = null;
  }

  /**
   * Builds its three page fragments once, in the constructor, and createFragment returns those
   * same instances.
   */
  public final static class LessonMorePagerAdapter extends FragmentStateAdapter {

    private EasyLessonsFragment easyFragment;
    private BeginnerFragment beginnerFragment;
    private AdvancedLessonsFragment advancedFragment;

    public LessonMorePagerAdapter(Fragment fragment) {
      super(fragment);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      easyFragment = new EasyLessonsFragment();
      beginnerFragment = new BeginnerFragment();
      advancedFragment = new AdvancedLessonsFragment();
    }

    @Override
    public Fragment createFragment(int i) {
      // 0 gives easy, 1 beginner and 2 advanced; any other index falls back to easy, so 5 returns
      // easyFragment.
      if (i == 0) {
        return easyFragment;
      } else if (i != 1) {
        return i != 2 ? easyFragment : advancedFragment;
      } else {
        return beginnerFragment;
      }
    }

    public int getItemCount() {
      // Fixed at three, matching the three fragments and the tab titles.
      return 3;
    }
  }
}
