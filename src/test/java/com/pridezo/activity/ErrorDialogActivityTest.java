/*
 * Checks the shared screen behaviour of BaseActivity and ErrorDialogActivity. A FinishEvent posted
 * on the default EventBus finishes every open screen. handleError turns server error codes into
 * dialogs, logouts or toasts. Each case builds an ErrorInfo with the code, calls handleError on a
 * screen, and checks the dialog with the AccountTestSupport helpers.
 */
package com.pridezo.activity;

import static org.junit.Assert.*;

import android.view.View;

import com.pridezo.R;
import com.pridezo.account.AccountTestSupport;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.SettingActivity;
import com.pridezo.account.UserInfoActivity;
import com.pridezo.login.ui.LoginActivity;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.password.ModifyPasswordActivity;
import com.pridezo.proto.ApiModel;
import com.pridezo.usercenter.AboutActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class ErrorDialogActivityTest extends AccountTestSupport {

    @Test
    public void finishEventFinishesEveryScreen() {
        // All three must finish from a single post, so each one has to be registered for the
        // event.
        BaseActivity[] screens = {start(AboutActivity.class), start(SettingActivity.class), start(UserInfoActivity.class)};
        EventBus.getDefault().post(new BaseActivity.FinishEvent());
        for (BaseActivity screen : screens) {
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void handleErrorShowsItsDialogsAndToasts() throws Exception {
        logIn("pzuser01", "secret123");
        ModifyPasswordActivity host = start(ModifyPasswordActivity.class);
        // Code 1004 ends the session immediately, before the dialog is even answered; confirming
        // then starts LoginActivity.
        host.handleError(error(1004, ""));
        assertFalse("login expired logs out", DeviceIdentity.isLoggedIn());
        CommonDialog expired = dialog();
        assertEquals(text(R.string.common_login_expiry), content(expired));
        press(expired, true);
        assertEquals(LoginActivity.class.getName(), started(host).getComponent().getClassName());

        host.handleError(error(1032, ""));
        press(dialog(), false);
        // Cancelling the dialog for code 1032 finishes the host screen.
        assertTrue("cancel gives up the screen", host.isFinishing());

        // A fresh screen is used because host is already finishing; declaring it as
        // ErrorDialogActivity compiles because ModifyPasswordActivity is one.
        ErrorDialogActivity other = start(ModifyPasswordActivity.class);
        other.handleError(error(1028, ""));
        CommonDialog notRegistered = dialog();
        assertEquals(text(R.string.phone_no_register), content(notRegistered));
        // The dialog for code 1028 has no cancel button, and confirming only closes it.
        assertEquals(View.GONE, notRegistered.findViewById(R.id.common_dialog_btn_neg).getVisibility());
        press(notRegistered, true);
        assertNull(dialog());

        other.handleError(error(1, "account and password needed"));
        // Code 1 shows the message the error carries as a toast instead of a dialog.
        assertEquals("account and password needed", toast());
    }

    private static ApiModel.ErrorInfo error(int code, String message) {
        // The builder fills only code and message; the helper passes an empty message where the
        // case doesn't use it.
        return ApiModel.ErrorInfo.newBuilder().setCode(code).setMessage(message).build();
    }
}
