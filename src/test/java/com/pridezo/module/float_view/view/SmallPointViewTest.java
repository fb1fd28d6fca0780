/*
 * Tests the small point's own behaviour. Opening a game from the loading dialog (tag 10005) swaps
 * that dialog for the point, a tap on the point opens the menu over a FloatMaskView while the
 * point hides, and shrinking the menu brings the point back and removes the mask. The drag tests
 * feed raw MotionEvents to the point's content view and read its window layout params. The last
 * test steps the main looper one task at a time to catch the slide to the edge partway through.
 */
package com.pridezo.module.float_view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.pridezo.R;
import com.pridezo.device.ScreenUtils;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.game.AppRegistry;
import com.pridezo.launch.GameLauncher;
import com.pridezo.module.main.view.LoadingGameDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The small point: shown when a game opens, opens the menu over the mask, is dragged and docks. */
public class SmallPointViewTest extends FloatTestSupport {

    @Test
    public void openingAGameShowsThePointWhoseTapOpensTheMenuOverTheMask() throws Exception {
        installGame(GAME, "Star Tower");
        // The registry is prepared after the install, so the game is there for getGames() below.
        AppRegistry.getInstance().prepare();
        LocalFloatViewManager.getInstance().addView(10005);
        waitFor(() -> top() instanceof LoadingGameDialog);

        GameLauncher.open(AppRegistry.getInstance().getGames().get(GAME), null);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GAME, launched.getComponent().getPackageName());
        waitFor(() -> top() instanceof SmallPointView);
        SmallPointView point = (SmallPointView) top();
        assertFalse("the loading dialog gave way", LocalFloatViewManager.getInstance().containsTag(10005));
        assertEquals(R.drawable.icon_small_point, iconOf(point.mIconFloat));
        assertTrue(windows().contains(point));

        openMenu(point);
        View mask = null;
        // Keeps the last FloatMaskView among the windows; if there is none, mask stays null and
        // the visibility check throws.
        for (View window : windows()) {
            mask = window instanceof FloatMaskView ? window : mask;
        }
        assertEquals("the mask stays under the menu", View.VISIBLE, mask.getVisibility());
        assertEquals("the point hides under them", View.GONE, point.getVisibility());

        ((MenuView) top()).onClickShrink();
        // Gives the shrink 300 ms of clock before waiting for the point to be on top again.
        later(300);
        waitFor(() -> top() instanceof SmallPointView);
        assertEquals(View.VISIBLE, point.getVisibility());
        assertFalse(windows().contains(mask));
    }

    @Test
    public void theFingerDragsThePointWithoutOpeningTheMenu() throws Exception {
        SmallPointView point = showPoint();
        // The point starts docked at the right edge, at screen width minus 45 dp converted to
        // pixels.
        int right = FloatViewController.getInstance().getCurrentManager().screenWidth - ScreenUtils.dpToPx(host, 45);
        assertEquals("it starts at the right edge", right, point.getWinLayoutParams().x);

        View handle = content(point);
        touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
        // The window follows the finger minus the offset of the down event: a move to (110, 200)
        // after a down at (10, 10) puts it at x 100, y 190.
        touch(handle, MotionEvent.ACTION_MOVE, 110, 200);
        assertEquals(100, point.getWinLayoutParams().x);
        assertEquals(190, point.getWinLayoutParams().y);
        // The release has no movement of its own; 100 ms later the point, not the menu, must still
        // be on top.
        touch(handle, MotionEvent.ACTION_UP, 110, 200);
        later(100);
        assertTrue("a drag is no tap", top() instanceof SmallPointView);
    }

    @Test
    public void aNewDragStopsTheSlideToTheEdgeStillUnderWay() throws Exception {
        SmallPointView point = showPoint();
        int width = FloatViewController.getInstance().getCurrentManager().screenWidth;
        int middle = FloatViewController.getInstance().getCurrentManager().screenHeight / 2;
        int right = width - ScreenUtils.dpToPx(host, 45);
        View handle = content(point);

        // let go left of the middle: the point starts sliding to the left edge
        touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
        // The window lands at x = width/2 - 45 (finger minus the 10-pixel down offset), which is
        // left of the middle.
        touch(handle, MotionEvent.ACTION_MOVE, width / 2 - 35, middle);
        // Pending work from the move runs before the release, so the release sees the settled
        // position.
        ShadowLooper.idleMainLooper();
        touch(handle, MotionEvent.ACTION_UP, width / 2 - 35, middle);
        // Only one task runs, so the slide to the left edge has begun but not finished when the
        // next drag starts.
        ShadowLooper.runMainLooperOneTask();
        // caught on its way and let go near the right edge: it goes there
        touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
        // This drag puts the window at right - 10, close to the right edge, so the release docks
        // it there.
        touch(handle, MotionEvent.ACTION_MOVE, right, middle);
        touch(handle, MotionEvent.ACTION_UP, right, middle);
        // one task at a time: once docked, the hidden position keys put the point elsewhere
        for (int i = 0; i < 200 && point.getWinLayoutParams().x != right; i++) {
            if (ShadowLooper.shadowMainLooper().isIdle()) {
                Thread.sleep(10);
            } else {
                ShadowLooper.runMainLooperOneTask();
            }
        }
        assertEquals(right, point.getWinLayoutParams().x);
    }
}
