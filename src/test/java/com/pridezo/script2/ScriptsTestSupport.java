/*
 * Shared steps of the script tests. freshStart resets the backend, reloads the repository and
 * empties the float stack before each test, and tidy logs out and empties the stack again
 * afterwards, because these objects are shared and outlive a test. logIn and expireSession drive
 * the same network calls the app makes and wait for their answers. install runs queryAndInstall
 * and reports which callback answered. The frame helpers advance the main looper in 16 ms steps
 * and draw the window, so that lists bind and animations end. The view helpers walk view trees
 * depth first to find texts, rows, lists and dialog buttons.
 */
package com.pridezo.script2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.account.AccountApi;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.floatview.FloatView;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.request.NetHelper;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRepository;
import com.pridezo.testing.BackendTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shared steps of the script list tests: login, the repository, dialogs, tabs and list rows. */
public abstract class ScriptsTestSupport extends BackendTest {

    @Before
    public void freshStart() throws Exception {
        // The backend is reset before the repository is reloaded, so both start the test from a
        // known state.
        backend.reset();
        restartRepository();
        closeFloatViews();
    }

    @After
    public void tidy() {
        DeviceIdentity.clearLogin();
        // Gives LoginManager a cancelled result, so the next test does not start with a login
        // still pending.
        LoginManager.getInstance().notifyLoginResult(LoginManager.LOGIN_CANCELLED);
        closeFloatViews();
    }

    /** The float window stack outlives a test: a dialog left on it would hide the next one of its tag. */
    private static void closeFloatViews() {
        LocalFloatViewManager manager = LocalFloatViewManager.getInstance();
        // At most 20 pops, so a view that will not leave the stack cannot make this loop forever.
        for (int i = 0; i < 20 && manager.getTopFloatView() != null; i++) {
            manager.backToLastView(true);
        }
    }

    /** Logs in by the login screen's own request chain (token, bind, profile). */
    protected static void logIn(String account, String password) throws Exception {
        NetHelper.fetchToken(account, password, null);
        waitFor(DeviceIdentity::isLoggedIn);
        // Asserted again so that the test fails here if the wait ended without a login.
        assertTrue(DeviceIdentity.isLoggedIn());
    }

    /** The backend ends the session of pzuser01 (its password changed to secret456 elsewhere). */
    protected static void expireSession() throws Exception {
        final boolean[] answered = {false};
        // Both callbacks end the wait, because only the backend's side effect, the ended session,
        // matters to the callers.
        AccountApi.changePassword("secret456", "secret123", "", "", false, new ResultCallback() {
            @Override public void onProgress(int total, int current) { }
            @Override public void onSuccess(Result result) { answered[0] = true; }
            @Override public void onFailure(Result result) { answered[0] = true; }
        });
        waitFor(() -> answered[0]);
    }

    /** As after a restart of the app: the repository is read again from this run's files. */
    protected static ScriptRepository restartRepository() throws Exception {
        Field instance = ScriptRepository.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing the static field makes getInstance build a new repository from the files of
        // this run.
        instance.set(null, null);
        return ScriptRepository.getInstance();
    }

    /** Runs queryAndInstall as the add buttons do and returns the callback that answered. */
    protected static String install(Activity host, LimitState state) throws Exception {
        final String[] answer = {null};
        ScriptButtonHelper.getInstance().queryAndInstall(host, state, new ScriptButtonHelper.ScriptCallback() {
            @Override public void onSuccess(LimitState s) { answer[0] = "success"; }
            @Override public void onFailure(LimitState s) { answer[0] = "failure"; }
            @Override public void onDeleted(LimitState s) { answer[0] = "deleted"; }
            @Override public void onStart(LimitState s) { answer[0] = "start"; }
        }, false);
        // Waits until the first callback has set the answer, and returns it.
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    protected static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Lets a few frames pass (draws the window), so that scrolls and animations finish. */
    protected static void frames(Activity activity) {
        // Forty frames of 16 ms advance the main looper by 640 ms in all.
        for (int i = 0; i < 40; i++) {
            frame(activity);
        }
    }

    private static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 16 ms is about one frame at 60 frames per second.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        // Drawing into a bitmap of the window's size makes views lay out and bind.
        // Bitmap.createBitmap throws on a zero width or height, so the window must already be laid
        // out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Lets frames pass until the screen shows what the condition asks for, or the time is up. */
    protected static void until(Activity activity, Condition condition) throws Exception {
        // Waits at most 10 seconds and does not fail on timeout. The caller's own assertions then
        // report what is missing, after frames has let the screen settle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            frame(activity);
            Thread.sleep(20);
        }
        frames(activity);
    }

    /** Taps a tab and returns its page's list once the page has shown its first rows. */
    protected static RecyclerView openTab(Activity activity, int position) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tablayout_script)).getTabAt(position).select();
        ViewPager pager = activity.findViewById(R.id.vp_script);
        // Takes the pager child at the tab's index and the first RecyclerView inside it, depth
        // first.
        final RecyclerView list = find(pager.getChildAt(position), RecyclerView.class);
        // The page counts as shown only when its adapter holds at least one item. An empty page
        // therefore waits out the full 10 seconds.
        until(activity, () -> list.getAdapter() != null && !((BaseRecyclerAdapter) list.getAdapter()).getItems().isEmpty());
        return list;
    }

    /** The texts shown under root, in order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // A view's own text comes before its children's, so the list follows depth-first order.
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The list row that shows this text. */
    protected static View row(RecyclerView list, String label) {
        // Only rows attached to the RecyclerView are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + label);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        // Returns the first match in depth-first order, or null when no view under root has the
        // type.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app's dialog on top of the current screen. */
    protected static CommonDialog dialog() {
        // Runs pending main-looper work first, so that a dialog posted to show is already on the
        // stack.
        ShadowLooper.idleMainLooper();
        FloatView top = LocalFloatViewManager.getInstance().getTopFloatView();
        assertTrue("no dialog on top: " + top, top instanceof CommonDialog);
        return (CommonDialog) top;
    }

    /** Presses the dialog button that shows this text. */
    protected static void press(CommonDialog dialog, String label) {
        // The positive button is checked before the negative one. If both show the label, the
        // positive one is pressed.
        for (int id : new int[] {R.id.common_dialog_btn_pos, R.id.common_dialog_btn_neg}) {
            TextView button = dialog.findViewById(id);
            if (label.equals(button.getText().toString())) {
                button.performClick();
                // Lets the click's follow-up work, such as closing the dialog, run before the
                // caller checks.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("the dialog has no button " + label);
    }

    protected static String content(CommonDialog dialog) {
        TextView content = dialog.findViewById(R.id.common_dialog_content);
        assertNotNull(content);
        return content.getText().toString();
    }
}
