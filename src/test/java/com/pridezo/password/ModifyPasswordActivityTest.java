/*
 * Feeds the change-password screen five inputs that must each be refused, waiting for a new toast
 * after every submit and checking that the user stays logged in and the screen stays open.
 */
package com.pridezo.password;

import static org.junit.Assert.*;

import com.pridezo.R;
import com.pridezo.account.AccountTestSupport;
import com.pridezo.account.DeviceIdentity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyPasswordActivityTest extends AccountTestSupport {

    /** The input checks and a wrong old password stop the change (their toasts are hidden strings). */
    @Test
    public void checksAndAWrongOldPasswordKeepThePassword() throws Exception {
        logIn("pzuser01", "secret123");
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class);
        // Each row holds the original, new and repeated new password: an empty original, an empty
        // new one, a three-letter new one, a repeat that differs, and a wrong original.
        String[][] cases = {{"", "abc123", "abc123"}, {"secret123", "", "abc123"}, {"secret123", "abc", "abc"},
                {"secret123", "abc123", "abc124"}, {"wrong999", "abc123", "abc123"}};
        for (String[] input : cases) {
            type(modify, R.id.et_original_password, input[0]);
            type(modify, R.id.et_new_password, input[1]);
            type(modify, R.id.et_new_password_again, input[2]);
            int shown = ShadowToast.shownToastCount();
            modify.findViewById(R.id.tv_submit).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertTrue(DeviceIdentity.isLoggedIn());
            assertFalse(modify.isFinishing());
        }
        // A fresh login with the old password shows that none of the cases changed it.
        DeviceIdentity.clearLogin();
        logIn("pzuser01", "secret123");
    }
}
