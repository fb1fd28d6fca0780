/*
 * Validates the login form and starts a network login, reporting back through the View2 it was
 * built with. login checks the account, then the password, showing a toast and stopping at the
 * first failure. If all checks pass, it binds the account with a saved token or fetches a new
 * token. Both requests use one ResultCallback, which hides loading, notifies LoginManager and, on
 * success, closes the view.
 */
package com.pridezo.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pridezo.R;
import com.pridezo.device.ToastUtils2;
import com.pridezo.device.Validator;
import com.pridezo.account.LoginManager;
import com.pridezo.login.contract.LoginContract;
import com.pridezo.request.NetHelper;
import com.pridezo.codec.StringDecoder;

import java.lang.ref.SoftReference;

public class LoginPresenterImpl implements LoginContract.Presenter {

    /**
     * Holds the view cast to Context, so the constructor needs a view that is also a Context or
     * the cast throws ClassCastException.
     */
    private SoftReference contextRef;
    private LoginContract.View2 view;
    private NetHelper.ResultCallback callback;

    public LoginPresenterImpl(LoginContract.View2 view) {
        this.view = view;
        contextRef = new SoftReference((Context) view);
        // Built once and reused for every login attempt; it sends result 0 to LoginManager on
        // success and 1 on error.
        callback = new NetHelper.ResultCallback() {
            @Override
            public void onSuccess() {
                LoginPresenterImpl.this.view.hideLoading();
                ToastUtils2.show(R.string.login_success);
                LoginManager.getInstance().notifyLoginResult(0);
                LoginPresenterImpl.this.view.finishLogin();
            }

            @Override
            public void onError(int errorCode) {
                LoginManager.getInstance().notifyLoginResult(1);
                LoginPresenterImpl.this.view.hideLoading();
            }
        };
    }

    /**
     * Throws instead of returning null once the soft reference has been cleared.
     */
    private Context getContext() {
        Context context = (Context) contextRef.get();
        if (context == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        return context;
    }

    @Override
    public void login(String account, String password) {
        String token = NetHelper.getSavedToken(account);
        if (TextUtils.isEmpty(account)) {
            ToastUtils2.show(R.string.login_error_for_account_empty);
            return;
        }
        if (!Validator.isValidPhone(account) && !Validator.isValidUserId(account)) {
            ToastUtils2.show(R.string.login_error_for_account_error);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils2.show(R.string.login_error_for_password_empty);
            return;
        }
        // The allowed length is 6 to 16 inclusive: a 5- or 17-character password stops here, while
        // 6 and 16 pass.
        if (password.length() < 6 || password.length() > 16) {
            ToastUtils2.show(getContext().getString(R.string.login_error_for_password_error));
            return;
        }
        // A non-empty saved token selects bindAccount, otherwise fetchToken. If either returns
        // false, the no-network toast is shown and loading is never shown.
        if (!TextUtils.isEmpty(token)) {
            if (NetHelper.bindAccount(account, password, token, callback)) {
                view.showLoading();
            } else {
                ToastUtils2.show(R.string.common_no_net);
            }
        } else {
            if (NetHelper.fetchToken(account, password, callback)) {
                view.showLoading();
            } else {
                ToastUtils2.show(R.string.common_no_net);
            }
        }
    }
}
