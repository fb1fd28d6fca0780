/*
 * Checks the user screen logged out and logged in. Logged out, only the login prompt shows and the
 * avatar leads to LoginLauncherActivity. Logged in with the VIP mark, the name, account line,
 * badges and logout show; cancelling logout keeps the session. The second test follows each row to
 * the screen it starts, then draws default avatars in a row.
 */
package com.pridezo.account;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.avatar.AvatarPicker;
import com.pridezo.login.ui.LoginActivity;
import com.pridezo.login.ui.LoginLauncherActivity;
import com.pridezo.usercenter.FeedbackActivity;

import org.junit.Test;

public class UserInfoActivityTest extends AccountTestSupport {

    @Test
    public void loggedOutThenLoggedInVipApprover() throws Exception {
        UserInfoActivity me = start(UserInfoActivity.class);
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_click_login).getVisibility());
        // Every profile-only view is GONE while logged out.
        for (int id : new int[]{R.id.tv_logout, R.id.iv_vip, R.id.iv_approvaler, R.id.tv_username, R.id.tv_remain_roast_fork}) {
            assertEquals(View.GONE, me.findViewById(id).getVisibility());
        }
        me.findViewById(R.id.iv_user).performClick();
        assertEquals(LoginLauncherActivity.class.getName(), started(me).getComponent().getClassName());

        // The mark is set before logIn, so the profile fetched during login already carries it.
        backend.markVip(10002, true);
        logIn("pzreviewer", "review456");
        UserInfoActivity vip = start(UserInfoActivity.class);
        // The profile loads asynchronously; the VIP icon turning visible is the sign it has been
        // applied.
        waitFor(() -> vip.findViewById(R.id.iv_vip).getVisibility() == View.VISIBLE);
        assertEquals("Reviewer", ((TextView) vip.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(vip.getString(R.string.user_info_gp_account, "pzreviewer"),
                ((TextView) vip.findViewById(R.id.user_info_gp_account)).getText().toString());
        for (int id : new int[]{R.id.iv_vip, R.id.iv_approvaler, R.id.tv_remain_roast_fork, R.id.tv_logout}) {
            assertEquals(View.VISIBLE, vip.findViewById(id).getVisibility());
        }
        // A non-null background shows the badges were given their images, not just made visible.
        assertNotNull(vip.findViewById(R.id.iv_vip).getBackground());
        assertNotNull(vip.findViewById(R.id.iv_approvaler).getBackground());
        assertEquals(View.GONE, vip.findViewById(R.id.tv_click_login).getVisibility());

        vip.findViewById(R.id.tv_logout).performClick();
        // Passing false presses cancel on the logout dialog.
        press(dialog(), false);
        assertTrue("cancel keeps the user", DeviceIdentity.isLoggedIn());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        UserInfoActivity me = start(UserInfoActivity.class);
        me.findViewById(R.id.user_info_my_script).performClick();
        // A logged-out click on this row starts the login screen first.
        LoginActivity login = start(started(me));
        logInOn(login, "pzuser01", "secret123");
        // After login the screen goes on to open the row that was clicked.
        assertEquals("opened once logged in", com.pridezo.myscript.MyScriptActivity.class.getName(),
                started(me).getComponent().getClassName());

        // Rows and targets are paired by index, so both arrays must keep the same length and
        // order.
        int[] rows = {R.id.user_info_recharge_record, R.id.user_info_feedback, R.id.user_info_setting};
        Class<?>[] targets = {com.pridezo.script.MyScriptActivity.class, FeedbackActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(targets[i].getName(), started(me).getComponent().getClassName());
        }
        // Blocked by hidden strings: the FAQ, download manager, store and upload rows route to the
        // path "", which has no route.
        for (int id : new int[]{R.id.user_info_qa, R.id.user_info_download_manager, R.id.user_info_coolplay_store, R.id.user_info_upload_script}) {
            me.findViewById(id).performClick();
        }
        // Since started consumes intents, null here shows none of the four clicks started anything
        // from the screen or the application.
        assertNull(started(me));
        assertEquals(View.GONE, me.findViewById(R.id.user_info_script_test).getVisibility());

        // Takes 21 draws and compares each with the one before, so any immediate repeat fails.
        int last = AvatarPicker.next();
        for (int i = 0; i < 20; i++) {
            int next = AvatarPicker.next();
            assertNotEquals("a default icon never repeats the last one", last, next);
            last = next;
        }
    }
}
