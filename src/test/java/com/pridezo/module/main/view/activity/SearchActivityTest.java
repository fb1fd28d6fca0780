package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.item.SearchHistoryItem;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Search (list type 104) and its history. The screen is laid out by hand only while it shows no
 * script rows: binding one fails on a hidden string (ScriptButtonHelper.bindAddButton).
 */
public class SearchActivityTest extends BackendTest {

    private ActivityController<SearchActivity> controller;

    private SearchActivity open() {
        controller = Robolectric.buildActivity(SearchActivity.class).create().start().resume();
        return controller.get();
    }

    private static BaseRecyclerAdapter adapter(SearchActivity activity) {
        return (BaseRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.rv_search)).getAdapter();
    }

    private static RecyclerView layOut(SearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_search);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static boolean stateShown(SearchActivity activity, int id) {
        View state = layOut(activity).findViewById(id);
        return state != null && state.getVisibility() == View.VISIBLE;
    }

    private static void search(SearchActivity activity, String keyword) throws Exception {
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
        assertEquals(Arrays.asList("Tower"), history());

        search(activity, "zzzz");
        waitFor(() -> history().size() == 2);
        BaseRecyclerAdapter adapter = adapter(activity);
        assertFalse(adapter.getItems().isEmpty());
        assertEquals(adapter.getItems().size() + 1, adapter.getItemCount());
        View header = adapter.onCreateViewHolder((RecyclerView) activity.findViewById(R.id.rv_search),
                adapter.getItemViewType(0)).itemView;
        assertEquals(activity.getString(R.string.search_recommon_tips), ((TextView) header).getText().toString());

        int toasts = ShadowToast.shownToastCount();
        search(activity, "  ");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("zzzz", "Tower"), history());
        controller.destroy();
    }

    @Test
    public void historyKeepsTwentyKeywordsIsTappedAndCleared() throws Exception {
        SearchActivity activity = open();
        for (int i = 0; i <= 20; i++) {
            String keyword = "k" + i;
            search(activity, keyword);
            waitFor(() -> !history().isEmpty() && keyword.equals(history().get(0)));
        }
        assertEquals(20, history().size());
        assertEquals("k1", history().get(19));
        controller.destroy();

        activity = open();
        RecyclerView list = layOut(activity);
        assertEquals(20, adapter(activity).getItems().size());
        assertTrue(adapter(activity).getItem(1) instanceof SearchHistoryItem);
        list.getChildAt(1).performClick();
        assertEquals("k20", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
        SearchActivity searching = activity;
        waitFor(() -> !adapter(searching).getItems().isEmpty() && !(adapter(searching).getItem(0) instanceof SearchHistoryItem));
        controller.destroy();

        activity = open();
        layOut(activity).getChildAt(0).findViewById(R.id.tv_clear_history).performClick();
        ShadowLooper.idleMainLooper();
        CommonDialog dialog = HomeScreenTest.dialogSaying(activity.getString(R.string.clear_history_tips));
        dialog.findViewById(R.id.common_dialog_btn_pos).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(history().isEmpty());
        assertTrue(adapter(activity).getItems().isEmpty());
        controller.destroy();
    }

    @Test
    public void noNetworkAndFailedSearchesShowTheirStates() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        SearchActivity activity = open();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search(activity, "Tower");
        assertTrue(stateShown(activity, R.id.layout_no_net));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        System.setProperty("server.root", "http://127.0.0.1:1/");
        try {
            search(activity, "Tower");
            waitFor(() -> stateShown(activity, R.id.layout_load_filed));
            assertTrue(stateShown(activity, R.id.layout_load_filed));
        } finally {
            System.setProperty("server.root", backend.getRoot());
        }
        assertTrue(history().isEmpty());
        controller.destroy();
    }
}
