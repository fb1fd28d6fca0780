/*
 * A screen for entering a new password twice, in register mode or change-password mode, that
 * passes validation and requests to PasswordPresenter and acts as its PasswordListener.
 * startRegister and startChangePassword put the mode, account id, token and fromLogin flag into
 * the launching intent, and onCreate reads them back before wiring the views. On success, register
 * mode notifies LoginManager and closes, while change mode opens the login launcher with
 * FLAG_ACTIVITY_CLEAR_TOP and closes.
 */
package com.pridezo.setpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.proto.ApiModel;
import com.pridezo.activity.ErrorDialogActivity;
import com.pridezo.account.LoginManager;
import com.pridezo.codec.StringDecoder;
import com.pridezo.login.ui.LoginLauncherActivity;
import com.pridezo.passwordapi.PasswordConstants;
import com.pridezo.passwordpresenter.PasswordPresenter;
import com.pridezo.widget.GameInputView;
import com.pridezo.widget.TitleBar;

public class SetPasswordActivity extends ErrorDialogActivity implements View.OnClickListener, PasswordConstants.PasswordListener {

    public static final String EXTRA_FROM_LOGIN = StringDecoder.decode("");

    private TitleBar titleBar;
    private GameInputView passwordInput;
    private GameInputView passwordAgainInput;
    private TextView submitButton;
    // 1: register, 2: change password
    private int mode;
    private PasswordPresenter presenter;
    private String accountId;
    private String accountToken;
    /**
     * Passed to the progress show and dismiss calls; it defaults to true when the extra is absent.
     */
    private boolean fromLogin;


    public static void startRegister(Context c, String accountId, String accountToken, boolean fromLogin) {
        Intent i = new Intent(c, SetPasswordActivity.class);
        i.putExtra(StringDecoder.decode(""), 1);
        i.putExtra(StringDecoder.decode(""), accountId);
        i.putExtra(StringDecoder.decode(""), accountToken);
        i.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        c.startActivity(i);
    }

    public static void startChangePassword(Context c, String accountId, String accountToken, boolean fromLogin) {
        Intent i = new Intent(c, SetPasswordActivity.class);
        i.putExtra(StringDecoder.decode(""), 2);
        i.putExtra(StringDecoder.decode(""), accountId);
        i.putExtra(StringDecoder.decode(""), accountToken);
        i.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        c.startActivity(i);
    }

    @Override
    public void showError(ApiModel.ErrorInfo errorInfo) {
        handleError(errorInfo);
    }

    @Override
    public void finishWithResult(boolean finishTask) {
        // The result depends on mode. Any value other than 1 or 2 leaves the screen open.
        if (mode == 1) {
            LoginManager.getInstance().notifyLoginResult(0);
            LoginManager.getInstance().onSessionChanged(1);
            finish();
        } else if (mode == 2) {
            LoginLauncherActivity.start(SetPasswordActivity.this, new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP});
            finish();
        }
    }

    @Override
    public void hideLoading() {
        dismissProgress(fromLogin);
    }

    @Override
    public void showLoading() {
        showMessage(fromLogin, getString(R.string.editing));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_set_password_submit:
                // Register passes checkUserId false with an empty userId, and change passes
                // skipOldPassword true with an empty old password, so only the two new-password
                // fields are checked.
                if (mode == 1)
                    presenter.register(false, "", passwordInput.getText(), passwordAgainInput.getText(), accountId, accountToken);
                else if (mode == 2)
                    presenter.changePassword(true, passwordInput.getText(), passwordAgainInput.getText(), "", accountId, accountToken);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        Intent i = getIntent();
        if (i != null) {
            // Mode defaults to 1 when the extra is missing. If there is no intent, mode stays 0
            // and the submit button does nothing.
            mode = i.getIntExtra(StringDecoder.decode(""), 1);
            accountId = i.getStringExtra(StringDecoder.decode(""));
            accountToken = i.getStringExtra(StringDecoder.decode(""));
            fromLogin = i.getBooleanExtra(EXTRA_FROM_LOGIN, true);
        }
        presenter = new PasswordPresenter(this);


        titleBar = (TitleBar) findViewById(R.id.activity_set_password_title_bar);
        passwordInput = (GameInputView) findViewById(R.id.activity_set_password_password);
        passwordAgainInput = (GameInputView) findViewById(R.id.activity_set_password_password_again);
        submitButton = (TextView) findViewById(R.id.activity_set_password_submit);



        titleBar.setTitle(R.string.set_password_title);
        titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls super.onBackPressed directly, which behaves the same as this class's
                // onBackPressed.
                SetPasswordActivity.super.onBackPressed();
            }
        });

        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordAgainInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Both fields are capped at 16 characters; the presenter still applies
        // Validator.isValidPassword on submit.
        passwordInput.setInputMaxLength(16);
        passwordAgainInput.setInputMaxLength(16);
        submitButton.setOnClickListener(this);

    }

}
