/*
 * Tests the hub side of the float client binding through the IScriptService that
 * BinderContentProvider returns. GameProcess is a no-op ClientCallback stub that keeps the
 * DeathRecipient the hub registers at bind time, so a test can act out the game process dying by
 * calling binderDied() itself. The first test checks that a client that dies while its game's
 * script runs gets its game reopened within a time window, and that nothing reopens once the
 * script has stopped. The second checks that notifyLogout reaches every bound client even when
 * each one unbinds from inside the callback.
 */
package com.pridezo.floatclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.pridezo.aidl.ClientCallback;
import com.pridezo.aidl.IScriptService;
import com.pridezo.game.AppRegistry;
import com.pridezo.module.float_view.view.FloatTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Game-death recovery: the hub opens a game again when it died while its script ran. */
public class BinderServerImplTest extends FloatTestSupport {

    /** The float client of a game's own process as the hub sees it: that process can die. */
    private static class GameProcess extends ClientCallback.Stub {
        /**
         * Set by linkToDeath during hub.bind and null until then, so binderDied() can only be
         * called on a client that has been bound.
         */
        IBinder.DeathRecipient recipient;

        @Override public String getProcessName() { return GAME; }
        @Override public String getPackageName() { return GAME; }
        @Override public void onConfigurationChanged(Configuration newConfig) { }
        @Override public void onGameInstalled(String packageName) { }
        @Override public void onGameUninstalled(String packageName) { }
        @Override public void onLogin() { }
        @Override public void onLogout() { }
        @Override public void onRecordedGameChange() { }
        @Override public void onScriptAdd(int scriptId) { }
        @Override public void onScriptModeChange() { }
        @Override public void onScriptRemove(int scriptId) { }
        @Override public void onUserInfoChange() { }

        /**
         * Keeping the recipient, instead of linking to a real binder, turns process death into a
         * call the test makes itself.
         */
        @Override
        public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
            this.recipient = recipient;
        }
    }

    /** A game's float client that leaves the hub when the user logs out. */
    private static class LeavingOnLogout extends GameProcess {
        final IScriptService hub;
        final String key;
        boolean told;

        /**
         * Each instance unbinds itself from within onLogout, so the hub's client set changes while
         * notifyLogout is still going through it.
         */
        LeavingOnLogout(IScriptService hub, String key) {
            this.hub = hub;
            this.key = key;
        }

        @Override
        public void onLogout() {
            told = true;
            try {
                hub.unbind(key);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aGameThatDiesWhileItsScriptRunsIsOpenedAgain() throws Exception {
        installGame(GAME, "Star Tower");
        AppRegistry.getInstance().prepare();
        IScriptService hub = BinderContentProvider.getRemoteClient();
        GameProcess running = new GameProcess();
        hub.bind("KEY_FLOAT_CLIENT_4242", running);
        hub.notifyScriptRun(GAME, 101);
        // Drains every activity already started, so the nextStarted() checks below see only the
        // reopen.
        while (nextStarted() != null) { }

        running.recipient.binderDied();
        // The reopen must fall between 3900 and 4100 ms after the death: nothing has started at
        // 3900, and the game's launch intent is there after 200 more.
        later(3900);
        assertNull(nextStarted());
        later(200);
        assertEquals(GAME, nextStarted().getComponent().getPackageName());

        // After the script stops, a second client's death must not reopen the game, even 5000 ms
        // later.
        hub.notifyScriptStop(GAME, 101);
        GameProcess stopped = new GameProcess();
        hub.bind("KEY_FLOAT_CLIENT_4243", stopped);
        stopped.recipient.binderDied();
        later(5000);
        assertNull("no script ran there: it stays closed", nextStarted());
        // Both keys are unbound so the hub holds no clients from this test.
        hub.unbind("KEY_FLOAT_CLIENT_4242");
        hub.unbind("KEY_FLOAT_CLIENT_4243");
    }

    @Test
    public void clientsThatLeaveOnLogoutAreAllTold() throws Exception {
        IScriptService hub = BinderContentProvider.getRemoteClient();
        LeavingOnLogout first = new LeavingOnLogout(hub, "KEY_FLOAT_CLIENT_5001");
        LeavingOnLogout second = new LeavingOnLogout(hub, "KEY_FLOAT_CLIENT_5002");
        hub.bind(first.key, first);
        hub.bind(second.key, second);
        hub.notifyLogout();
        // Both flags are true and both keys are gone from the hub, so unbinding during the
        // callback did not stop the second client from being told.
        assertTrue(first.told && second.told);
        assertNull(hub.getService(first.key));
        assertNull(hub.getService(second.key));
    }
}
