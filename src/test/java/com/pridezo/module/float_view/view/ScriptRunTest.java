/*
 * Runs scripts from the float window from end to end with the FloatTestSupport helpers. Each test
 * logs in, shows the small point, reaches a detail view through the menu or by tag, and presses
 * its run button. It then checks which client reports a running script, the file and service the
 * engine got, the point's icon and the last-run keys in PreferenceStore, and a tap on the point's
 * content undoes all of it. The shell-server test instead parks two start threads on the client
 * holder until onEnvironmentReady releases them.
 */
package com.pridezo.module.float_view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridezo.R;
import com.pridezo.account.Preferences;
import com.pridezo.complain.ComplainArgs;
import com.pridezo.floatclient.AdvanceScriptClient;
import com.pridezo.floatclient.BinderServerImpl;
import com.pridezo.floatclient.NormalScriptClient;
import com.pridezo.floatclient.ScriptClientHolder;
import com.pridezo.floatclient.ScriptRuntime;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.script3.ScriptService;
import com.pridezo.scriptengine.ScriptRunner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Running a script from the float window: the run button, the hub, the dispatcher, the engine
 * stand-in, and back to the point's icon; a tap on the point stops it.
 */
public class ScriptRunTest extends FloatTestSupport {

    @Test
    public void theDetailsRunButtonStartsTheEngineAndATapOnThePointStopsIt() throws Exception {
        // Every test that goes through the float views logs in first; only the shell-server test,
        // which calls the client holder directly, does without.
        logIn();
        SmallPointView point = showPoint();
        MenuView menu = openMenu(point);
        scriptsOf(menu.mineTab);
        click(rowWith(menu.mineTab, "Star Tower Auto Build").findViewById(R.id.view));
        waitFor(() -> top() instanceof FloatScriptDetailView && ((FloatScriptDetailView) top()).mTextScriptTitle.getText().length() > 0);
        click(((FloatScriptDetailView) top()).mButtonScriptAction);
        // The helper gets the condition that marks the run as started, so it can stop waiting once
        // that holds, whether or not a capture grant was asked for.
        grantScreenCaptureIfAsked(() -> NormalScriptClient.getInstance().isScriptRunning());

        assertTrue(NormalScriptClient.getInstance().isScriptRunning());
        assertFalse(AdvanceScriptClient.getInstance().isScriptRunning());
        // The run must have reached the engine: the path ScriptRunner derives from id 101 must
        // hold a non-empty file.
        assertTrue("the engine got the script's file", new File(ScriptRunner.getScriptFilePath(101)).length() > 0);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("the engine runs it in the script service", ScriptService.class.getName(), service.getComponent().getClassName());
        waitFor(() -> iconOf(point.mIconFloat) == R.drawable.icon_small_point_stop);
        assertEquals(R.drawable.icon_small_point_stop, iconOf(point.mIconFloat));
        // Starting records the run under two keys, the script id and the host's package name.
        assertEquals(101, PreferenceStore.getInt(BinderServerImpl.SPKEY_LAST_RUN_SCRIPT_ID, -1));
        assertEquals(host.getPackageName(), PreferenceStore.getString(BinderServerImpl.SPKEY_LAST_RUN_SCRIPT_PACKAGE, ""));

        tap(content(point));
        waitFor(() -> !NormalScriptClient.getInstance().isScriptRunning());
        assertFalse(NormalScriptClient.getInstance().isScriptRunning());
        waitFor(() -> iconOf(point.mIconFloat) == R.drawable.icon_small_point);
        assertEquals(R.drawable.icon_small_point, iconOf(point.mIconFloat));
        // Stopping writes -1 to the id key; the default here is 0 so the check also fails if the
        // key were removed rather than reset.
        assertEquals(-1, PreferenceStore.getInt(BinderServerImpl.SPKEY_LAST_RUN_SCRIPT_ID, 0));
    }

    @Test
    public void whileRunningThePointTucksAwayAtItsEdge() throws Exception {
        logIn();
        SmallPointView point = runFromMenu("Ocean Farm Harvester");
        waitFor(() -> {
            // Each poll moves the clock on by 5.5 seconds until the point's alpha drops below 1.
            later(5500);
            return content(point).getAlpha() < 1;
        });
        // The tucked state is alpha 0.3 and scale 0.8, each within 0.01.
        assertEquals(0.3f, content(point).getAlpha(), 0.01f);
        assertEquals(0.8f, content(point).getScaleX(), 0.01f);
    }

    @Test
    public void advancedScriptsNeedVipAndRunOnTheAdvanceClient() throws Exception {
        logIn();
        showPoint();
        // Opens the detail view by tag 2003 for script 103, without the menu.
        LocalFloatViewManager.getInstance().addViewWithConfig(2003, new ComplainArgs().setScriptId(103));
        waitFor(() -> top() instanceof FloatScriptDetailView && ((FloatScriptDetailView) top()).mTextScriptTitle.getText().length() > 0);
        FloatScriptDetailView detail = (FloatScriptDetailView) top();
        click(detail.mButtonScriptAction);
        waitFor(() -> top() instanceof CommonDialog);
        // A second of clock after the dialog appears gives a start that slipped past the check
        // time to show as running.
        later(1000);
        assertFalse("no VIP, no run", AdvanceScriptClient.getInstance().isScriptRunning());
        LocalFloatViewManager.getInstance().goBack();

        // User 10001 becomes VIP on the backend, and Preferences is reloaded so the app sees it;
        // the wait also needs the dialog gone, with the detail view back on top, before the second
        // press.
        backend.markVip(10001, true);
        Preferences.getInstance().reload();
        waitFor(() -> Preferences.getInstance().getUserInfo().isVip() && top() == detail);
        click(detail.mButtonScriptAction);
        grantScreenCaptureIfAsked(() -> AdvanceScriptClient.getInstance().isScriptRunning());
        assertTrue(AdvanceScriptClient.getInstance().isScriptRunning());
        assertFalse(NormalScriptClient.getInstance().isScriptRunning());
    }

    /** A local run asked for in the shell server before its environment is ready, once it waits. */
    private static Thread startLocalWaiting(String file) throws Exception {
        Thread start = new Thread(() -> {
            try {
                ScriptClientHolder.getClient().startLocalScript(file);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        start.start();
        // A thread that is still starting reads NEW or RUNNABLE, so only WAITING proves it reached
        // the untimed wait.
        waitFor(() -> start.getState() == Thread.State.WAITING);
        return start;
    }

    @Test
    public void inTheShellServerEveryStartWaitsForTheEnvironmentAndThenGoesOn() throws Exception {
        ScriptRuntime.setRuntimeMode(ScriptRuntime.RuntimeMode.SHELL_SERVER);
        Thread first = startLocalWaiting("first.xsp");
        Thread second = startLocalWaiting("second.xsp");
        try {
            // Both starts stay parked while the environment is not ready.
            assertTrue(first.isAlive() && second.isAlive());
            // One call must release both waiters; if it woke only one, the other would still be
            // alive after its five-second join.
            ScriptClientHolder.getClient().onEnvironmentReady();
            first.join(5000);
            second.join(5000);
            assertFalse("the first start went on too", first.isAlive());
            assertFalse(second.isAlive());
        } finally {
            // Interrupting in finally keeps a thread still waiting after a failed check from
            // outliving the test, and the runtime mode is global, so it goes back to IN_GAME for
            // later tests.
            first.interrupt();
            second.interrupt();
            ScriptRuntime.setRuntimeMode(ScriptRuntime.RuntimeMode.IN_GAME);
        }
    }
}
