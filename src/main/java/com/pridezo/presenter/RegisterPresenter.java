/*
 * Validates the registration form and creates the account. onSubmit checks the user id, but only
 * when that input is shown, then the two passwords, and toasts the first problem it finds. If
 * everything passes, it shows loading and calls AccountApi.register with Constants.currentPath. A
 * zero result code saves the returned user and loads the profile, and only then tells the view it
 * succeeded. A non-zero code goes to the view's showError. Each path that ends the request hides
 * the loading.
 */
package com.pridezo.presenter;

import android.text.TextUtils;

import com.pridezo.R;
import com.pridezo.contract.RegisterContract;
import com.pridezo.proto.ApiModel;
import com.pridezo.app.Constants;
import com.pridezo.codec.StringDecoder;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.account.AccountApi;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.Preferences;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.request.NetHelper;
import com.pridezo.device.ToastUtils2;
import com.pridezo.device.Validator;
import com.pridezo.tools.UserIdValidator;

public class RegisterPresenter implements RegisterContract.RegisterSubmitListener {

    /**
     * Receives loading state, errors and the final success callback; it is set once, in the
     * constructor.
     */
    private RegisterContract.RegisterView view;

    public RegisterPresenter(RegisterContract.RegisterView view) {
        this.view = view;
    }


    @Override
    public void onSubmit(boolean showUserIdInput, String userId, String pwd, String pwdAgain,
                         String phone, String smsCode) {
        // The user id is checked only when showUserIdInput is true. The phone and SMS code are not
        // validated here and are passed on as given.
        if (showUserIdInput && TextUtils.isEmpty(userId)) {
            ToastUtils2.show(R.string.register_error_for_user_id_empty);
        } else if (showUserIdInput && !UserIdValidator.isValid(userId)) {
            ToastUtils2.show(R.string.register_error_for_user_id_error);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils2.show(R.string.password_error_for_password_empty);
        } else if (!Validator.isValidPassword(pwd)) {
            ToastUtils2.show(R.string.password_error_for_password_error);
        } else if (!TextUtils.equals(pwd, pwdAgain)) {
            ToastUtils2.show(R.string.password_error_for_password_again_error);
        } else {
            view.showLoading();
            // A false return is treated like a network failure below. Otherwise the callbacks hide
            // the loading.
            boolean success = AccountApi.register(userId, pwd, phone, smsCode, Constants.currentPath, new ResultCallback() {
                @Override
                public void onProgress(int progress, int max) {
                }

                @Override
                public void onSuccess(Result result) {
                    view.hideLoading();
                    ApiModel.ErrorInfo errorInfo = (ApiModel.ErrorInfo) result.data;
                    if (errorInfo.getCode() == 0) {
                        ApiModel.UserInfo userInfo = errorInfo.getData().getUserInfo();
                        // The account is stored under the user id unless a phone was given
                        if (TextUtils.isEmpty(phone)) {
                            DeviceIdentity.saveUser(userInfo, userId);
                            PreferenceStore.putString(StringDecoder.decode(""), userId);
                        } else {
                            // With a phone, the device identity's account id is also set to it
                            // before the user is saved under the phone.
                            DeviceIdentity.getInstance().setAccountId(phone);
                            DeviceIdentity.saveUser(userInfo, phone);
                            PreferenceStore.putString(StringDecoder.decode(""), phone);
                        }
                        // Registration finishes only after the profile loads: preferences are
                        // reloaded, the success toast is shown and the view is notified. If the
                        // profile load fails, the saved login is cleared and neither success nor
                        // an error reaches the view, with loading already hidden.
                        NetHelper.loadProfile(new NetHelper.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                Preferences.getInstance().reload();
                                ToastUtils2.show(R.string.register_success);
                                view.onRegisterSuccess();
                            }

                            @Override
                            public void onError(int errno) {
                                DeviceIdentity.clearLogin();
                            }
                        }, true);
                    } else {
                        view.showError(errorInfo);
                    }
                }

                @Override
                public void onFailure(Result result) {
                    view.hideLoading();
                    ToastUtils2.show(R.string.common_no_net);
                }
            });
            // The loading shown above is hidden here, because no callback will arrive to hide it.
            if (!success) {
                view.hideLoading();
                ToastUtils2.show(R.string.common_no_net);
            }
        }
    }
}
