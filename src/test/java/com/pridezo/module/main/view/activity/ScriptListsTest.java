/*
 * Checks two list screens by the items their adapters receive, never by bound rows: the
 * free-script list, and the list of one game's scripts looked up by package name. Each screen is
 * built through create, start and resume only, then the test polls until the asynchronous load
 * fills the adapter's item list. ids turns those items into script ids, and SearchActivityTest
 * reuses it.
 */
package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.event.ScriptRepositoryChangeEvent;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.items.ListItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The free-script list and the list of one game's scripts. Script rows can't be bound (their add
 * button is built by ScriptButtonHelper.bindAddButton with a span on a hidden, empty text), so the
 * screens are not made visible and the tests read the rows the adapter was handed.
 */
public class ScriptListsTest extends ScreenTest {

    /**
     * Casts every item to RecommendScriptItem, so it throws ClassCastException if the adapter
     * holds any other row type; the ids keep the adapter's order.
     */
    static List<Integer> ids(BaseRecyclerAdapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (ListItem item : adapter.getItems()) {
            ids.add(((RecommendScriptItem) item).getRecommendScript().getScriptId());
        }
        return ids;
    }

    @Test
    public void freeScriptsAreListType7AndReloadWhenTheRepositoryChanges() throws Exception {
        ActivityController<CommonTypeScriptListActivity> controller =
                Robolectric.buildActivity(CommonTypeScriptListActivity.class).create().start().resume();
        CommonTypeScriptListActivity activity = controller.get();
        waitFor(() -> !activity.adapter.getItems().isEmpty());
        assertEquals(activity.getString(R.string.title_free_script_list), text(activity, R.id.mid_title));
        // Compared as sets, because only which five free scripts appear is checked, not their
        // order.
        assertEquals(new HashSet<>(Arrays.asList(101, 201, 302, 10953, 10304)), new HashSet<>(ids(activity.adapter)));

        // Emptying the adapter's list by hand makes the reload observable: the list fills again
        // only if the repository-change event starts a new load, which brings back all five.
        activity.adapter.getItems().clear();
        EventBus.getDefault().post(new ScriptRepositoryChangeEvent());
        waitFor(() -> !activity.adapter.getItems().isEmpty());
        assertEquals(5, activity.adapter.getItems().size());
        controller.destroy();
    }

    @Test
    public void gameScriptsAreListType105ForTheExtrasOrEmpty() throws Exception {
        Intent intent = intent(GameScriptListActivity.class).putExtra("", "com.example.startower");
        ActivityController<GameScriptListActivity> controller =
                Robolectric.buildActivity(GameScriptListActivity.class, intent).create().start().resume();
        GameScriptListActivity activity = controller.get();
        waitFor(() -> !activity.adapter.getItems().isEmpty());
        assertEquals("com.example.startower", text(activity, R.id.mid_title));
        // Here order matters: the game's scripts are expected as 101, 102, 103.
        assertEquals(Arrays.asList(101, 102, 103), ids(activity.adapter));
        controller.destroy();

        // The same Intent is reused with its extra overwritten by an unknown package, so the
        // second screen must show the empty state and its message; setup is used because an empty
        // list has no script row to bind.
        intent.putExtra("", "no.such.game");
        ActivityController<GameScriptListActivity> empty = Robolectric.buildActivity(GameScriptListActivity.class, intent).setup();
        waitFor(() -> empty.get().findViewById(R.id.layout_no_data) != null
                && empty.get().findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        assertEquals(empty.get().getString(R.string.script_no_script_for_game), text(empty.get(), R.id.text_no_data));
        empty.destroy();
    }
}
