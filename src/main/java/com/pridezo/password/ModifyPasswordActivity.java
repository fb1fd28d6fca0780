/*
 * Lets a user change their password. onCreate reads a launch flag, binds the three password fields
 * and wires the submit button. The click handler checks the fields locally and only then calls
 * submitPassword, which sends the change through AccountApi. The fromSettings flag from the launch
 * intent is passed to every showMessage and dismissProgress call. When the server returns code 0,
 * the saved login is cleared, the login launcher is started and this screen is finished.
 */
package com.pridezo.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.activity.ErrorDialogActivity;
import com.pridezo.proto.ApiModel;
import com.pridezo.login.ui.LoginLauncherActivity;
import com.pridezo.codec.StringDecoder;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.account.AccountApi;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.device.ToastUtils2;
import com.pridezo.device.Validator;
import com.pridezo.widget.TitleBar;

public class ModifyPasswordActivity extends ErrorDialogActivity {
    /**
     * Intent key for the fromSettings flag: start writes it and parseIntent reads it back.
     */
    public static final String EXTRA_FROM_SETTINGS = StringDecoder.decode("");

    private boolean fromSettings;
    private TitleBar titleBar;
    private EditText originalPasswordEdit;
    private EditText newPasswordEdit;
    private EditText newPasswordAgainEdit;
    private TextView submitView;

    public static void start(Context context, boolean fromSettings) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        intent.putExtra(EXTRA_FROM_SETTINGS, fromSettings);
        context.startActivity(intent);
    }

    /**
     * Shows a progress message, then asks AccountApi to change the password. The new password goes
     * first, followed by the old one, two empty strings and false. A false return is handled like
     * a network failure, with the progress dismissed and the no-network toast shown at once;
     * otherwise the callbacks below close the progress.
     */
    private void submitPassword(String originalPassword, String newPassword) {
        showMessage(fromSettings, getString(R.string.modifying));
        if (!AccountApi.changePassword(newPassword, originalPassword, "", "", false, new ResultCallback() {
            @Override
            public void onProgress(int progress, int max) {
            }

            @Override
            public void onSuccess(Result result) {
                // Progress is dismissed before the reply is inspected, so neither branch leaves it
                // showing.
                ModifyPasswordActivity.this.dismissProgress(fromSettings);
                ApiModel.ErrorInfo errorInfo = (ApiModel.ErrorInfo) result.data;
                // Code 0 is success: clearing the saved login means the user must sign in again,
                // now with the new password.
                if (errorInfo.getCode() == 0) {
                    ToastUtils2.show(R.string.password_success);
                    DeviceIdentity.clearLogin();
                    LoginLauncherActivity.start(ModifyPasswordActivity.this);
                    finish();
                } else {
                    // Any non-zero code is passed to the inherited handleError.
                    handleError(errorInfo);
                }
            }

            @Override
            public void onFailure(Result result) {
                ModifyPasswordActivity.this.dismissProgress(fromSettings);
                ToastUtils2.show(R.string.common_no_net);
            }
        })) {
            dismissProgress(fromSettings);
            ToastUtils2.show(R.string.common_no_net);
        }
    }

    private void parseIntent() {
        // Defaults to true when the extra is missing, for example if the screen was not opened
        // through start.
        fromSettings = getIntent().getBooleanExtra(EXTRA_FROM_SETTINGS, true);
    }

    private void initListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            // Checks run in a fixed order and stop at the first failure: empty original password,
            // empty new or repeated password, either one failing Validator.isValidPassword, then a
            // mismatch. Two entries that both pass validation but differ by one character get only
            // the mismatch toast.
            public void onClick(View v) {
                String originalPassword = originalPasswordEdit.getText().toString();
                if (TextUtils.isEmpty(originalPassword)) {
                    ToastUtils2.show(StringDecoder.decode(""));
                    return;
                }
                String password = newPasswordEdit.getText().toString();
                String passwordAgain = newPasswordAgainEdit.getText().toString();
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
                    ToastUtils2.show(StringDecoder.decode(""));
                } else if (!Validator.isValidPassword(password) || !Validator.isValidPassword(passwordAgain)) {
                    ToastUtils2.show(StringDecoder.decode(""));
                } else if (!password.equals(passwordAgain)) {
                    ToastUtils2.show(StringDecoder.decode(""));
                } else {
                    // Only the first new-password field is sent, since it is known to equal the
                    // repeated one at this point.
                    submitPassword(originalPassword, password);
                }
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.tb_modify_password);
        titleBar.setTitle(getString(R.string.settings_modify_password));
        // The back button closes the screen without submitting anything.
        titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        originalPasswordEdit = findViewById(R.id.et_original_password);
        newPasswordEdit = findViewById(R.id.et_new_password);
        newPasswordAgainEdit = findViewById(R.id.et_new_password_again);
        submitView = findViewById(R.id.tv_submit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // parseIntent runs before any click can reach submitPassword, which reads fromSettings.
        // initViews must come before initListeners, because the listener is attached to
        // submitView.
        parseIntent();
        initViews();
        initListeners();
    }
}
