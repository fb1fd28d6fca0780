/*
 * Validates password form input and calls AccountApi to register or to change a password,
 * reporting back through a PasswordListener view. Each method checks its fields in a fixed order
 * and stops with a toast at the first failure. It then shows loading and sends the request.
 * Loading is hidden in every outcome: the success callback, the failure callback, or a false
 * return from the API call. A server code other than 0 goes to view.showError.
 */
package com.pridezo.passwordpresenter;

import android.text.TextUtils;

import com.pridezo.R;
import com.pridezo.proto.ApiModel;
import com.pridezo.app.Constants;
import com.pridezo.device.ToastUtils2;
import com.pridezo.codec.StringDecoder;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.account.AccountApi;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.Preferences;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.tools.UserIdValidator;
import com.pridezo.passwordapi.PasswordConstants;
import com.pridezo.request.NetHelper;
import com.pridezo.device.Validator;

public class PasswordPresenter {


    /**
     * Set once in the constructor and called from every callback, so it must not be null.
     */
    private PasswordConstants.PasswordListener view;


    public PasswordPresenter(PasswordConstants.PasswordListener view) {
        this.view = view;
    }

    /**
     * When checkUserId is false both userId checks are skipped; SetPasswordActivity calls it that
     * way with an empty userId.
     */
    public void register(final boolean checkUserId, final String userId, final String password,
                         final String passwordAgain, final String accountId, final String accountToken) {
        if (checkUserId && TextUtils.isEmpty(userId)) {
            ToastUtils2.show(R.string.register_error_for_user_id_empty);
            return;
        }
        if (checkUserId && !UserIdValidator.isValid(userId)) {
            ToastUtils2.show(R.string.register_error_for_user_id_error);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils2.show(R.string.password_error_for_password_empty);
            return;
        }
        if (!Validator.isValidPassword(password)) {
            ToastUtils2.show(R.string.password_error_for_password_error);
            return;
        }
        // Both entries must match exactly. An empty or invalid password has already been rejected
        // above, so this only compares real values.
        if (!TextUtils.equals(password, passwordAgain)) {
            ToastUtils2.show(R.string.password_error_for_password_again_error);
            return;
        }

        view.showLoading();

        // A false return means the request was not started; the same cleanup as onFailure runs in
        // the block below.
        if (!AccountApi.register(userId, password, accountId, accountToken, Constants.currentPath, new ResultCallback() {
            @Override
            public void onProgress(int stateCode, int progress) {
            }

            @Override
            public void onSuccess(Result result) {
                view.hideLoading();

                // The response data is cast to ErrorInfo, and code 0 means success.
                ApiModel.ErrorInfo errorInfo = (ApiModel.ErrorInfo) result.data;
                if (errorInfo.getCode() == 0) {
                    ApiModel.UserInfo info = errorInfo.getData().getUserInfo();
                    // With an empty accountId the user is saved and stored under userId. Otherwise
                    // the account id is set on DeviceIdentity and used as the key instead.
                    if (TextUtils.isEmpty(accountId)) {
                        DeviceIdentity.saveUser(info, userId);
                        PreferenceStore.putString(StringDecoder.decode(""), userId);

                    } else {
                        DeviceIdentity.getInstance().setAccountId(accountId);
                        DeviceIdentity.saveUser(info, accountId);
                        PreferenceStore.putString(StringDecoder.decode(""), accountId);
                    }

                    ToastUtils2.show(R.string.register_success);

                    // The view finishes only after the profile loads; then preferences are
                    // reloaded and finishWithResult(true) is called. If loading fails, the login
                    // is cleared and the screen stays open.
                    NetHelper.loadProfile(new NetHelper.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            Preferences.getInstance().reload();
                            ToastUtils2.show(R.string.register_success);

                            view.finishWithResult(true);
                        }

                        @Override
                        public void onError(int code) {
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
        })) {
            view.hideLoading();
            ToastUtils2.show(R.string.common_no_net);
        }
    }


    /**
     * When skipOldPassword is true an empty old password is accepted; SetPasswordActivity passes
     * true with an empty string.
     */
    public void changePassword(final boolean skipOldPassword, final String password, final String passwordAgain, final String oldPassword,
                               final String accountId, final String accountToken) {
        if (!skipOldPassword && TextUtils.isEmpty(oldPassword)) {
            ToastUtils2.show(R.string.password_error_for_old_password_empty);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils2.show(R.string.password_error_for_password_empty);
            return;
        }
        if (!Validator.isValidPassword(password)) {
            ToastUtils2.show(R.string.password_error_for_password_error);
            return;
        }

        if (!TextUtils.equals(password, passwordAgain)) {
            ToastUtils2.show(R.string.password_error_for_password_again_error);
            return;
        }

        view.showLoading();

        if (!AccountApi.changePassword(password, oldPassword, accountId, accountToken, skipOldPassword, new ResultCallback() {
            @Override
            public void onProgress(int stateCode, int progress) {
            }

            @Override
            public void onSuccess(Result result) {
                view.hideLoading();
                ApiModel.ErrorInfo errorInfo = (ApiModel.ErrorInfo) result.data;
                if (errorInfo.getCode() == 0) {
                    ToastUtils2.show(R.string.password_success);
                    // After a successful change the stored login is cleared, and the view finishes
                    // with skipOldPassword as its finishTask value.
                    DeviceIdentity.clearLogin();
                    view.finishWithResult(skipOldPassword);
                } else {
                    view.showError(errorInfo);

                }
            }

            @Override
            public void onFailure(Result result) {
                view.hideLoading();
                ToastUtils2.show(R.string.common_no_net);
            }
        })) {
            view.hideLoading();
            ToastUtils2.show(R.string.common_no_net);
        }
    }

}
