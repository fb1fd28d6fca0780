/*
 * Covers the home screen's jobs that do not go through its list: a queued jump that opens a game
 * detail screen after a retry dialog, the double back press that exits, and the avatar following
 * login and logout. After each test the engine update check's dialog is waited for and every float
 * view is cleared, so no dialog carries over into the next test.
 */
package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridezo.R;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.module.game_detail.view.activity.GameDetailActivity;
import com.pridezo.queue.RotationManager;
import com.pridezo.request.NetHelper;
import com.pridezo.widget.UrlImageView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's jobs that do not pass through its list, which never loads: MainPresenter builds
 * its shortcut row with Color.parseColor of a hidden (empty) colour.
 */
public class HomeScreenTest extends ScreenTest {

    /** MainActivity starts the engine update check, whose dialog comes a second later: wait it out. */
    @After
    public void waitForTheUpdateDialog() throws Exception {
        // The wait ends once any float view is on top, the update dialog included, and then the
        // stack is emptied.
        waitFor(() -> LocalFloatViewManager.getInstance().getTopFloatView() != null);
        clearFloatViews();
    }

    @Test
    public void queuedJumpOpensTheGameAfterRetryingWithoutNetwork() throws Exception {
        // Cleared first: a dialog left on the stack would keep the retry dialog from being pushed.
        clearFloatViews();
        goOffline();
        // The jump carries the game id "2", which is the id the opened detail screen must receive.
        Intent launch = intent(MainActivity.class)
                .putExtra("", new RotationManager.QueuedItem(new RotationManager.Jump(0, 2, "2", "Ocean Farm")));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        CommonDialog retry = (CommonDialog) topFloatView();
        assertEquals(controller.get().getString(R.string.request_data_fail), content(retry));

        goOnline();
        confirm(retry);
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra(GameDetailActivity.EXTRA_GAME_ID));
        controller.destroy();
    }

    @Test
    public void backTwiceExits() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Counts relative to the toasts already shown, so toasts from earlier work do not matter.
        int toasts = ShadowToast.shownToastCount();
        // The first press shows one toast and leaves the screen open; only the second finishes it.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void avatarFollowsTheLogin() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        UrlImageView avatar = controller.get().findViewById(R.id.image_user_icon);
        assertNull(avatar.getUrl());
        try {
            // Logs in directly through NetHelper with no callback; the wait ends once the avatar's
            // URL is set, and the URL points under the backend's root.
            NetHelper.fetchToken("pzuser01", "secret123", null);
            waitFor(() -> avatar.getUrl() != null);
            assertEquals(backend.getRoot() + "img/avatar_10001.png", avatar.getUrl());
        } finally {
            // Logging out in finally keeps a failed check from leaving a login behind for later
            // tests.
            logOut();
        }
        // After logout the URL is the empty string, not the null it held before login.
        assertEquals("", avatar.getUrl());
        controller.destroy();
    }
}
