/*
 * Covers adding a script through queryAndInstall and then deleting it from "my scripts". The
 * script comes from the home's recommended list as fetched by fromHome. A successful add must be
 * recorded on the backend, in the repository singleton and in a reloaded repository. The delete
 * button and its confirm dialog must undo all three, remove the script's files and post exactly
 * one ScriptEvent, which is collected while this test is subscribed to the default EventBus. The
 * second test shows a VIP-only script stopping at "start" until the account is VIP, and an expired
 * session stopping the install and logging the user out.
 */
package com.pridezo.script2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.pridezo.R;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.Preferences;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.myscript.MyScriptActivity;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.ListProtos;
import com.pridezo.proto.RecommendProtos;
import com.pridezo.script.ScriptEvent;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRepository;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.scriptengine.ScriptRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adding a script and deleting it from "my scripts". The add buttons (home row, detail, bought
 * record) can't be bound for a script not yet added (ScriptButtonHelper's hidden button text), and
 * the home screen's list can't load (hidden colours), so the add runs the step their click runs,
 * queryAndInstall, for a script of the home's recommended list, on the purchases screen (the other
 * screen with add buttons).
 */
public class ScriptButtonHelperTest extends ScriptsTestSupport {
    /**
     * Filled only between register and unregister in the delete test.
     */
    private final List<ScriptEvent> events = new ArrayList<>();

    @Subscribe
    public void onScriptEvent(ScriptEvent event) {
        events.add(event);
    }

    /** The script as a row of the home's recommended list holds it (the home's own request). */
    private static LimitState fromHome(int id) throws Exception {
        final List<ListProtos.ScriptEntry> entries = new ArrayList<>();
        // A one-element array so that the anonymous callback can set the flag that the wait reads.
        final boolean[] answered = {false};
        ScriptRequest.queryRecommendScripts(0, 20, new ResultCallback() {
            @Override public void onProgress(int total, int current) { }
            @Override public void onSuccess(Result result) {
                entries.addAll(((RecommendProtos.RecommendResponse) result.data).getScriptList().getItemsList());
                answered[0] = true;
            }
            // A failure also ends the wait. The loop then finds no entry and fails with a clear
            // message.
            @Override public void onFailure(Result result) { answered[0] = true; }
        });
        waitFor(() -> answered[0]);
        for (ListProtos.ScriptEntry entry : entries) {
            if (entry.getScript().getId() == id) {
                return new LimitState(entry.getScript());
            }
        }
        throw new AssertionError("the home does not recommend " + id);
    }

    @Test
    public void addedScriptIsInMyScriptsUntilDeletedThere() throws Exception {
        logIn("pzuser01", "secret123");
        // Written with its full name because the MyScriptActivity imported here is the one from
        // com.pridezo.myscript.
        Activity host = Robolectric.buildActivity(com.pridezo.script.MyScriptActivity.class).setup().get();
        assertEquals("success", install(host, fromHome(102)));
        assertTrue(backend.getAddedScripts(10001).contains(102));
        assertTrue(ScriptRepository.getInstance().contains(102));
        // A new repository instance reads from the stored files, so this shows that the add was
        // persisted and not only kept in memory.
        assertTrue(restartRepository().contains(102));

        MyScriptActivity screen = Robolectric.buildActivity(MyScriptActivity.class).setup().get();
        RecyclerView mine = openTab(screen, 0);
        File scriptFiles = new File(ScriptRunner.getScriptPath(102));
        // Creates the script's folder and a main.lua, so the delete has real files to remove.
        // mkdirs returns false if the folder already exists, which fails the assertion before the
        // file is created.
        assertTrue(scriptFiles.mkdirs() && new File(scriptFiles, "main.lua").createNewFile());
        CommonDialog confirm;
        // Registered just before the click and unregistered in finally, so a failed assertion does
        // not leave this test object subscribed on the shared bus.
        EventBus.getDefault().register(this);
        try {
            row(mine, "Star Tower Daily Tasks").findViewById(R.id.button).performClick();
            confirm = dialog();
            assertEquals(text(R.string.dialog_delete_script_content), content(confirm));
            press(confirm, text(R.string.common_ok));
            // The row disappears only after the delete has gone through, so the test lets frames
            // pass until the list no longer shows it.
            until(screen, () -> !texts(mine).contains("Star Tower Daily Tasks"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Exactly one event: a repeated delete or a missing post would both change this count.
        assertEquals(1, events.size());
        assertFalse(texts(mine).contains("Star Tower Daily Tasks"));
        // The other added script must stay, so the delete removed only its own row.
        assertTrue(texts(mine).contains("Star Tower Auto Build"));
        assertNotSame(confirm, LocalFloatViewManager.getInstance().getTopFloatView());
        assertFalse(backend.getAddedScripts(10001).contains(102));
        assertFalse(scriptFiles.exists());
        assertFalse(ScriptRepository.getInstance().contains(102));
        assertFalse(restartRepository().contains(102));
    }

    @Test
    public void vipGateAndExpiredSessionStopTheInstall() throws Exception {
        logIn("pzuser01", "secret123");
        Activity host = Robolectric.buildActivity(com.pridezo.script.MyScriptActivity.class).setup().get();
        LimitState vipOnly = fromHome(103);
        // For a VIP-only script and a non-VIP account, the callback answers "start" and a VIP
        // prompt is shown instead of the add.
        assertEquals("start", install(host, vipOnly));
        CommonDialog vipPrompt = dialog();
        vipPrompt.findViewById(R.id.common_dialog_btn_pos).performClick(); // the button without an action closes it
        ShadowLooper.idleMainLooper();
        assertNotSame(vipPrompt, LocalFloatViewManager.getInstance().getTopFloatView());
        assertFalse(backend.getAddedScripts(10001).contains(103));
        assertFalse(ScriptRepository.getInstance().contains(103));

        backend.markVip(10001, true);
        // The app's user info is stale until reload, and the reload answers asynchronously, so the
        // test waits for the VIP flag before retrying.
        Preferences.getInstance().reload();
        waitFor(() -> Preferences.getInstance().getUserInfo().isVip());
        assertEquals("success", install(host, vipOnly));
        assertTrue(backend.getAddedScripts(10001).contains(103));
        assertTrue(ScriptRepository.getInstance().contains(103));

        expireSession();
        // With the session ended by the backend, the install also stops at "start". The user is
        // logged out and the expiry dialog takes the top of the float stack.
        assertEquals("start", install(host, fromHome(302)));
        assertFalse(DeviceIdentity.isLoggedIn());
        assertEquals(text(R.string.common_expire_msg), content(dialog()));
        assertFalse(ScriptRepository.getInstance().contains(302));
    }
}
