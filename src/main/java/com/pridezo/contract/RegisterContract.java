/*
 * Declares the registration screen's callbacks: one receives the submitted form fields, the other
 * shows loading, errors and success.
 */
package com.pridezo.contract;

import com.pridezo.proto.ApiModel;

public interface RegisterContract {

    interface RegisterSubmitListener {
        void onSubmit(boolean showUserIdInput, String userId, String pwd, String pwdAgain, String phone, String smsCode);
    }

    interface RegisterView {
        void showLoading();

        void hideLoading();

        void showError(ApiModel.ErrorInfo errorInfo);

        void onRegisterSuccess();
    }
}
