/*
 * Declares the SMS verification contract. The presenter side requests and verifies codes, watches
 * incoming messages and runs a resend countdown. The view side reports loading, errors, countdown
 * ticks, an auto-filled code and the verified result.
 */
package com.pridezo.contract;

import com.pridezo.proto.ApiModel;
import com.pridezo.codec.StringDecoder;

public interface SmsContract {
    /**
     * Interface fields are implicitly static and final, so this is decoded once, when the
     * interface is initialized.
     */
    String DECODED_TEXT = StringDecoder.decode("");

    interface SmsPresenter {
        void startObserving();

        void requestCode(boolean smsPreCode, String countryAndPhone, int onlySmsCode);

        void submitCode(boolean smsPreCode, String countryAndPhone, String code, int onlySmsCode);

        void stopObserving();

        boolean isCodeSent();

        void cancelCountdown();
    }

    interface SmsView {
        int getRequestType();

        void showError(ApiModel.ErrorInfo errorInfo);

        void showLoading(String message);

        void hideLoading();

        void onPhoneRegistered();

        void onCountdownFinished();

        void updateCountdown(int seconds);

        void onVerified(String countryAndPhone, String code, int onlySmsCode);

        void fillCode(String code);
    }
}
