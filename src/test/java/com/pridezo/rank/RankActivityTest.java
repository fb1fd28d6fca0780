/*
 * Checks the rank screen: its tabs come from the ranks the backend returns, and each tab's page
 * fetches its scripts only when it becomes the current page or its adapter is attached. The first
 * test calls the pager adapter's instantiateItem and setPrimaryItem itself and reads the item
 * lists directly. The second starts offline and uses the refresh button to load the ranks.
 */
package com.pridezo.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pridezo.R;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.module.main.view.activity.ScreenTest;
import com.pridezo.tabs.TabItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Rank tabs from 2202/5, each tab's list loaded when the tab is first shown. The screen is not made
 * visible: a script row can't be bound (hidden string in ScriptButtonHelper.bindAddButton).
 */
public class RankActivityTest extends ScreenTest {

    private static ActivityController<RankActivity> open() {
        // Stops at resume, so the screen is never made visible.
        return Robolectric.buildActivity(RankActivity.class).create().start().resume();
    }

    private static TabLayout tabs(RankActivity activity) {
        return activity.findViewById(R.id.tablayout_rank);
    }

    @Test
    public void ranksBecomeTabsWhoseListsLoadWhenFirstShown() throws Exception {
        ActivityController<RankActivity> controller = open();
        RankActivity activity = controller.get();
        waitFor(() -> tabs(activity).getTabCount() == 2);
        assertEquals("Hot", tabs(activity).getTabAt(0).getText().toString());
        assertEquals("New", tabs(activity).getTabAt(1).getText().toString());

        // The pager populates only in a window, and a shown script row can't be bound: its adapter
        // is driven here as the pager drives it.
        ViewPager pager = activity.findViewById(R.id.vp_rank);
        PagerAdapter pages = pager.getAdapter();
        TabItemView hot = (TabItemView) pages.instantiateItem(pager, 0);
        TabItemView fresh = (TabItemView) pages.instantiateItem(pager, 1);
        // A page that has just been instantiated holds no items; loading starts only when it
        // becomes the primary page.
        assertEquals(0, hot.getAdapter().getItemCount());
        pages.setPrimaryItem(pager, 0, hot);
        waitFor(() -> !hot.getAdapter().getItems().isEmpty());
        // Making page 0 primary loads only page 0; page 1 stays empty until attachAdapter is
        // called on it.
        assertTrue(fresh.getAdapter().getItems().isEmpty());

        fresh.attachAdapter();
        waitFor(() -> !fresh.getAdapter().getItems().isEmpty());
        assertEquals(hot.getAdapter().getItems().size(), fresh.getAdapter().getItems().size());
        // Both ranks hold the same number of scripts, and the New rank starts with script 302.
        assertEquals(302, ((RecommendScriptItem) fresh.getAdapter().getItems().get(0)).getRecommendScript().getScriptId());
        controller.destroy();
    }

    @Test
    public void withoutNetworkTheRefreshButtonLoadsTheRanks() throws Exception {
        goOffline();
        ActivityController<RankActivity> controller = open();
        RankActivity activity = controller.get();
        // Offline, the screen shows the no-network state instead of loading.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_net).getVisibility());

        goOnline();
        activity.findViewById(R.id.button_refresh).performClick();
        // The loading state shows straight after the click, before the reply; once the two tabs
        // arrive, view_root is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_loading).getVisibility());
        waitFor(() -> tabs(activity).getTabCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.view_root).getVisibility());
        controller.destroy();
    }
}
