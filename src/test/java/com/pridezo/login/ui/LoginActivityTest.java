/*
 * Tests LoginActivity through AccountTestSupport's helpers, which start screens, type, click, and
 * read toasts and started intents. The first test feeds invalid inputs and checks that each is
 * stopped with its own toast, then checks the register and right-text links on the screen. The
 * other two drive LoginManager.login and its result callbacks, the account offered on the next
 * screen, and the tokens DeviceIdentity keeps per account.
 */
package com.pridezo.login.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import com.pridezo.R;
import com.pridezo.account.AccountTestSupport;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.register.PhoneRegisterActivity;
import com.pridezo.widget.GameInputView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AccountTestSupport {

    @Test
    public void inputChecksStopTheLoginWithTheirToasts() {
        LoginActivity login = start(LoginActivity.class);
        // cases[i] and toasts[i] must stay aligned. For example, case 1 ("pz" with a valid
        // password) expects the account-error toast, and case 3 expects the password-error toast.
        String[][] cases = {{"", "secret123"}, {"pz", "secret123"}, {"pzuser01", ""}, {"13800000001", "12345"}};
        int[] toasts = {R.string.login_error_for_account_empty, R.string.login_error_for_account_error,
                R.string.login_error_for_password_empty, R.string.login_error_for_password_error};
        for (int i = 0; i < cases.length; i++) {
            type(login, R.id.activity_login_input_user_id, cases[i][0]);
            type(login, R.id.activity_login_input_password, cases[i][1]);
            login.findViewById(R.id.activity_login_btn_login).performClick();
            assertEquals(text(toasts[i]), toast());
        }
        // None of the rejected inputs reached the token request, so no token is stored for the
        // phone-number account.
        assertEquals("no token was asked for", "", DeviceIdentity.getInstance().getAccountToken("13800000001"));

        clickText(login.findViewById(R.id.activity_login_title_bar), text(R.string.register));
        Intent register = started(login);
        assertEquals(PhoneRegisterActivity.class.getName(), register.getComponent().getClassName());
        // Both links start PhoneRegisterActivity, told apart by an int extra: 1 from the title
        // bar's register text and 2 from the password field's right text.
        assertEquals(1, register.getIntExtra("", 0));
        login.findViewById(R.id.activity_login_input_password).findViewById(R.id.widget_game_input_right_text).performClick();
        assertEquals(2, started(login).getIntExtra("", 0));
    }

    /** The login hub starts the screen and hears its outcome; the account is offered next time. */
    @Test
    public void loginHubHearsFailureThenSuccess() throws Exception {
        // -1 marks a result whose callback has not been called yet.
        int[] results = {-1, -1};
        LoginManager.getInstance().login(RuntimeEnvironment.getApplication(), r -> results[0] = r);
        // LoginManager starts the screen from the application context. started(null) takes that
        // intent and start() launches it.
        LoginActivity login = start(started(null));

        logInOn(login, "pzuser01", "wrong999");
        // A failed login is reported through the callback, and the screen stays open for another
        // try.
        assertEquals(LoginManager.LOGIN_FAILED, results[0]);
        assertFalse(DeviceIdentity.isLoggedIn());
        assertFalse(login.isFinishing());

        // The second request registers a new callback, so its outcome lands in results[1].
        LoginManager.getInstance().login(login, r -> results[1] = r);
        logInOn(login, "pzuser01", "secret123");
        assertEquals(LoginManager.LOGIN_SUCCESS, results[1]);
        assertTrue(DeviceIdentity.isLoggedIn());
        assertTrue(login.isFinishing());
        assertEquals(text(R.string.login_success), toast());
        assertEquals("pzuser01", DeviceIdentity.getUserInfo().getGpAccount());

        // After logout, a fresh screen prefills the last account that logged in.
        DeviceIdentity.clearLogin();
        LoginActivity next = start(LoginActivity.class);
        assertEquals("pzuser01", ((GameInputView) next.findViewById(R.id.activity_login_input_user_id)).getText());
    }

    /** 1028 (account unknown) forgets the tokens kept for the accounts; the next login asks for a new one. */
    @Test
    public void unknownAccountForgetsTheTokens() throws Exception {
        // A successful login stores a non-empty token for pzuser01. The unknown account below must
        // clear it, and a later login must still succeed.
        logIn("pzuser01", "secret123");
        assertNotEquals("", DeviceIdentity.getInstance().getAccountToken("pzuser01"));
        DeviceIdentity.clearLogin();

        LoginActivity login = start(LoginActivity.class);
        logInOn(login, "nobody77", "secret123");
        assertEquals("", DeviceIdentity.getInstance().getAccountToken("pzuser01"));
        logInOn(login, "pzuser01", "secret123");
        assertTrue(DeviceIdentity.isLoggedIn());
    }
}
