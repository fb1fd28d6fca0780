/*
 * Runs the account sign-in chain over AccountApi and reports to an optional ResultCallback.
 * fetchToken gets a token and saves it per account. bindAccount then saves the account info and
 * name. loadProfile, with error hints on, saves the session, fires onSuccess and tells
 * LoginManager the session changed. Server error codes and failed requests end the chain with
 * onError, usually after a toast. Every callback call is null-checked.
 */
package com.pridezo.request;

import com.pridezo.R;
import com.pridezo.account.AccountApi;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.AppContext;
import com.pridezo.device.ToastUtils2;
import com.pridezo.log.Logger;
import com.pridezo.net.RequestListener;
import com.pridezo.net.Result;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.proto.ApiModel;

public class NetHelper {
    private static final String logTag = StringDecoder.decode("");

    public static String getSavedToken(String account) {
        return DeviceIdentity.getInstance().getAccountToken(account);
    }

    /**
     * fetchToken calls this before binding, so the token stays saved even if the bind later fails.
     */
    public static void saveToken(String account, String token) {
        DeviceIdentity.getInstance().save(account, token);
    }

    /**
     * errorHint only controls the no-network toast; success needs code 0 and type 14 together, and
     * any other response goes to onError with info.getCode().
     */
    public static void loadProfile(final ResultCallback callbacks, final boolean errorHint) {
        boolean queued = AccountApi.requestProfile(new RequestListener() {
            public void onSuccess(Result result) {
                ApiModel.ErrorInfo info = (ApiModel.ErrorInfo) result.data;
                if (info.getCode() == 0 && info.getType() == 14) {
                    ApiModel.SessionInfo sessionInfo = info.getSession();
                    if (sessionInfo != null) {
                        // Saving comes first, so the session is stored by the time onSuccess and
                        // onSessionChanged run.
                        DeviceIdentity.saveSession(sessionInfo);
                        if (callbacks != null) {
                            callbacks.onSuccess();
                        }
                        LoginManager.getInstance().onSessionChanged(1);
                    }
                    // This return keeps a code-0, type-14 response out of the error path below.
                    return;
                }
                // Logs the transport result.code, while onError below gets the server's code.
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + result.code);
                if (errorHint) {
                    ToastUtils2.show(AppContext.getContext(), R.string.common_no_net);
                }
                if (callbacks != null) {
                    callbacks.onError(info.getCode());
                }
            }

            public void onFailure(Result result) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + result.code);
                if (errorHint) {
                    ToastUtils2.show(AppContext.getContext(), R.string.common_no_net);
                }
                if (callbacks != null) {
                    callbacks.onError(result.code);
                }
            }

