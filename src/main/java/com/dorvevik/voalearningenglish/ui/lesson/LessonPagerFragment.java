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
import com.dorvevik.voalearningenglish.binding.FragmentLessonPagerBinding;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tabbed ViewPager2 of three LessonListFragment pages for levels 1, 2 and 3, with tab titles from
 * the audio_tab array loaded in onCreate. onCreateView inflates the binding and wires the pager
 * and tabs. onViewCreated reads the start page from the navigation arguments and jumps to it after
 * a short delay. onDestroyView clears the binding, which the delayed jump checks before it touches
 * the view.
 */
public final class LessonPagerFragment extends Fragment {

  private FragmentLessonPagerBinding binding;
  private LessonPagerAdapter pagerAdapter;
  /**
   * Set in onViewCreated; it is 0 when the navigation arguments carry no pagerPosition.
   */
  private int startPosition;
  /**
   * Needs one title per page, so at least three entries.
   */
  private String[] tabNameArray;

  private FragmentLessonPagerBinding getBinding() {
    FragmentLessonPagerBinding binding = this.binding;
    Intrinsics.checkNotNull(binding);
    return binding;
  }

  /**
   * Static and given the fragment explicitly so it can run from the delayed callback posted in
   * onViewCreated. It does nothing once onDestroyView has dropped the binding.
   */
  private static void scrollToStartPosition(LessonPagerFragment fragment) {
    if (fragment.binding == null) return;
    // The one-argument setCurrentItem scrolls smoothly, and ViewPager2 clamps an out-of-range
    // position to the valid pages.
    fragment.getBinding().viewPager.setCurrentItem(fragment.startPosition);
  }

  private void setupViewPager() {
    getBinding().tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    getBinding().tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    pagerAdapter = new LessonPagerAdapter(this);

    getBinding().viewPager.setAdapter(pagerAdapter);
    // Keeps all three level lists alive, so each one loads only once.
    getBinding().viewPager.setOffscreenPageLimit(3);
    // Tabs are the only way to change pages.
    getBinding().viewPager.setUserInputEnabled(false);
    // Tab titles are bound by position through bindTabTitle once attach() creates the tabs.
    new TabLayoutMediator(getBinding().tabLayout, getBinding().viewPager,
            (tab, position) -> bindTabTitle(LessonPagerFragment.this, tab, position)).attach();
  }

  /**
   * An array with fewer than three entries throws ArrayIndexOutOfBoundsException for the last tab.
   */
  private static final void bindTabTitle(LessonPagerFragment fragment, TabLayout.Tab tab, int position) {
    Intrinsics.checkNotNullParameter(fragment, "fragment");
    Intrinsics.checkNotNullParameter(tab, "tab");
    String[] strArr = fragment.tabNameArray;
    if (strArr != null) {
      tab.setText(strArr[position]);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("tabNameArray");
      throw null;
    }
  }

  @Override
  public void onViewCreated(
      View view,
      Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    // requireArguments throws if no arguments were set; a bundle without pagerPosition gives 0.
    startPosition = LessonPagerFragmentArgs.fromBundle(requireArguments()).getPagerPosition();
    // The jump is posted with a 150 ms delay, so it runs after this method returns and the pager
    // has had time to lay out its adapter.
    getBinding().viewPager.postDelayed(() -> scrollToStartPosition(LessonPagerFragment.this),
            150);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String[] stringArray = getResources().getStringArray(R.array.audio_tab);
    Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray(R.array.audio_tab)");
    tabNameArray = stringArray;
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    binding = FragmentLessonPagerBinding.inflate(inflater, container, false);
    LinearLayout root = getBinding().getRoot();
    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
    setupViewPager();
    return root;
  }

  public void onDestroyView() {

    super.onDestroyView();
    // Cleared so that scrollToStartPosition and getBinding see that the view is gone.
    binding = null;
  }

  /**
   * Each page is a LessonListFragment created once through the factory with its level argument.
   */
  public static final class LessonPagerAdapter extends FragmentStateAdapter {

    private LessonListFragment firstFragment;
    private LessonListFragment secondFragment;
    private LessonListFragment thirdFragment;

    public LessonPagerAdapter(Fragment fragment) {

      super(fragment);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      LessonListFragment.LessonListFragmentFactory companion = LessonListFragment.companion;
      firstFragment = companion.createWithLevel(1);
      secondFragment = companion.createWithLevel(2);
      thirdFragment = companion.createWithLevel(3);
    }

    @Override
    public Fragment createFragment(int i) {
      // The page index maps to level index plus one; for example, 1 gives level 2, and any index
      // past 2 falls back to the level-1 list.
      if (i == 0) {
        return firstFragment;
      } else if (i != 1) {
        return i != 2 ? firstFragment : thirdFragment;
      } else {
        return secondFragment;
      }
    }

    public int getItemCount() {
      // Three pages, matching the three level fragments and the tab titles.
      return 3;
    }
  }
}
