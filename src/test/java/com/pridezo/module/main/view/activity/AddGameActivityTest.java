/*
 * Checks the add-game list built from installed launchable apps. System apps stay out, and the
 * rest sort by pinyin, so a Chinese name falls between Latin ones. The test adds one app, which
 * moves its row from type 2 to type 1 and into AppRegistry's added games, then deletes it back
 * into its sorted place. Leaving the screen must post exactly one ListRefreshEvent to the home
 * list.
 */
package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridezo.R;
import com.pridezo.event.ListRefreshEvent;
import com.pridezo.game.AppRegistry;
import com.pridezo.game.GameInfo;
import com.pridezo.item.ScriptItem;
import com.pridezo.items.ListItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddGameActivityTest extends ScreenTest {

    /**
     * Every app installed here shares this package prefix.
     */
    private static final String PREFIX = "com.example.addgame.";

    /** The names of the rows of this type (1 added, 2 not added), in list order. */
    private static List<String> names(AddGameActivity activity, int type) {
        List<String> names = new ArrayList<>();
        for (ListItem item : activity.adapter.getItems()) {
            if (item.getItemType() == type) {
                // Both row types are ScriptItem rows, so the cast holds for either type asked for.
                names.add(((ScriptItem) item).getScript().name);
            }
        }
        return names;
    }

    private static void tap(AddGameActivity activity, String name, int buttonId) {
        RecyclerView list = activity.findViewById(R.id.rv_add_game);
        // Only rows bound on screen are searched; a row scrolled out of view is reported as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            ListItem item = activity.adapter.getItem(list.getChildAdapterPosition(list.getChildAt(i)));
            View button = list.getChildAt(i).findViewById(buttonId);
            if (item instanceof ScriptItem && button != null && name.equals(((ScriptItem) item).getScript().name)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    public static class Refreshes {
        int count;

        @Subscribe
        public void onRefresh(ListRefreshEvent event) {
            count++;
        }
    }

    @Test
    public void installedAppsAreSortedByPinyinAddedRemovedAndTheHomeListIsToldOnLeaving() throws Exception {
        install(PREFIX + "star", "Star Tower", 0);
        install(PREFIX + "ocean", "海洋农场", 0);
        install(PREFIX + "bike", "Bike", 0);
        // The FLAG_SYSTEM app would sort first, but it is left out, so the list holds the other
        // three.
        install(PREFIX + "settings", "Aa Settings", ApplicationInfo.FLAG_SYSTEM);
        ActivityController<AddGameActivity> controller = Robolectric.buildActivity(AddGameActivity.class).setup();
        AddGameActivity activity = controller.get();
        waitFor(() -> names(activity, 2).size() >= 3);
        // Sorted by pinyin, the Chinese name reads as starting with "h", so it falls between
        // "Bike" and "Star Tower".
        assertEquals(Arrays.asList("Bike", "海洋农场", "Star Tower"), names(activity, 2));

        // Adding moves the row from the not-added list (type 2) to the added list (type 1).
        tap(activity, "海洋农场", R.id.text_add);
        waitFor(() -> names(activity, 1).contains("海洋农场"));
        assertEquals(Arrays.asList("Bike", "Star Tower"), names(activity, 2));
        GameInfo added = AppRegistry.getInstance().getGame(PREFIX + "ocean");
        assertTrue(AppRegistry.getInstance().getAddedGames().contains(added));

        // Deleting puts the row back in its sorted place and marks the registry's GameInfo as
        // removed.
        tap(activity, "海洋农场", R.id.icon_delete);
        waitFor(() -> names(activity, 1).isEmpty());
        assertEquals(Arrays.asList("Bike", "海洋农场", "Star Tower"), names(activity, 2));
        assertTrue(added.removed);

        Refreshes refreshes = new Refreshes();
        // Registering just before leaving counts only the refreshes sent on the way out.
        EventBus.getDefault().register(refreshes);
        try {
            controller.pause().stop().destroy();
            assertEquals(1, refreshes.count);
        } finally {
            // Unregistered in finally so a failed count doesn't leave a subscriber on the default
            // bus for later tests.
            EventBus.getDefault().unregister(refreshes);
        }
    }
}
