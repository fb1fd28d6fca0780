/*
 * Tests the two-tab My Scripts screen for a logged-in account: tab 0 lists the scripts the user
 * added, tab 1 those the user shares, and a shared row's button unshares after a confirm dialog.
 * Helpers from ScriptsTestSupport open a tab, read its row texts and poll with until against the
 * screen. A second screen built afterwards shows that the unshare reached the backend, not only
 * the list. A second test expires the session to check the logout dialog, the login screen it
 * starts, and the reload once the user is logged in again.
 */
package com.pridezo.myscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pridezo.R;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.login.ui.LoginActivity;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.script2.ScriptsTestSupport;
import com.pridezo.widget.GameInputView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** "My scripts": the scripts the user added and the ones the user shares. */
public class MyScriptActivityTest extends ScriptsTestSupport {

    @Test
    public void tabsShowMyScriptsAndMySharedOnesWhichCanBeUnshared() throws Exception {
        logIn("pzuser01", "secret123");
        MyScriptActivity screen = Robolectric.buildActivity(MyScriptActivity.class).setup().get();
        // Speed Kart Time Trial is shared but was not added, so it must be absent from tab 0.
        List<String> mine = texts(openTab(screen, 0));
        assertTrue(mine.contains("Star Tower Auto Build") && mine.contains("Ocean Farm Harvester"));
        assertFalse(mine.contains("Speed Kart Time Trial"));

        RecyclerView shared = openTab(screen, 1);
        assertTrue(texts(shared).contains("Ocean Farm Fishing Helper"));
        // Unshares one script and checks that the other shared one remains.
        row(shared, "Speed Kart Time Trial").findViewById(R.id.button).performClick();
        CommonDialog confirm = dialog();
        assertEquals(text(R.string.dialog_delete_script_content), content(confirm));
        press(confirm, text(R.string.common_ok));
        until(screen, () -> !texts(shared).contains("Speed Kart Time Trial"));
        assertFalse(texts(shared).contains("Speed Kart Time Trial"));
        assertTrue(texts(shared).contains("Ocean Farm Fishing Helper"));

        // A fresh screen loads the shared tab again, so the removal must have reached the backend
        // and not only this list.
        MyScriptActivity again = Robolectric.buildActivity(MyScriptActivity.class).setup().get();
        List<String> sharedNow = texts(openTab(again, 1));
        assertTrue(sharedNow.contains("Ocean Farm Fishing Helper"));
        assertFalse(sharedNow.contains("Speed Kart Time Trial"));
    }

    @Test
    public void expiredSessionLogsOutAndOffersTheLoginScreen() throws Exception {
        logIn("pzuser01", "secret123");
        expireSession();
        MyScriptActivity screen = Robolectric.buildActivity(MyScriptActivity.class).setup().get();
        // Opening the screen with an expired session logs the user out, and the poll waits for
        // that before the dialog is read.
        until(screen, () -> !DeviceIdentity.isLoggedIn());
        CommonDialog expired = dialog();
        assertEquals(text(R.string.common_expire_msg), content(expired));
        press(expired, text(R.string.login_right_now));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Logs in from the login screen that was started, with the password secret456.
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((GameInputView) loginScreen.findViewById(R.id.activity_login_input_user_id)).setText("pzuser01");
        ((GameInputView) loginScreen.findViewById(R.id.activity_login_input_password)).setText("secret456");
        loginScreen.findViewById(R.id.activity_login_btn_login).performClick();
        waitFor(DeviceIdentity::isLoggedIn);
        // The tab list is taken from the first screen, which must refill on its own after the
        // login without being rebuilt.
        RecyclerView mine = find(screen.findViewById(R.id.vp_script), RecyclerView.class);
        until(screen, () -> texts(mine).contains("Star Tower Auto Build"));
        assertTrue(texts(mine).contains("Star Tower Auto Build"));
    }
}
