/*
 * Shared setup and helpers for the float window tests. Before each test it resets the backend,
 * stores the engine data version and builds MainActivity as the host, whose window manager holds
 * the float windows. After each test it stops any script, unwinds LocalFloatViewManager's stack to
 * tag 0, drains the main looper and clears the login. The helpers read the top of the float stack
 * and send taps and clicks, idling the main looper around them. They also search view trees for
 * lists and visible texts, and drive whole flows such as running a script from the menu and
 * granting screen capture through Robolectric shadows.
 */
package com.pridezo.module.float_view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.floatclient.AdvanceScriptClient;
import com.pridezo.floatclient.FloatClient;
import com.pridezo.floatclient.NormalScriptClient;
import com.pridezo.floatclient.ScriptClientHolder;
import com.pridezo.floatview.FloatView;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.ingame.ScreenCaptureRequestActivity;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.items.ListItem;
import com.pridezo.module.main.view.activity.MainActivity;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.request.NetHelper;
import com.pridezo.testing.BackendTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shared steps of the float window tests: the app's home screen as host, login, the float stack,
 * taps and the user's grant of screen capture.
 */
public abstract class FloatTestSupport extends BackendTest {
    /**
     * Package name of the game that installGame registers for the menu tests.
     */
    protected static final String GAME = "com.example.startower";
    /**
     * Set anew for each test by openHost; strings and windows() are read through it.
     */
    protected Activity host;

    @Before
    public void openHost() throws Exception {
        // The backend is reset before the host is built, so the host loads from fresh data.
        backend.reset();
        // The engine's data is current (the seed's version), so no update dialog joins the stack.
        PreferenceStore.putString("SCRIPT_ENGINE_DATA_VERSION", "20240601");
        // Built after the preference write, so the host sees the stored version from its start.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void closeFloats() throws Exception {
        ScriptClientHolder.getClient().stopScript();
        // Drops every float window above tag 0.
        LocalFloatViewManager.getInstance().backToViewByTag(0);
        // Runs whatever the stop and the unwinding posted, so none of it carries over into the
        // next test.
        ShadowLooper.idleMainLooper();
        DeviceIdentity.clearLogin();
    }

    /** Lets the main looper's clock run on (animations, delayed posts). */
    protected static void later(long millis) {
        // Advances the paused main looper's clock by millis and runs every post due by then.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected static FloatView top() {
        return LocalFloatViewManager.getInstance().getTopFloatView();
    }

    protected static void logIn() throws Exception {
        NetHelper.fetchToken("pzuser01", "secret123", null);
        // The token request finishes asynchronously, so the wait lasts until DeviceIdentity
        // reports the login.
        waitFor(DeviceIdentity::isLoggedIn);
        assertTrue(DeviceIdentity.isLoggedIn());
    }

    /** The float windows in the host's window, bottom first. */
    protected List<View> windows() {
        // Robolectric's window manager shadow keeps the added views in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(host.getWindowManager())).getViews();
    }

