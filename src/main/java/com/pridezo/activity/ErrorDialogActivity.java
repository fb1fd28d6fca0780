/*
 * This activity base turns server error info into UI. handleError maps each error code to a toast
 * or to one of two dialogs, and both dialogs go through the local float view manager. showMessage
 * and dismissProgress choose the local or the global float manager from a flag. On the
 * login-expired path, the stored identity and login are cleared first. The dialog's confirm button
 * then starts a login, and its cancel button finishes the activity.
 */
package com.pridezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pridezo.R;
import com.pridezo.proto.ApiModel;
import com.pridezo.device.CountFormatter;
import com.pridezo.device.ToastUtils2;
import com.pridezo.codec.StringDecoder;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.GlobalFloatViewManager;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginManager;
import com.pridezo.account.LoginCallback;

public class ErrorDialogActivity extends BaseActivity {
    private void showPhoneNotRegisteredDialog() {
        // This dialog has only a confirm button with no listener, so tapping it just closes the
        // dialog. Both dialogs are added under the same view id.
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
        dialogConfig.title = getString(R.string.common_tips);
        dialogConfig.showTitle = true;
        dialogConfig.content = getString(R.string.phone_no_register);
        dialogConfig.showContent = false;
        dialogConfig.negativeText = getString(R.string.common_confirm);
        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }

    private void showLoginExpiredDialog() {
        // The identity and login are cleared before the dialog appears, so they are gone even if
        // the user cancels.
        DeviceIdentity.clear();
        DeviceIdentity.clearLogin();
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
        dialogConfig.title = getString(R.string.common_tips);
        dialogConfig.showTitle = false;
        dialogConfig.positiveText = getString(R.string.common_cancel);
        dialogConfig.negativeText = getString(R.string.common_confirm);
        dialogConfig.content = getString(R.string.common_login_expiry);
        // The confirm text sits on the negative button, and that button starts a login. The
        // callback finishes this activity only for a non-zero result; a result of 0 leaves it
        // open.
        dialogConfig.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().login(ErrorDialogActivity.this, new LoginCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result != 0){
                            ErrorDialogActivity.this.finish();
                        }
                    }
                });
            }
        };
        // The button labelled cancel simply finishes the activity.
        dialogConfig.positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorDialogActivity.this.finish();
            }
        };
        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }

    public void showMessage(boolean isLocal, String content) {
        if (isLocal) {
            LocalFloatViewManager.getInstance().showMessage(content);
        } else {
            GlobalFloatViewManager.getInstance().showMessage(content);
        }
    }

    /**
     * A null errorInfo is ignored. Listed codes show a fixed toast or a dialog. Any other code
     * shows the server message when it is non-empty. Otherwise the code is formatted into a
     * fallback text, so code 1500 with an empty message is passed to CountFormatter as 1500.
     */
    protected void handleError(ApiModel.ErrorInfo errorInfo) {
        if (errorInfo != null) {
            switch (errorInfo.getCode()) {
                case 1001:
                    ToastUtils2.show(StringDecoder.decode(""));
                    break;
                case 1002:
                    ToastUtils2.show(StringDecoder.decode(""));
                    break;
                case 1004:
                // Codes 1004 and 1032 fall through together to the same login-expired handling.
                case 1032:
                    showLoginExpiredDialog();
                    break;
                case 1028:
                    showPhoneNotRegisteredDialog();
                    break;
                case 1029:
                    ToastUtils2.show(StringDecoder.decode(""));
                    break;
                case 1030:
                    ToastUtils2.show(StringDecoder.decode(""));
                    break;
                case 1031:
                    ToastUtils2.show(StringDecoder.decode(""));
                    break;
                case 1033:
                    ToastUtils2.show(StringDecoder.decode(""));
                    break;
                case 1101:
                    ToastUtils2.show(StringDecoder.decode(""));
                    break;
                default:
                    if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                        ToastUtils2.show(errorInfo.getMessage());
                    } else {
                        ToastUtils2.show(CountFormatter.format(StringDecoder.decode(""),
                                errorInfo.getCode()));
                    }
                    break;
            }
        }
    }

    /**
     * Mirrors showMessage: the same flag chooses which manager's message is removed.
     */
    public void dismissProgress(boolean isLocal) {
        if (isLocal) {
            LocalFloatViewManager.getInstance().removeMessage();
        } else {
            GlobalFloatViewManager.getInstance().removeMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
