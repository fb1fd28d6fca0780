/*
 * Drives phone verification by SMS. requestCode asks the server to send a code; on success it
 * records the request time, marks a code as sent and starts a 120-second countdown that blocks
 * further requests until it ends. startObserving registers a ContentObserver that, on each content
 * change, reads messages dated after that request time, extracts a code with a regex and posts it
 * to the view through the Handler. submitCode verifies a code and cancels the countdown on
 * success. The view must also be a Context, because the constructor casts it to one.
 */
package com.pridezo.presenter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pridezo.R;
import com.pridezo.contract.SmsContract;
import com.pridezo.proto.ApiModel;
import com.pridezo.codec.StringDecoder;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.account.AccountApi;
import com.pridezo.device.ToastUtils2;
import com.pridezo.device.Validator;
import com.pridezo.log.Logger;

import java.lang.ref.SoftReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsPresenterImpl implements SmsContract.SmsPresenter {
    private static final String DECODED_TEXT = StringDecoder.decode("");

    private SmsContract.SmsView view;
    /**
     * Soft reference, so the presenter does not keep the view's Context strongly reachable;
     * requireContext throws if it has been cleared.
     */
    private SoftReference contextRef;
    private CountDownTimer countdownTimer;
    private SmsObserver smsObserver = null;
    /**
     * Device time in milliseconds of the last successful code request, or -1 when no code is
     * awaited. The observer compares message dates against it and sets it back to -1 once a code
     * is found.
     */
    private long lastRequestTime = -1;
    /**
     * True while the countdown runs; requestCode does nothing while it is set.
     */
    private boolean counting;
    /**
     * Set by a successful request and not cleared anywhere in this class; read through isCodeSent.
     */
    private boolean codeSent;
    /**
     * Message what 0 updates the countdown with arg1 seconds, 1 reports that it finished, and 2
     * delivers the extracted code in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    view.updateCountdown(message.arg1);
                    break;
                case 1:
                    view.onCountdownFinished();
                    break;
                case 2:
                    view.fillCode((String) message.obj);
                    break;
            }
        }
    };

    public SmsPresenterImpl(SmsContract.SmsView smsView) {
        view = smsView;
        // The cast throws ClassCastException if the view is not a Context.
        contextRef = new SoftReference((Context) view);
    }

    private Context requireContext() {
        Context context = (Context) contextRef.get();
        if (context == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        return context;
    }

    /**
     * Synchronized with cancelCountdown. The timer is created on the first call and reused
     * afterwards, and each call starts it from the full length.
     */
    private synchronized void startCountdown() {
        if (countdownTimer == null) {
            // Every request type uses the same countdown length
            if (view.getRequestType() == 1 || view.getRequestType() != 2) {
            }

            // 120 000 ms in total, ticking every 1000 ms. onTick passes the whole seconds left,
            // truncated: 119 400 ms shows as 119.
            countdownTimer = new CountDownTimer(120 * 1000L, 1000L) {
                @Override
                public void onFinish() {
                    // The view is notified only if counting is still set, and counting is then
                    // cleared so requestCode accepts a new request.
                    if (counting) {
                        view.onCountdownFinished();
                        counting = false;
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    view.updateCountdown((int) (millisUntilFinished / 1000L));
                }
            };
        }
        counting = true;
        countdownTimer.start();
    }

    @Override
    public void startObserving() {
        try {
            // The observer is created once and reused, and it is registered again on every call
            // with notifyForDescendants set to true. Any exception, including requireContext's
            // NullPointerException, is printed and swallowed.
            if (smsObserver == null) {
                smsObserver = new SmsObserver(handler);
            }
            requireContext().getContentResolver().registerContentObserver(Uri.parse(StringDecoder.decode("")), true, smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class SmsObserver extends ContentObserver {

        SmsObserver(Handler handler) {
            super(handler);
        }

        /**
         * Returns the whole first regex match in the text, or an empty string when nothing
         * matches.
         */
        String extractCode(String str) {
            Pattern pattern = Pattern.compile(StringDecoder.decode(""));
            Matcher matcher = pattern.matcher(str);
            String code = "";
            if (matcher.find()) {
                code = matcher.group(0);
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return code;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                Cursor cursor = requireContext().getContentResolver().query(Uri.parse(StringDecoder.decode("")),
                        null, null, null, StringDecoder.decode(""));
                if (cursor == null) {
                    return;
                }
                // Only rows newer than the last code request are examined
                while (cursor.moveToNext() && (lastRequestTime != -1 &&
                        lastRequestTime < Long.parseLong(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(""))))) ) {
                    String text = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    // A message must contain both marker substrings before a code is extracted
                    // from it.
                    if (text != null && text.contains(StringDecoder.decode("")) &&
                            text.contains(StringDecoder.decode(""))) {
                        String code = extractCode(text);
                        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                        // Sent as message 2, so fillCode runs on the handler's thread. Resetting
                        // lastRequestTime keeps later content changes from filling a code again
                        // until the next request.
                        handler.obtainMessage(2, code).sendToTarget();
                        lastRequestTime = -1;
                        break;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestCode(boolean isSmsPreCode, String countryAndPhone, int onlySmsCode) {
        // While the countdown runs, a new request is ignored without any toast.
        if (!counting) {
            if (TextUtils.isEmpty(countryAndPhone)) {
                ToastUtils2.show(requireContext().getString(R.string.account_error_for_phone_empty));
            } else if (!Validator.isValidPhone(countryAndPhone)) {
                ToastUtils2.show(R.string.account_error_for_phone_error);
            } else {
                view.showLoading(StringDecoder.decode(""));
                boolean success = AccountApi.requestSmsCode(countryAndPhone, onlySmsCode, new ResultCallback() {
                    @Override
                    public void onProgress(int progress, int max) {
                    }

                    @Override
                    public void onSuccess(Result result) {
                        view.hideLoading();
                        ApiModel.ErrorInfo errorInfo = (ApiModel.ErrorInfo) result.data;
                        if (errorInfo.getCode() == 0) {
                            // Recorded from the device clock when the reply arrives; the observer
                            // reads only messages dated after this moment.
                            lastRequestTime = System.currentTimeMillis();
                            ToastUtils2.show(R.string.common_request_success);
                            codeSent = true;
                            startCountdown();
                        } else if (errorInfo.getCode() == 1003 && isSmsPreCode) {
                            view.onPhoneRegistered();
                        } else {
                            if (TextUtils.isEmpty(errorInfo.getMessage())) {
                                // With no server message, the fallback toast formats
                                // result.getCode(), which is the transport result code, not
                                // errorInfo's code.
                                ToastUtils2.show(requireContext().getString(R.string.account_error_for_request_sms_code_other_failed, Integer.valueOf(result.getCode())));
                            } else {
                                ToastUtils2.show(errorInfo.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Result result) {
                        view.hideLoading();
                        ToastUtils2.show(R.string.common_no_net);
                    }
                });
                // A false return means no callback will hide the loading, so it is hidden here.
                if (!success) {
                    view.hideLoading();
                    ToastUtils2.show(R.string.common_no_net);
                }
            }
        }
    }

    @Override
    public void submitCode(boolean isSmsPreCode, final String countryAndPhone, final String code, final int smsCodeType) {
        if (TextUtils.isEmpty(countryAndPhone)) {
            ToastUtils2.show(R.string.account_error_for_phone_empty);
        } else if (!Validator.isValidPhone(countryAndPhone)) {
            ToastUtils2.show(R.string.account_error_for_phone_error);
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils2.show(R.string.account_error_for_verification_empty);
        } else if (code.length() > 8) {
            ToastUtils2.show(R.string.account_error_for_verification_empty);
        } else {
            view.showLoading(StringDecoder.decode(""));
            boolean success = AccountApi.verifySmsCode(countryAndPhone, code, smsCodeType, new ResultCallback() {
                @Override
                public void onProgress(int progress, int max) {
                }

                @Override
                public void onSuccess(Result result) {
                    view.hideLoading();
                    ApiModel.ErrorInfo errorInfo = (ApiModel.ErrorInfo) result.data;
                    if (errorInfo.getCode() == 0) {
                        // The view hears onVerified first, then onCountdownFinished from
                        // cancelCountdown.
                        view.onVerified(countryAndPhone, code, smsCodeType);
                        cancelCountdown();
                    } else if (errorInfo.getCode() == 1003 && smsCodeType == 101) {
                        view.onPhoneRegistered();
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
            if (!success) {
                view.hideLoading();
                ToastUtils2.show(R.string.common_no_net);
            }
        }
    }

    @Override
    public void stopObserving() {
        // The observer is unregistered only if one was created. Errors, including a cleared
        // context, are printed and ignored.
        if (smsObserver != null) {
            try {
                requireContext().getContentResolver().unregisterContentObserver(smsObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isCodeSent() {
        return this.codeSent;
    }

    @Override
    public synchronized void cancelCountdown() {
        // Does nothing if no timer was ever started. Otherwise it stops the timer, tells the view
        // the countdown finished and clears counting so requestCode works again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            view.onCountdownFinished();
            counting = false;
        }
    }
}