            public void onProgress(int i, int i2) {
            }
        });
        // When requestProfile returns false, the error is reported here as
        // Result.CODE_NETWORK_ERROR under the same toast rule.
        if (!queued) {
            if (errorHint) {
                ToastUtils2.show(AppContext.getContext(), R.string.common_no_net);
            }
            if (callbacks != null) {
                callbacks.onError(Result.CODE_NETWORK_ERROR);
            }
        }
    }

    /**
     * Returns requestToken's boolean unchanged; unlike loadProfile, a false result is not passed
     * to callbacks.
     */
    public static boolean fetchToken(final String account, final String password, final ResultCallback callbacks) {
        return AccountApi.requestToken(account, password, new RequestListener() {
            public void onSuccess(Result result) {
                ApiModel.ErrorInfo info = (ApiModel.ErrorInfo) result.data;
                if (info.getCode() != 0) {
                    NetHelper.showErrorToast(info.getCode());
                    if (callbacks != null) {
                        callbacks.onError(info.getCode());
                    }
                    return;
                }
                String token = info.getAccountInfo().getToken();
                // A code-0 response with no token goes to notifyError as 1005, which shows the
                // no-network toast instead of showErrorToast's 1005 case.
                if (token != null) {
                    saveToken(account, token);
                    // The same callbacks travel down the chain, so onSuccess comes only after the
                    // bind and the profile load both succeed.
                    bindAccount(account, password, token, callbacks);
                    return;
                }
                notifyError(callbacks, 1005);
            }

            public void onFailure(Result result) {
                notifyError(callbacks, result.code);
            }

            public void onProgress(int i, int i2) {
            }
        });
    }

    public static boolean bindAccount(final String account, String password, String token, final ResultCallback callback) {
        return AccountApi.requestBind(account, password, token, new RequestListener() {
            public void onSuccess(Result result) {
                ApiModel.ErrorInfo response = (ApiModel.ErrorInfo) result.data;
                if (response.getCode() == 0) {
                    if (response.getAccountInfo() == null) {
                        NetHelper.notifyError(callback, 1004);
                        return;
                    } else {
                        DeviceIdentity.saveAccount(response.getAccountInfo(), account);
                        // After DeviceIdentity.saveAccount the name goes into PreferenceStore,
                        // then the profile load runs with toasts enabled.
                        PreferenceStore.putString(StringDecoder.decode(""), account);
                        NetHelper.loadProfileWithHint(callback);
                        return;
                    }
                }
                NetHelper.showErrorToast(response.getCode());
                if (callback != null) {
                    callback.onError(response.getCode());
                }
            }

            public void onFailure(Result result) {
                // Request failures log result.code and report it with the no-network toast.
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + result.code);
                NetHelper.notifyError(callback, result.code);
            }

            public void onProgress(int i, int i2) {
            }
        });
    }

    /**
     * Turns a server code into a toast. 1028 also clears DeviceIdentity before showing its
     * message, 1034 shows nothing, and 1998 and 1999 share the no-network string. An unlisted code
     * such as 1500 falls to default, which puts the number in the text.
     */
    private static void showErrorToast(int errorCode) {
        switch (errorCode) {
            case 1001:
                ToastUtils2.show(StringDecoder.decode(""));
                break;
            case 1002:
                ToastUtils2.show(StringDecoder.decode(""));
                break;
            case 1003:
                ToastUtils2.show(StringDecoder.decode(""));
                break;
            case 1004:
                ToastUtils2.show(StringDecoder.decode(""));
                break;
            case 1005:
                ToastUtils2.show(StringDecoder.decode(""));
                break;
            case 1006:
                ToastUtils2.show(StringDecoder.decode(""));
                break;
            case 1026:
                ToastUtils2.show(StringDecoder.decode(""));
                break;
            case 1027:
                ToastUtils2.show(StringDecoder.decode(""));
                break;
            case 1028:
                DeviceIdentity.clear();
                ToastUtils2.show(StringDecoder.decode(""));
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
            case 1032:
                ToastUtils2.show(StringDecoder.decode(""));
                break;
            case 1033:
                ToastUtils2.show(StringDecoder.decode(""));
                break;
            case 1034:
                break;
            case 1998:
            case 1999:
                ToastUtils2.show(AppContext.getContext(), R.string.common_no_net);
                break;
            default:
                ToastUtils2.show(StringDecoder.decode("") + errorCode + StringDecoder.decode(""));
                break;
        }
    }

    /**
     * Used after a successful bind so a failed profile load still shows a toast.
     */
    private static void loadProfileWithHint(ResultCallback callbacks) {
        loadProfile(callbacks, true);
    }

    /**
     * Shows the no-network toast whatever the code, then hands the code to onError if a callback
     * is set.
     */
    private static void notifyError(ResultCallback callback, int errorCode) {
        ToastUtils2.show(AppContext.getContext(), R.string.common_no_net);
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    /**
     * onError gets a server code from ErrorInfo, a transport code from Result, or a local code;
     * onSuccess fires only after the session is saved.
     */
    public interface ResultCallback {
        void onError(int errorCode);

        void onSuccess();
    }
}
