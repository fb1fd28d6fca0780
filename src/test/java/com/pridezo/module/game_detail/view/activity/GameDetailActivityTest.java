/*
 * Opens GameDetailActivity with EXTRA_GAME_ID and reads its views once the load from the backend
 * has filled them. Ids 1 and 2 load, id 99 ends in the no-network layout with the download button
 * gone, and a missing id finishes the screen at once. goOffline and goOnline from ScreenTest drive
 * the failure and refresh path. Every controller is destroyed so no screen outlives its test.
 */
package com.pridezo.module.game_detail.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridezo.R;
import com.pridezo.module.main.view.activity.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GameDetailActivityTest extends ScreenTest {

    /**
     * setup() runs create, start and resume, so the load is already asked for when the controller
     * comes back.
     */
    private static ActivityController<GameDetailActivity> open(String gameId) {
        return Robolectric.buildActivity(GameDetailActivity.class,
                intent(GameDetailActivity.class).putExtra(GameDetailActivity.EXTRA_GAME_ID, gameId)).setup();
    }

    /**
     * Null-safe: an id missing from the layout reads as not shown, and isShown also needs every
     * ancestor to be visible.
     */
    private static boolean shown(GameDetailActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void previewShowsTheGameItsScreenshotsAndTheDownloadButton() throws Exception {
        ActivityController<GameDetailActivity> controller = open("1");
        GameDetailActivity activity = controller.get();
        // The wait needs the view to be visible and to hold text before the exact values are
        // compared.
        waitFor(() -> shown(activity, R.id.game_detail_name) && text(activity, R.id.game_detail_name).length() > 0);
        assertEquals("Star Tower", text(activity, R.id.game_detail_name));
        // Labels go through the same string resources as the screen, so only the inserted values
        // are checked: 3 scripts, version 1.2.0, type Strategy.
        assertEquals(activity.getString(R.string.main_text_script_count, "3"), text(activity, R.id.game_detail_script_count));
        assertEquals(activity.getString(R.string.game_detail_version, "1.2.0"), text(activity, R.id.game_detail_version));
        assertEquals(activity.getString(R.string.game_detail_type, "Strategy"), text(activity, R.id.game_detail_type));
        assertEquals(activity.getString(R.string.game_detail_language, activity.getString(R.string.chinese)),
                text(activity, R.id.game_detail_language));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.game_detail_preview)).getAdapter().getItemCount());
        assertTrue(shown(activity, R.id.game_detail_download_btn));
        controller.destroy();
    }

    @Test
    public void failuresShowTheErrorStateAndItsRefreshLoadsAgain() throws Exception {
        ActivityController<GameDetailActivity> unknown = open("99");
        waitFor(() -> shown(unknown.get(), R.id.layout_no_net));
        assertTrue(shown(unknown.get(), R.id.layout_no_net));
        // On the error state the download button is GONE, not merely hidden by a parent.
        assertEquals(View.GONE, unknown.get().findViewById(R.id.game_detail_download_btn).getVisibility());
        unknown.destroy();

        goOffline();
        ActivityController<GameDetailActivity> controller = open("2");
        GameDetailActivity activity = controller.get();
        // No wait is needed here: offline, the error state is already shown when setup returns.
        assertTrue(shown(activity, R.id.layout_no_net));
        goOnline();
        // The refresh must load again now that the network is back, and the name of game 2 then
        // appears.
        activity.findViewById(R.id.button_refresh).performClick();
        waitFor(() -> shown(activity, R.id.game_detail_name));
        assertEquals("Ocean Farm", text(activity, R.id.game_detail_name));
        controller.destroy();
    }

    @Test
    public void leavingEarlyDoesNotCrash() throws Exception {
        // started without a game id: the screen closes
        ActivityController<GameDetailActivity> noId =
                Robolectric.buildActivity(GameDetailActivity.class, intent(GameDetailActivity.class)).setup();
        assertTrue(noId.get().isFinishing());
        noId.destroy();

        // left before its preview has answered
        ActivityController<GameDetailActivity> left = open("1");
        // The first screen finishes before its preview answers; the second must still fill in
        // normally, and the first is destroyed only afterwards, after its late answer.
        left.get().finish();
        ActivityController<GameDetailActivity> controller = open("2");
        waitFor(() -> shown(controller.get(), R.id.game_detail_name));
        assertEquals("Ocean Farm", text(controller.get(), R.id.game_detail_name));
        left.destroy();
        controller.destroy();
    }
}
