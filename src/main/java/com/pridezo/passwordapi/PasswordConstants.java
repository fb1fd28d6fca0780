/*
 * Holds preference name, key and value constants, plus the PasswordListener contract that a
 * password screen implements so PasswordPresenter can drive loading, errors and completion.
 */
package com.pridezo.passwordapi;

import com.pridezo.proto.ApiModel;
import com.pridezo.codec.StringDecoder;

public interface PasswordConstants {

    public static final String PREF_NAME = StringDecoder.decode("");
    public static final String PREF_KEY = StringDecoder.decode("");
    public static final String PREF_VALUE = StringDecoder.decode("");

    public interface PasswordListener {
        void finishWithResult(boolean finishTask);

        void showLoading();

        void hideLoading();

        void showError(ApiModel.ErrorInfo errorInfo);
    }
}
