package com.pridezo.login.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.pridezo.R;
import com.pridezo.account.AppActivityStack;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.testing.BackendTest;
import com.pridezo.widget.GameInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends BackendTest {
    @Test
    public void logsIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((GameInputView) activity.findViewById(R.id.activity_login_input_user_id)).setText("pzuser01");
        ((GameInputView) activity.findViewById(R.id.activity_login_input_password)).setText("secret123");
        activity.findViewById(R.id.activity_login_btn_login).performClick();
        waitFor(() -> DeviceIdentity.isLoggedIn());
        waitFor(() -> activity.isFinishing());
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
