package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.floatview.FloatView;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.module.game_detail.view.activity.GameDetailActivity;
import com.pridezo.queue.RotationManager;
import com.pridezo.request.NetHelper;
import com.pridezo.testing.BackendTest;
import com.pridezo.widget.UrlImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's jobs that do not pass through its list: the list itself never loads, since
 * MainPresenter builds its shortcut row with Color.parseColor of a hidden (empty) colour.
 */
public class HomeScreenTest extends BackendTest {

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The app's dialog with this text, from the top of the float views down (dialogs of other jobs,
     * e.g. the engine update check that MainActivity starts, are taken off on the way).
     */
    static CommonDialog dialogSaying(String content) {
        LocalFloatViewManager manager = LocalFloatViewManager.getInstance();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            FloatView top = manager.getTopFloatView();
            if (top instanceof CommonDialog && content.equals(((TextView) ((CommonDialog) top)
                    .findViewById(R.id.common_dialog_content)).getText().toString())) {
                return (CommonDialog) top;
            }
            manager.backToLastView(true);
        }
        throw new AssertionError("no dialog " + content);
    }

    @Test
    public void queuedJumpOpensTheGameAfterRetryingWithoutNetwork() throws Exception {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("", new RotationManager.QueuedItem(new RotationManager.Jump(0, 2, "2", "Ocean Farm")));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity home = controller.get();
        CommonDialog retry = dialogSaying(home.getString(R.string.request_data_fail));

        shadowOf(connectivity()).setActiveNetworkInfo(network);
        retry.findViewById(R.id.common_dialog_btn_pos).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra(GameDetailActivity.EXTRA_GAME_ID));
        controller.destroy();
    }

    @Test
    public void backTwiceExits() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        int toasts = ShadowToast.shownToastCount();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        controller.destroy();
    }

    @Test
    public void avatarFollowsTheLogin() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        UrlImageView avatar = controller.get().findViewById(R.id.image_user_icon);
        assertNull(avatar.getUrl());
        try {
            NetHelper.fetchToken("pzuser01", "secret123", null);
            waitFor(() -> avatar.getUrl() != null);
            assertEquals(backend.getRoot() + "img/avatar_10001.png", avatar.getUrl());
        } finally {
            DeviceIdentity.clearLogin();
            DeviceIdentity.clear();
        }
        assertEquals("", avatar.getUrl());
        controller.destroy();
    }
}
