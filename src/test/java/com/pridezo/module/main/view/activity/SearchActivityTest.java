/*
 * Exercises the search screen by typing a keyword, tapping search, and reading both the result
 * adapter and the keyword history stored in PreferenceStore. search drives the UI and idles the
 * main looper so the work the click posted runs; the tests then poll for the asynchronous reply.
 * Rows are laid out through layOut only when the list holds history or state rows; otherwise the
 * adapter is read directly. Each test destroys its controller before opening another, and
 * reopening the screen shows the history carrying over between instances.
 */
package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.item.SearchHistoryItem;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.prefs.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Search (list type 104) and its history. The screen is laid out by hand, and only while it shows
 * no script rows (they can't be bound: hidden string in ScriptButtonHelper.bindAddButton).
 */
public class SearchActivityTest extends ScreenTest {

    /**
     * Holds the most recently opened screen; open overwrites it, so each instance is destroyed
     * before the next is opened.
     */
    private ActivityController<SearchActivity> controller;

    private SearchActivity open() {
        controller = Robolectric.buildActivity(SearchActivity.class).create().start().resume();
        return controller.get();
    }

    private static RecyclerView list(SearchActivity activity) {
        return activity.findViewById(R.id.rv_search);
    }

    private static BaseRecyclerAdapter adapter(SearchActivity activity) {
        return (BaseRecyclerAdapter) list(activity).getAdapter();
    }

    /**
     * Lays the list out first because the no-network and load-failed states are rows of the list
     * and exist only after layout; null means that state row is absent.
     */
    private static boolean stateShown(SearchActivity activity, int id) {
        View state = layOut(list(activity)).findViewById(id);
        return state != null && state.getVisibility() == View.VISIBLE;
    }

    /**
     * Idling the main looper runs what the click posted, but the network reply may come later,
     * which is why callers poll.
     */
    private static void search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(keyword);
        activity.findViewById(R.id.tv_search).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> history() {
        return PreferenceStore.getList("");
    }

    @Test
    public void resultsAreKeptInTheHistoryAndFallbackResultsShowTheTip() throws Exception {
        SearchActivity activity = open();
        search(activity, "Tower");
        waitFor(() -> adapter(activity).getItems().size() == 3);
        assertEquals(Arrays.asList(101, 102, 103), ScriptListsTest.ids(adapter(activity)));
        assertEquals(3, adapter(activity).getItemCount());
        // A search that finds results records its keyword at the head of the history.
        assertEquals(Arrays.asList("Tower"), history());

        // Nothing matches zzzz, so the screen falls back to recommended scripts: the items are not
        // empty, getItemCount is one more than the items because of a header, and a holder made
        // for position 0's view type carries the tip text.
        search(activity, "zzzz");
        // Waits on the history rather than the adapter, since the adapter still holds items from
        // the earlier search.
        waitFor(() -> history().size() == 2);
        BaseRecyclerAdapter adapter = adapter(activity);
        assertFalse(adapter.getItems().isEmpty());
        assertEquals(adapter.getItems().size() + 1, adapter.getItemCount());
        View header = adapter.onCreateViewHolder(list(activity), adapter.getItemViewType(0)).itemView;
        assertEquals(activity.getString(R.string.search_recommon_tips), ((TextView) header).getText().toString());

        // A keyword of only spaces is refused with a toast and leaves the history as it was,
        // newest first.
        int toasts = ShadowToast.shownToastCount();
        search(activity, "  ");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("zzzz", "Tower"), history());
        controller.destroy();
    }

    @Test
    public void historyKeepsTwentyKeywordsIsTappedAndCleared() throws Exception {
        SearchActivity activity = open();
        // Twenty-one keywords, k0 to k20, each awaited at the head of the history before the next
        // so their order is fixed; with a cap of 20 the oldest, k0, drops out and k1 ends up last.
        for (int i = 0; i <= 20; i++) {
            String keyword = "k" + i;
            search(activity, keyword);
            waitFor(() -> !history().isEmpty() && keyword.equals(history().get(0)));
        }
        assertEquals(20, history().size());
        assertEquals("k1", history().get(19));
        controller.destroy();

        // A new screen shows the stored history: item 1 is a SearchHistoryItem, and tapping the
        // child at position 1 fills the box with k20, the newest, and starts a search whose
        // results replace the history rows.
        SearchActivity reopened = open();
        RecyclerView rows = layOut(list(reopened));
        assertEquals(20, adapter(reopened).getItems().size());
        assertTrue(adapter(reopened).getItem(1) instanceof SearchHistoryItem);
        rows.getChildAt(1).performClick();
        assertEquals("k20", ((EditText) reopened.findViewById(R.id.et_search)).getText().toString());
        waitFor(() -> !adapter(reopened).getItems().isEmpty() && !(adapter(reopened).getItem(0) instanceof SearchHistoryItem));
        controller.destroy();

        // Clearing goes through a confirm dialog opened from the row at position 0; after confirm
        // both the stored list and the adapter are empty.
        SearchActivity clearing = open();
        clearFloatViews();
        layOut(list(clearing)).getChildAt(0).findViewById(R.id.tv_clear_history).performClick();
        CommonDialog dialog = (CommonDialog) topFloatView();
        assertEquals(clearing.getString(R.string.clear_history_tips), content(dialog));
        confirm(dialog);
        assertTrue(history().isEmpty());
        assertTrue(adapter(clearing).getItems().isEmpty());
        controller.destroy();
    }

    @Test
    public void noNetworkAndFailedSearchesShowTheirStates() throws Exception {
        SearchActivity activity = open();
        // Offline, the search shows the no-network row at once, without any waiting.
        goOffline();
        search(activity, "Tower");
        assertTrue(stateShown(activity, R.id.layout_no_net));

        goOnline();
        // Points server.root at port 1 on the loopback address so the search request fails;
        // finally restores the backend root even if an assertion throws, so later tests still
        // reach the backend.
        System.setProperty("server.root", "http://127.0.0.1:1/");
        try {
            search(activity, "Tower");
            waitFor(() -> stateShown(activity, R.id.layout_load_filed));
            assertTrue(stateShown(activity, R.id.layout_load_filed));
        } finally {
            System.setProperty("server.root", backend.getRoot());
        }
        // Neither the offline search nor the failed one adds its keyword to the history.
        assertTrue(history().isEmpty());
        controller.destroy();
    }
}
