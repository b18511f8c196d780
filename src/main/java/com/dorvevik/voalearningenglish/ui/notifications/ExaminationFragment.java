/*
 * Shows a two-tab screen in which a ViewPager2 holds a video preview page and a TED listening
 * page, and a TabLayout takes its titles from the video_tab string array. onCreate loads the
 * titles. onCreateView then inflates the binding and wires the pager and tabs together, and
 * onDestroyView drops the binding.
 */
package com.dorvevik.voalearningenglish.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.binding.ExaminationBinding;
import com.dorvevik.voalearningenglish.fragment.TedListeningFragment;
import com.dorvevik.voalearningenglish.ui.media.VOAPreviewFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class ExaminationFragment extends Fragment {
    private ExaminationBinding binding;

    private String[] tabNames;
    private ExaminationPagerAdapter pagerAdapter;

    /**
     * Reads this.binding and tabNames, so both must be set before this runs. onCreateView assigns
     * binding first, and tabNames is loaded earlier in onCreate.
     */
    private void setupViewPager() {
        this.binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.pagerAdapter = new ExaminationPagerAdapter(this);
        this.binding.viewPager.setAdapter(this.pagerAdapter);
        // Two pages with a limit of 2 keeps the other page's fragment alive while the user
        // switches tabs.
        this.binding.viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = this.binding.tabLayout;
        ViewPager2 viewPager = this.binding.viewPager;
        TabLayoutMediator.TabConfigurationStrategy strategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public final void onConfigureTab(TabLayout.Tab tab, int position) {
                // tabNames needs at least two entries, because the mediator asks for one title for
                // each adapter position, 0 and 1.
                tab.setText(ExaminationFragment.this.tabNames[position]);
            }
        };
        // attach makes the selected tab and the pager position follow each other in both
        // directions.
        new TabLayoutMediator(tabLayout, viewPager, strategy).attach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tabNames = this.getResources().getStringArray(R.array.video_tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ExaminationBinding.inflate(inflater, container, false);
        this.setupViewPager();
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views after its view is gone; the next onCreateView
        // builds a new binding and adapter.
        this.binding = null;
    }

    public static final class ExaminationPagerAdapter extends FragmentStateAdapter {
        public ExaminationPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            VOAPreviewFragment f = new VOAPreviewFragment();
            Bundle b = new Bundle();
            b.putInt("cateNum", 0);
            b.putBoolean("isVideo", true);
            f.setArguments(b);
            switch (position) {
                case 1:
                    return new TedListeningFragment();
                default:
                    return f;
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages, the positions that the tab titles and createFragment serve.
            return 2;
        }
    }
}
