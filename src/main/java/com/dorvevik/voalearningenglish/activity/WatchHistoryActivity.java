/*
 * Sets up a ViewPager2 whose pages and tab labels both come from the one array mediaTypes returns,
 * with createPage building each page's fragment. Subclasses override just these two methods to
 * reuse the pager for other lists.
 */
package com.dorvevik.voalearningenglish.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.binding.WatchHistoryBinding;
import com.dorvevik.voalearningenglish.fragment.WatchHistoryFragment;
import com.dorvevik.voalearningenglish.model.MediaType;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The viewing history: one tab and page a media type. The favorites and downloads screens are
 * the same pager over their own pages.
 */
public class WatchHistoryActivity extends AppCompatActivity {

    /** The media types that get a page, in tab order. */
    protected MediaType[] mediaTypes() {
        return new MediaType[]{MediaType.VOA_AUDIO, MediaType.VOA_VIDEO, MediaType.TED_VIDEO};
    }

    protected Fragment createPage(MediaType type) {
        return new WatchHistoryFragment(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WatchHistoryBinding binding = WatchHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Read once, so the adapter count, the pages and the tab labels all index the same array.
        MediaType[] types = mediaTypes();
        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The adapter calls this when a position is needed, and may call it again for a
                // position whose page was released.
                return createPage(types[position]);
            }

            @Override
            public int getItemCount() {
                return types.length;
            }
        });
        // Types other than VOA audio and VOA video get the talks label. attach links the tabs to
        // the pager and needs the adapter already set.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> tab.setText(
                types[position] == MediaType.VOA_AUDIO ? R.string.tab_voa_audio
                        : types[position] == MediaType.VOA_VIDEO ? R.string.tab_voa_video : R.string.tab_talks)).attach();
    }
}
