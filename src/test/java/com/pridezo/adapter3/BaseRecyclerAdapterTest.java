/*
 * Exercises the paging list adapter through real screens and a bare RecyclerView: the no-network,
 * loading, no-data, failed and end-of-list rows, the pull-to-refresh wrapper, offset-based paging
 * with stale answers dropped, and click positions. The layout helper forces every row to be laid
 * out, shows checks that a row view is actually visible, and text reads a row's label by child
 * index. The helpers only see rows after layout has run, so shows lays the list out itself, and
 * the tests call layout before text and before reading row children. waitFor comes from
 * BackendTest and polls until its condition holds.
 */
package com.pridezo.adapter3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.history.RecognitionItem;
import com.pridezo.module.main.view.activity.GameScriptListActivity;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.recognition.RecognitionAdapter;
import com.pridezo.testing.BackendTest;
import com.pridezo.usercenter.AboutActivity;
import com.pridezo.usercenter.WordRecognitionActivity;
import com.pridezo.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerAdapterTest extends BackendTest {

    /**
     * Measures and lays out the list at 1080 by 100000 pixels, both EXACTLY, so the
     * LinearLayoutManager has room to create every row as a child instead of only the rows that
     * fit on a phone screen.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
    }

    /** Whether a row of the list shows the view of this id. */
    private static boolean shows(RecyclerView list, int id) {
        // The list is laid out first so that getChildAt sees the rows the adapter currently
        // reports; without it a state change since the last layout would not be visible yet.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // Climbs from the found view towards the list while each view is VISIBLE; reaching the
            // list means the view and all its ancestors are shown, while a null lookup or a hidden
            // ancestor stops the climb elsewhere.
            while (view != null && view != list && view.getVisibility() == View.VISIBLE) {
                view = (View) view.getParent();
            }
            if (view == list) {
                return true;
            }
        }
        return false;
    }

    /**
     * The row is a child index, which equals the adapter position only while every row is laid out
     * from the top, as layout arranges.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void fontListShowsNoNetLoadingItemsAndOpensTheDownloadOnClick() throws Exception {
        // The active network is kept so it can be put back after the activity has started without
        // one.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WordRecognitionActivity activity = Robolectric.buildActivity(WordRecognitionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_word_recognition);
        assertTrue(shows(list, R.id.layout_no_net));

        // The network comes back before the retry click, so the reload it starts can reach the
        // backend.
        shadowOf(cm).setActiveNetworkInfo(network);
        list.getChildAt(0).findViewById(R.id.button_refresh).performClick();
        assertTrue(shows(list, R.id.layout_loading));

        // The load runs off the main thread, so the test polls for the adapter to report its four
        // rows.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        layout(list);
        assertEquals("Digits Basic", text(list, 0, R.id.tv_word_name));
        assertEquals("Latin Bold", text(list, 2, R.id.tv_word_name));
        // A page shorter than the page size ends paging: the last row says there is no more.
        assertTrue(shows(list, R.id.load_more_load_end_view));
        // Running the looper gives the adapter a chance to ask for another page; the unchanged
        // count shows that no further page was requested.
        ShadowLooper.idleMainLooper();
        assertEquals(4, list.getAdapter().getItemCount());

        // A click on a font's button downloads it in the download dialog, which then reports the outcome.
        list.getChildAt(0).findViewById(R.id.btn_word_operation).performClick();
        // The dialog is shown as a float view on the shared manager, so the test waits for the top
        // view to carry the expected tag before reading it.
        LocalFloatViewManager manager = LocalFloatViewManager.getInstance();
        waitFor(() -> manager.getTopFloatView() != null && manager.getTopFloatView().getFloatViewTag() == 100001);
        View dialog = manager.getTopFloatView().getFloatViewBase();
        assertEquals("Digits Basic", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.download_font_success),
                ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        // Closes the float views down to the given tag and runs the looper, so the next test does
        // not start with this dialog on top.
        manager.backToViewByTag(120001);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gameListShowsNoDataAndFailedStates() throws Exception {
        // An unknown game id makes the list request succeed with no scripts, which the adapter
        // shows as the no-data row.
        Intent unknownGame = new Intent(RuntimeEnvironment.getApplication(), GameScriptListActivity.class).putExtra("", "no.such.game");
        RecyclerView list = Robolectric.buildActivity(GameScriptListActivity.class, unknownGame).setup().get().findViewById(R.id.recycler);
        waitFor(() -> shows(list, R.id.layout_no_data));
        assertTrue(shows(list, R.id.layout_no_data));
        assertEquals("No scripts for this game yet", text(list, 0, R.id.text_no_data));

        // Port 1 on the local host refuses connections, so every request of the second activity
        // fails and the list shows its failed row.
        String root = System.getProperty("server.root");
        System.setProperty("server.root", "http://127.0.0.1:1/");
        try {
            RecyclerView failed = Robolectric.buildActivity(GameScriptListActivity.class, unknownGame).setup().get().findViewById(R.id.recycler);
            waitFor(() -> shows(failed, R.id.layout_load_filed));
            assertTrue(shows(failed, R.id.layout_load_filed));
        } finally {
            // The previous root is restored even when the assertion fails, because later tests
            // read the same system property.
            System.setProperty("server.root", root);
        }
    }

    @Test
    public void refreshSpinnerShownStopsAfterTheAdapterIsSetAgain() {
        // The activity only supplies a themed context for the views built by hand.
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        RecognitionAdapter adapter = new RecognitionAdapter();
        adapter.setRefreshEnabled(true);
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        parent.addView(list);
        // Setting, clearing and setting the adapter again checks that the second attach still
        // places the list in a refresh wrapper whose spinner the adapter controls.
        list.setAdapter(adapter);
        list.setAdapter(null);
        list.setAdapter(adapter);
        // The adapter has put the list inside a SwipeRefreshLayout; the cast fails if the list's
        // parent is anything else.
        SwipeRefreshLayout shown = (SwipeRefreshLayout) list.getParent();
        // the user pulls the list, and the load ends
        shown.setRefreshing(true);
        adapter.finishLoading();
        assertFalse(shown.isRefreshing());
    }

    /**
     * Builds count items with ids from to from + count - 1, each named "Font " plus its id;
     * fonts(20, 5) gives Font 20 to Font 24.
     */
    private static List<RecognitionItem> fonts(int from, int count) {
        List<RecognitionItem> page = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            page.add(new RecognitionItem(ScriptProtos.FontItem.newBuilder().setId(i).setName("Font " + i).build()));
        }
        return page;
    }

    @Test
    public void pagesFollowTheOffsetDropStaleAnswersAndCountHeaders() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final List<Integer> offsets = new ArrayList<>();
        final List<ContentState> states = new ArrayList<>();
        final List<Integer> clicks = new ArrayList<>();
        RecognitionAdapter adapter = new RecognitionAdapter();
        adapter.setLoadMoreEnabled(true);
        // Each page request is recorded in order, offset and state together, so the test can
        // answer any request later, in any order.
        adapter.setContentListener(new ContentListener() {
            @Override
            public void loadPage(int offset, int pageSize, ContentState state) {
                offsets.add(offset);
                states.add(state);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter a, View view, int position) {
                clicks.add(position);
            }
        });
        View header = new TextView(activity);
        adapter.addHeaderView(header);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);

        // An answer to an older request is dropped.
        adapter.refresh();
        // Request 0 comes from attaching the adapter and request 1 from refresh; the newer request
        // is answered first.
        states.get(1).onLoaded(fonts(0, 20));
        // The older request answers last with ids 100 to 119, and its items must not replace the
        // newer page.
        states.get(0).onLoaded(fonts(100, 20));
        // Position 0 is the header, so the first font of the accepted page sits at position 1.
        assertEquals("Font 0", ((RecognitionItem) adapter.getItem(1)).getResult().getName());
        assertNull(adapter.getItem(0));

        // Reaching the end asks for the next page at the number of items shown; a failed page can
        // be asked again from its row; a short page ends paging.
        layout(list);
        // Laying out brings the load-more row into view and the looper runs the request it
        // triggers; its offset 20 is the count of fonts shown, not counting the header.
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(20), offsets.get(2));
        states.get(2).showError();
        assertTrue(shows(list, R.id.load_more_load_fail_view));
        // The failed row is the last child; clicking it asks for the same offset 20 again.
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals(Integer.valueOf(20), offsets.get(3));
        // Five items fewer than the earlier twenty-item page end paging, so no fifth request
        // follows.
        states.get(3).onLoaded(fonts(20, 5));
        layout(list);
        ShadowLooper.idleMainLooper();
        assertEquals(4, offsets.size());
        // 27 counts one header, 25 fonts and the end row.
        assertEquals(27, adapter.getItemCount());
        assertTrue(shows(list, R.id.load_more_load_end_view));

        // Clicks give adapter positions, headers included.
        list.getChildAt(1).findViewById(R.id.btn_word_operation).performClick();
        assertEquals(Integer.valueOf(1), clicks.get(0));
        // The header is the first child, which is why the click on child 1 reports position 1.
        assertSame(header, list.getChildAt(0));
    }
}
