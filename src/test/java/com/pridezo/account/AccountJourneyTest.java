/*
 * Follows one account through its whole life against the backend. Each step acts on a screen,
 * waits for the asynchronous result with waitFor, and checks the login state held by
 * DeviceIdentity. Screens the app opens itself are built from the intent it asked for, using
 * started and then start. That way each step continues where the app would have gone.
 */
package com.pridezo.account;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.pridezo.R;
import com.pridezo.login.ui.LoginActivity;
import com.pridezo.login.ui.LoginLauncherActivity;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.password.ModifyPasswordActivity;
import com.pridezo.register.RegisterActivity;

import org.junit.Test;

public class AccountJourneyTest extends AccountTestSupport {

    /** Register, log out, log in with a wrong and the right password, change it, log in with the new one. */
    @Test
    public void registerLogoutLoginChangePasswordLoginAgain() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.activity_gp_register_user_id, "walker77");
        type(register, R.id.activity_gp_register_password, "first123");
        type(register, R.id.activity_gp_register_password_again, "first123");
        register.findViewById(R.id.activity_gp_register_btn_register).performClick();
        // Registering both logs the user in and closes the screen; the session's user id must be
        // the one the backend stored for the account.
        waitFor(register::isFinishing);
        assertTrue(register.isFinishing());
        assertTrue(DeviceIdentity.isLoggedIn());
        assertEquals(backend.getUserId("walker77"), DeviceIdentity.getInstance().getUserId());

        UserInfoActivity me = start(UserInfoActivity.class);
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_logout).getVisibility());
        me.findViewById(R.id.tv_logout).performClick();
        CommonDialog logout = dialog();
        assertNotNull(logout);
        // Passing true confirms the logout; the screen must then switch to its login prompt and
        // the dialog must be gone.
        press(logout, true);
        assertFalse(DeviceIdentity.isLoggedIn());
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_click_login).getVisibility());
        assertNull("the logout dialog closes", dialog());

        me.findViewById(R.id.tv_click_login).performClick();
        LoginActivity login = start(started(me));
        // logInOn only waits for the answering toast, so a failed login shows as no session and
        // the login screen staying open.
        logInOn(login, "walker77", "wrong999");
        assertFalse(DeviceIdentity.isLoggedIn());
        assertFalse(login.isFinishing());
        logInOn(login, "walker77", "first123");
        waitFor(login::isFinishing);
        assertTrue(DeviceIdentity.isLoggedIn());
        // The success toast is checked after the screen has finished, so it is the latest one.
        assertEquals(text(R.string.login_success), toast());

        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.tv_modify_password).performClick();
        ModifyPasswordActivity modify = start(started(settings));
        type(modify, R.id.et_original_password, "first123");
        type(modify, R.id.et_new_password, "second123");
        type(modify, R.id.et_new_password_again, "second123");
        modify.findViewById(R.id.tv_submit).performClick();
        waitFor(modify::isFinishing);
        // A password change ends the session and hands the user to LoginLauncherActivity rather
        // than leaving them logged in.
        assertFalse(DeviceIdentity.isLoggedIn());
        Intent next = started(modify);
        assertEquals(LoginLauncherActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity again = start(next);
        // On the fresh login screen the old password must fail and the new one succeed.
        logInOn(again, "walker77", "first123");
        assertFalse(DeviceIdentity.isLoggedIn());
        logInOn(again, "walker77", "second123");
        waitFor(DeviceIdentity::isLoggedIn);
        assertTrue(DeviceIdentity.isLoggedIn());
    }
}
