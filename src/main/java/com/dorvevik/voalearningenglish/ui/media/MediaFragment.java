/*
 * Shows four pages in a ViewPager2 under a tab strip. The first page is a VOAPreviewFragment whose
 * arguments give category 0 and clear the video flag, and the other three are lesson list
 * fragments. Tab titles come from a string array read in onCreate, which runs before onCreateView
 * builds the pager, so the mediator can label each page by its position. The view binding exists
 * only between onCreateView and onDestroyView, and setupViewPager runs inside that window.
 */
package com.dorvevik.voalearningenglish.ui.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.binding.FragmentMediaBinding;
import com.dorvevik.voalearningenglish.fragment.AdvancedLessonsFragment;
import com.dorvevik.voalearningenglish.fragment.BeginnerFragment;
import com.dorvevik.voalearningenglish.fragment.EasyLessonsFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class MediaFragment extends Fragment
{
	private String[]								tabNameArray;

	public static final class TabPagerAdapter extends FragmentStateAdapter
	{
		public TabPagerAdapter(Fragment fragment)
		{
			super(fragment);
		}

		@Override
		public int getItemCount()
		{
			// The page count is fixed. The mediator reads tabNameArray at positions 0 to 3, so the
			// main_media_tab array needs at least four entries.
			return 4;
		}

		@Override
		public Fragment createFragment(int position)
		{
			// A preview fragment is built on every call, but it is returned only for position 0
			// and for any position outside 0 to 3.
			Fragment	previewFragment	= new VOAPreviewFragment();
			Bundle	bundle			= new Bundle();

			bundle.putInt("cateNum", 0);
			bundle.putBoolean("isVideo", false);
			previewFragment.setArguments(bundle);

			switch(position)
			{
				case 0:
					return previewFragment;
				case 1:
					return new EasyLessonsFragment();
				case 2:
					return new BeginnerFragment();
				case 3:
					return new AdvancedLessonsFragment();
				default:
					return previewFragment;
			}
		}
	}

	private TabPagerAdapter	pagerAdapter;

	// This property is only valid between onCreateView and onDestroyView.
	private FragmentMediaBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		tabNameArray = getResources().getStringArray(R.array.main_media_tab);
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		binding = FragmentMediaBinding.inflate(inflater, container, false);
		LinearLayout		root			= binding.getRoot();

		setupViewPager();

		return root;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cleared because the fragment can outlive its view, and it should not keep the destroyed
		// layout reachable.
		binding = null;
	}

	private void setupViewPager()
	{
		binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// Built on this fragment, so the pages belong to its child fragment manager and
		// lifecycle, not to the activity's.
		pagerAdapter = new TabPagerAdapter(this);
		binding.viewPager.setAdapter(pagerAdapter);
		new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) ->
		 {
			 	tab.setText(tabNameArray[position]);
		 	}).attach();
	}
}