    protected static View content(FloatView view) {
        // The float view's content is the base's first child; taps are sent there rather than to
        // the wrapper.
        return view.getFloatViewBase().getChildAt(0);
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, and the last argument is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    protected static void tap(View view) {
        // A down then an up at (10, 10) inside the view, so its own touch handling sees a whole
        // tap.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    /** A click through a ButterKnife binding, which takes one click per frame. */
    protected static void click(View view) {
        // Idling before the click lets a frame pass, so the binding accepts it; idling after runs
        // what the click posted. performClick returns true only when a click listener is set, so a
        // view without one fails the test.
        ShadowLooper.idleMainLooper();
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    protected static int iconOf(ImageView view) {
        // Icons are compared by the resource id that Robolectric records for the drawable.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static SmallPointView showPoint() throws Exception {
        FloatClient.getInstance().showSmallPoint();
        waitFor(() -> top() instanceof SmallPointView);
        return (SmallPointView) top();
    }

    protected static MenuView openMenu(SmallPointView point) throws Exception {
        // Tapping the point's content opens the menu, which becomes the top window.
        tap(content(point));
        waitFor(() -> top() instanceof MenuView);
        return (MenuView) top();
    }

    /** The first list of a view (a tab of the menu). */
    protected static RecyclerView listOf(ViewGroup tab) {
        // Depth-first, in child order; returns the first RecyclerView found, or null when the tree
        // has none.
        for (int i = 0; i < tab.getChildCount(); i++) {
            View child = tab.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            // A subtree holding a list is searched twice: once to test it and once to return the
            // list.
            if (child instanceof ViewGroup && listOf((ViewGroup) child) != null) {
                return listOf((ViewGroup) child);
            }
        }
        return null;
    }

    /** The script ids a list shows, once it shows at least one. */
    protected static List<Integer> scriptsOf(ViewGroup tab) throws Exception {
        final RecyclerView list = listOf(tab);
        // The list loads asynchronously, so the wait lasts until its BaseRecyclerAdapter has
        // items; only RecommendScriptItem rows add ids, and other item kinds are skipped.
        waitFor(() -> ((BaseRecyclerAdapter) list.getAdapter()).getItems().size() > 0);
        List<Integer> ids = new ArrayList<Integer>();
        for (ListItem item : ((BaseRecyclerAdapter) list.getAdapter()).getItems()) {
            if (item instanceof RecommendScriptItem) {
                ids.add(((RecommendScriptItem) item).getRecommendScript().getScriptId());
            }
        }
        return ids;
    }

    /** The list row showing a text, laid out. */
    protected static View rowWith(ViewGroup tab, String text) {
        RecyclerView list = listOf(tab);
        // Measures and lays out the list at 720 by 4000 px so that RecyclerView creates its rows;
        // only rows that fit in that height are searched, and none matching throws AssertionError.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    protected static boolean hasText(View view, String text) {
        return withText(view, text) != null;
    }

    /** The visible text view showing a text, or null. */
    protected static TextView withText(View view, String text) {
        // contentEquals compares against the CharSequence text. Only the text view's own
        // visibility is checked, not its parents'; a hidden match gives null, and the parent's
        // loop goes on to its siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE ? (TextView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs a script of "mine" from the menu's row, as the user does: the point turns to 'stop',
     * and the user shrinks the menu to the point. The user lets the app capture the screen when
     * asked (once a process).
     */
    protected static SmallPointView runFromMenu(String name) throws Exception {
        SmallPointView point = showPoint();
        MenuView menu = openMenu(point);
        // Called for its wait: the rows must exist before rowWith lays out the list.
        scriptsOf(menu.mineTab);
        click(rowWith(menu.mineTab, name).findViewById(R.id.button));
        // A script running on either client counts.
        grantScreenCaptureIfAsked(() -> NormalScriptClient.getInstance().isScriptRunning()
                || AdvanceScriptClient.getInstance().isScriptRunning());
        // The point's icon turning to stop is waited for and then asserted.
        waitFor(() -> iconOf(point.mIconFloat) == R.drawable.icon_small_point_stop);
        assertEquals(R.drawable.icon_small_point_stop, iconOf(point.mIconFloat));
        // The 300 ms advance lets the shrink finish, so the point returns to the top of the stack.
        menu.onClickShrink();
        later(300);
        waitFor(() -> top() == point);
        return point;
    }

    protected static void grantScreenCaptureIfAsked(Condition running) throws Exception {
        // A one-element array lets the lambda keep the intent it took.
        final Intent[] asked = {null};
        // Each check first asks whether the script runs. Otherwise it takes the next started
        // activity, which consumes it, and stops waiting on one aimed at
        // ScreenCaptureRequestActivity; intents for other activities are dropped.
        waitFor(() -> running.met() || (asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && asked[0].getComponent() != null
                && asked[0].getComponent().getClassName().equals(ScreenCaptureRequestActivity.class.getName()));
        // If the script ran without asking, nothing more is done.
        if (asked[0] != null && !running.met()) {
            ScreenCaptureRequestActivity activity = Robolectric.buildActivity(ScreenCaptureRequestActivity.class, asked[0]).setup().get();
            // The activity that the request activity started for a result is answered with
            // RESULT_OK and an empty intent, as the user's accept; then the wait lasts until the
            // script runs.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            waitFor(running);
        }
    }

    /** A game installed on the device, launchable from its icon. */
    protected static void installGame(String packageName, String label) {
        // Registers the package with its label in the shadow package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // A launcher activity named after the package, with a MAIN and LAUNCHER filter, makes the
        // game launchable.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
