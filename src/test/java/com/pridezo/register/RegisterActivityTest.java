/*
 * Drives the register screen through its input checks, then through the backend's refusal of a
 * taken account, then to phone registration. Each bad input is typed into the three fields and
 * submitted by fill, and must show its own toast. None of these inputs may reach the backend. A
 * valid but already registered name gets the server's own message back, leaves the user logged out
 * and keeps the screen open. The phone registration button then starts PhoneRegisterActivity and
 * finishes this screen.
 */
package com.pridezo.register;

import static org.junit.Assert.*;

import com.pridezo.R;
import com.pridezo.account.AccountTestSupport;
import com.pridezo.account.DeviceIdentity;

import org.junit.Test;

public class RegisterActivityTest extends AccountTestSupport {

    @Test
    public void inputChecksThenTheServersRefusal() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        // Each row is user id, password and password again. Row i must produce toasts[i]; for
        // example the second row fails on a user id starting with a digit, and the last on
        // passwords that differ.
        String[][] cases = {{"", "abc123", "abc123"}, {"9lives", "abc123", "abc123"}, {"walker77", "", ""},
                {"walker77", "abc 12", "abc 12"}, {"walker77", "abc123", "abc124"}};
        int[] toasts = {R.string.register_error_for_user_id_empty, R.string.register_error_for_user_id_error,
                R.string.password_error_for_password_empty, R.string.password_error_for_password_error,
                R.string.password_error_for_password_again_error};
        for (int i = 0; i < cases.length; i++) {
            fill(register, cases[i]);
            assertEquals(text(toasts[i]), toast());
        }
        // A result of 0 shows that none of the rejected inputs created the otherwise valid
        // walker77 account on the backend.
        assertEquals(0, backend.getUserId("walker77"));

        fill(register, new String[]{"pzuser01", "abc123", "abc123"});
        // The refusal comes back from the backend asynchronously, so the test waits for the toast
        // before asserting on it.
        waitFor(() -> "already registered".equals(toast()));
        assertEquals("the server's message", "already registered", toast());
        assertFalse(DeviceIdentity.isLoggedIn());
        assertFalse(register.isFinishing());

        register.findViewById(R.id.activity_gp_register_use_phone_register).performClick();
        assertEquals(PhoneRegisterActivity.class.getName(), started(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    /**
     * Types all three fields before pressing register, so every submit sees a complete, freshly
     * typed form.
     */
    private static void fill(RegisterActivity register, String[] input) {
        type(register, R.id.activity_gp_register_user_id, input[0]);
        type(register, R.id.activity_gp_register_password, input[1]);
        type(register, R.id.activity_gp_register_password_again, input[2]);
        register.findViewById(R.id.activity_gp_register_btn_register).performClick();
    }
}
