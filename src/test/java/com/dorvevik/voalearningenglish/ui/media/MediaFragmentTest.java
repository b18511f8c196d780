package com.dorvevik.voalearningenglish.ui.media;

import static com.dorvevik.voalearningenglish.fragment.TedListeningFragmentTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvevik.voalearningenglish.MainBottomNaviActivity;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.fragment.AdvancedLessonsFragment;
import com.dorvevik.voalearningenglish.fragment.EasyLessonsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest {

    @Test
    public void mediaTabHoldsThePreviewAndTheThreeLessonLists() throws Exception {
        localserver.LocalServers.start();
        FragmentActivity activity = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_media);
        FragmentManager fragments = activity.getSupportFragmentManager();
        idleUntil(() -> fragments.findFragmentByTag("f0") != null);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] names = activity.getResources().getStringArray(R.array.main_media_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals(names[3], tabs.getTabAt(3).getText().toString());

        // Page 0 lists every program's audios (cateNum 0).
        VOAPreviewFragment preview = (VOAPreviewFragment) fragments.findFragmentByTag("f0");
        RecyclerView previewList = preview.requireView().findViewById(R.id.recycler_view);
        idleUntil(() -> previewList.getAdapter().getItemCount() > 0);

        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(1, false);
        idleUntil(() -> fragments.findFragmentByTag("f1") != null);
        assertTrue(fragments.findFragmentByTag("f1") instanceof EasyLessonsFragment);
        RecyclerView easy = fragments.findFragmentByTag("f1").requireView().findViewById(R.id.recycler_view);
        idleUntil(() -> easy.getAdapter() != null && easy.getAdapter().getItemCount() > 0);
        pager.setCurrentItem(3, false);
        idleUntil(() -> fragments.findFragmentByTag("f3") instanceof AdvancedLessonsFragment);
    }
}
