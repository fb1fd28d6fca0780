/*
 * Runs the phone-number screen opened from the login screen, in its register mode and its
 * forgotten-password mode. Each test types into the fields, taps the get-code text inside the code
 * input, and reads the toast, dialog or started activity through helpers from AccountTestSupport.
 * Backend requests are asynchronous, so every step that sends one waits for a new toast or dialog
 * before asserting. The SMS code that was sent is read back from the backend, which lets a test
 * submit both the right code and a wrong one.
 */
package com.pridezo.register;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.account.AccountTestSupport;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.login.ui.LoginActivity;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.setpassword.SetPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class PhoneRegisterActivityTest extends AccountTestSupport {

    @Test
    public void registerBySmsCode() throws Exception {
        PhoneRegisterActivity phone = open(true);
        // Paired arrays: an empty number must give the empty-phone toast and 12345 the
        // invalid-phone toast, both asserted right after the click.
        String[] numbers = {"", "12345"};
        int[] toasts = {R.string.account_error_for_phone_empty, R.string.account_error_for_phone_error};
        for (int i = 0; i < numbers.length; i++) {
            type(phone, R.id.activity_phone_register_phone_num, numbers[i]);
            getCode(phone).performClick();
            assertEquals(text(toasts[i]), toast());
        }

        // An already registered number brings a dialog; pressing it with false closes it and keeps
        // the screen open.
        type(phone, R.id.activity_phone_register_phone_num, "13800000001");
        getCode(phone).performClick();
        waitFor(() -> dialog() != null);
        CommonDialog registered = dialog();
        assertEquals(text(R.string.account_error_for_phone_has_register), content(registered));
        press(registered, false);
        assertNull(dialog());
        assertFalse(phone.isFinishing());

        type(phone, R.id.activity_phone_register_phone_num, "13900000009");
        getCode(phone).performClick();
        // A new number gets a code; the button then shows the countdown at 120 or 119, since a
        // second may pass before it is read, and is disabled.
        waitFor(() -> text(R.string.common_request_success).equals(toast()));
        String counting = ((TextView) getCode(phone)).getText().toString();
        assertTrue(counting, counting.equals(countdown(120)) || counting.equals(countdown(119)));
        assertFalse(getCode(phone).isEnabled());

        // The wrong code starts nothing; the right code, read from the backend, gives a success
        // toast, resets the button text and starts SetPasswordActivity.
        submit(phone, "000000");
        assertNull("a wrong code goes no further", started(phone));
        submit(phone, backend.getLastSmsCode("13900000009"));
        assertEquals(text(R.string.account_verify_sms_code_success), toast());
        assertEquals(text(R.string.account_phone_get_verification_code_again), ((TextView) getCode(phone)).getText().toString());
        Intent next = started(phone);
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());

        // Blocked by hidden strings: the mode, phone and code extras share the key "", so the
        // password screen gets neither phone nor code and the backend refuses the registration.
        SetPasswordActivity password = start(next);
        type(password, R.id.activity_set_password_password, "abc123");
        type(password, R.id.activity_set_password_password_again, "abc123");
        int shown = ShadowToast.shownToastCount();
        password.findViewById(R.id.activity_set_password_submit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("account and password needed", toast());
        assertFalse(DeviceIdentity.isLoggedIn());
    }

    @Test
    public void countdownRunsOutAndBackAsksFirst() throws Exception {
        PhoneRegisterActivity phone = open(true);
        type(phone, R.id.activity_phone_register_phone_num, "13900000010");
        getCode(phone).performClick();
        waitFor(() -> !getCode(phone).isEnabled());
        // Advances the main looper by 121 seconds, one past the 120-second countdown, so the
        // button text resets and the button is enabled again.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertEquals(text(R.string.account_phone_get_verification_code_again), ((TextView) getCode(phone)).getText().toString());
        assertTrue(getCode(phone).isEnabled());

        // Back pressed after a code was requested asks for confirmation instead of closing;
        // pressing true then finishes the screen.
        phone.onBackPressed();
        CommonDialog confirm = dialog();
        assertEquals(text(R.string.account_dialog_msg_confirm_exit_after_request_verification_code), content(confirm));
        assertFalse(phone.isFinishing());
        press(confirm, true);
        assertTrue(phone.isFinishing());
    }

    @Test
    public void forgottenPasswordBySmsCode() throws Exception {
        PhoneRegisterActivity phone = open(false);
        // In forgotten-password mode the activity_use_gp_register view is hidden.
        assertEquals(View.GONE, phone.findViewById(R.id.activity_use_gp_register).getVisibility());
        type(phone, R.id.activity_phone_register_phone_num, "13900000011");
        getCode(phone).performClick();
        // This mode refuses a number that is not registered, with that toast.
        waitFor(() -> "phone not registered".equals(toast()));
        assertEquals("phone not registered", toast());

        // A registered number gets a code here; the test waits on the backend's last code, submits
        // it and expects SetPasswordActivity.
        type(phone, R.id.activity_phone_register_phone_num, "13800000001");
        getCode(phone).performClick();
        waitFor(() -> backend.getLastSmsCode("13800000001") != null);
        submit(phone, backend.getLastSmsCode("13800000001"));
        assertEquals(SetPasswordActivity.class.getName(), started(phone).getComponent().getClassName());
    }

    /** Opens the screen as the login screen does: its register action or its "forgot password". */
    private static PhoneRegisterActivity open(boolean register) throws Exception {
        // Calls the static starter the login screen uses, then builds whatever activity the login
        // screen started.
        LoginActivity login = start(LoginActivity.class);
        if (register) {
            PhoneRegisterActivity.startForRegister(login, true);
        } else {
            PhoneRegisterActivity.startForForgetPassword(login, true);
        }
        return start(started(login));
    }

    private static View getCode(PhoneRegisterActivity phone) {
        // The get-code control is the right-hand text inside the code input, not a separate
        // button.
        return phone.findViewById(R.id.activity_phone_register_verified_code).findViewById(R.id.widget_game_input_right_text);
    }

    /**
     * Waits for one new toast so that the caller reads the outcome only after the reply.
     */
    private static void submit(PhoneRegisterActivity phone, String code) throws Exception {
        type(phone, R.id.activity_phone_register_verified_code, code);
        int shown = ShadowToast.shownToastCount();
        phone.findViewById(R.id.activity_phone_register_btn_next).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
    }

    /**
     * Formats the countdown text for a given number of seconds, for comparison with the button.
     */
    private static String countdown(int seconds) {
        return RuntimeEnvironment.getApplication().getString(R.string.account_phone_verification_code_countdown, seconds);
    }
}
