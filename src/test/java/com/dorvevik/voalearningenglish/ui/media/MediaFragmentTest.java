/*
 * A Robolectric test of the media tab in the bottom navigation. It waits through idleUntil for the
 * tab's fragment and its ViewPager2 pages, looked up by their "f" + position tags in the tab's
 * child fragment manager. It checks the tab labels and that the preview and lesson lists fill, and
 * that a page the pager dropped comes back as a new instance. It also checks that leaving for Home
 * and returning rebuilds the tab while the activity's own fragment manager holds no page. media()
 * resolves the current destination through the nav host's primary navigation fragment.
 */
package com.dorvevik.voalearningenglish.ui.media;

import static com.dorvevik.voalearningenglish.fragment.TedListeningFragmentTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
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
        // The servers start before the activity so the first list loads go to them.
        localserver.LocalServers.start();
        FragmentActivity activity = Robolectric.buildActivity(MainBottomNaviActivity.class).setup().get();
        BottomNavigationView navView = activity.findViewById(R.id.nav_view);
        // Selecting the menu item navigates, but the new destination only appears after the looper
        // runs, which is why the next line waits.
        navView.setSelectedItemId(R.id.navigation_media);
        // The pages belong to the media fragment, not to the activity.
        idleUntil(() -> media(activity) instanceof MediaFragment);
        FragmentManager fragments = media(activity).getChildFragmentManager();
        // FragmentStateAdapter tags each page "f" plus its item id, so "f0" is the preview page.
        idleUntil(() -> fragments.findFragmentByTag("f0") != null);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] names = activity.getResources().getStringArray(R.array.main_media_tab);
        assertEquals(4, tabs.getTabCount());
        // Only the last of the four labels is compared with the string array.
        assertEquals(names[3], tabs.getTabAt(3).getText().toString());

        // Page 0 lists every program's audios (cateNum 0).
        VOAPreviewFragment preview = (VOAPreviewFragment) fragments.findFragmentByTag("f0");
        RecyclerView previewList = preview.requireView().findViewById(R.id.recycler_view);
        idleUntil(() -> previewList.getAdapter().getItemCount() > 0);

        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // Passing false skips the scroll animation, so the page changes without extra looper time.
        pager.setCurrentItem(1, false);
        idleUntil(() -> fragments.findFragmentByTag("f1") != null);
        assertTrue(fragments.findFragmentByTag("f1") instanceof EasyLessonsFragment);
        // The first easy-lessons instance is kept so it can be compared after the page is rebuilt.
        Fragment firstEasy = fragments.findFragmentByTag("f1");
        RecyclerView easy = fragments.findFragmentByTag("f1").requireView().findViewById(R.id.recycler_view);
        // The adapter may still be null while the page sets itself up, so it is checked before its
        // count is read.
        idleUntil(() -> easy.getAdapter() != null && easy.getAdapter().getItemCount() > 0);
        pager.setCurrentItem(3, false);
        idleUntil(() -> fragments.findFragmentByTag("f3") instanceof AdvancedLessonsFragment);

        // A page the pager dropped (by way of pages 0 and 2) is built anew when shown again.
        pager.setCurrentItem(0, false);
        // A ViewPager2's first child is its inner RecyclerView; waiting for position 0 to be bound
        // makes sure page 0 is laid out before the jump to page 2.
        idleUntil(() -> ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0) != null);
        pager.setCurrentItem(2, false);
        // The test expects that showing page 2 after page 0 removes page 1 from the child manager.
        idleUntil(() -> fragments.findFragmentByTag("f1") == null);
        pager.setCurrentItem(1, false);
        idleUntil(() -> fragments.findFragmentByTag("f1") != null);
        // assertNotSame proves page 1 was created again rather than reused.
        assertNotSame(firstEasy, fragments.findFragmentByTag("f1"));

        // Back from Home, the tab is built again with its own pages and the activity holds none.
        Fragment first = media(activity);
        navView.setSelectedItemId(R.id.navigation_home);
        navView.setSelectedItemId(R.id.navigation_media);
        // The wait needs a new instance that also has its view and its own "f0" page, not just any
        // MediaFragment.
        idleUntil(() -> media(activity) instanceof MediaFragment && media(activity) != first
                && media(activity).getView() != null && media(activity).getChildFragmentManager().findFragmentByTag("f0") != null);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof VOAPreviewFragment));
    }

    private static Fragment media(FragmentActivity activity) {
        // Returns null while navigation is still pending, which the instanceof checks in the waits
        // allow for.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_bottom_navi)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
