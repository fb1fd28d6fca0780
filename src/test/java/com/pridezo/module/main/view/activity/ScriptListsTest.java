package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.event.ScriptRepositoryChangeEvent;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.items.ListItem;
import com.pridezo.testing.BackendTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The free-script list and the list of one game's scripts. The screens are not made visible: a
 * script row can't be bound (ScriptButtonHelper.bindAddButton sets a span on a hidden, empty
 * text), so the tests read the rows the adapter was handed.
 */
public class ScriptListsTest extends BackendTest {

    static List<Integer> ids(BaseRecyclerAdapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (ListItem item : adapter.getItems()) {
            ids.add(((RecommendScriptItem) item).getRecommendScript().getScriptId());
        }
        return ids;
    }

    static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.mid_title)).getText().toString();
    }

    @Test
    public void freeScriptsAreListType7AndReloadWhenTheRepositoryChanges() throws Exception {
        ActivityController<CommonTypeScriptListActivity> controller =
                Robolectric.buildActivity(CommonTypeScriptListActivity.class).create().start().resume();
        CommonTypeScriptListActivity activity = controller.get();
        waitFor(() -> !activity.adapter.getItems().isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_free_script_list), title(activity));
        assertEquals(new HashSet<>(Arrays.asList(101, 201, 302, 10953, 10304)), new HashSet<>(ids(activity.adapter)));

        activity.adapter.getItems().clear();
        EventBus.getDefault().post(new ScriptRepositoryChangeEvent());
        waitFor(() -> !activity.adapter.getItems().isEmpty());
        assertEquals(5, activity.adapter.getItems().size());
        controller.destroy();
    }

    @Test
    public void gameScriptsAreListType105ForTheExtrasOrEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameScriptListActivity.class)
                .putExtra("", "com.example.startower");
        ActivityController<GameScriptListActivity> controller =
                Robolectric.buildActivity(GameScriptListActivity.class, intent).create().start().resume();
        GameScriptListActivity activity = controller.get();
        waitFor(() -> !activity.adapter.getItems().isEmpty());
        assertEquals("com.example.startower", title(activity));
        assertEquals(Arrays.asList(101, 102, 103), ids(activity.adapter));
        controller.destroy();

        intent.putExtra("", "no.such.game");
        ActivityController<GameScriptListActivity> empty = Robolectric.buildActivity(GameScriptListActivity.class, intent).setup();
        waitFor(() -> empty.get().findViewById(R.id.layout_no_data) != null
                && empty.get().findViewById(R.id.layout_no_data).isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.script_no_script_for_game),
                ((TextView) empty.get().findViewById(R.id.text_no_data)).getText().toString());
        empty.destroy();
    }
}
