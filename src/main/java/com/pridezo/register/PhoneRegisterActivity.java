/*
 * Runs one phone-number screen for two flows, chosen by an int extra: registration (mode 1) and
 * password reset (mode 2). startForRegister and startForForgetPassword set that extra, and
 * initData reads it back. The views pass the phone number and SMS code to an SmsPresenter. The
 * presenter calls back through the SmsView methods to fill the code, tick the resend countdown,
 * show loading or errors and report success. On success the number and code go on to
 * SetPasswordActivity. onCreate starts presenter observation and registers with LoginManager, and
 * onDestroy undoes both, so the two must stay paired.
 */
package com.pridezo.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.activity.ErrorDialogActivity;
import com.pridezo.anim.ActivityTransitionUtils;
import android.support.v4.content.ContextCompat;
import com.pridezo.app.StoragePaths;
import com.pridezo.contract.SmsContract;
import com.pridezo.device.ToastUtils2;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.GlobalFloatViewManager;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.account.LoginManager;
import com.pridezo.account.LoginStateListener;
import com.pridezo.proto.ApiModel;
import com.pridezo.presenter.SmsPresenterImpl;
import com.pridezo.router.ContentRouter;
import com.pridezo.setpassword.SetPasswordActivity;
import com.pridezo.common.QqUtils;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.GameInputView;
import com.pridezo.widget.TitleBar;

public class PhoneRegisterActivity extends ErrorDialogActivity implements View.OnClickListener, SmsContract.SmsView, LoginStateListener {

    /**
     * Intent extra key for the fromLogin flag; initData reads it with a default of true when the
     * extra is absent.
     */
    public static final String EXTRA_FROM_LOGIN = StringDecoder.decode("");

    private TitleBar titleBar;
    private GameInputView phoneInput;
    private GameInputView codeInput;
    private TextView nextButton;
    private TextView tipsText;
    private TextView useGpButton;

    // 1 = register, 2 = forget password
    private int mode;
    /**
     * True from the first updateCountdown tick until onCountdownFinished, so the grey colour is
     * applied once per countdown rather than on every tick.
     */
    private boolean countdownRunning;
    /**
     * Created in initData before any view is set up, because the click handlers and the
     * startObserving call in onCreate both use it.
     */
    private SmsContract.SmsPresenter presenter;
    /**
     * Passed on to SetPasswordActivity and RegisterActivity, and used to pick the local or global
     * float view manager and how progress is shown or dismissed.
     */
    private boolean fromLogin;

    /**
     * Puts mode 1 under the same extra key that initData reads, so the two keys must stay
     * identical.
     */
    public static void startForRegister(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, PhoneRegisterActivity.class);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        intent.putExtra(StringDecoder.decode(""), 1);
        context.startActivity(intent);
    }

    /**
     * Same as startForRegister but with mode 2, which selects the password reset title, tips and
     * button text and hides the switch to RegisterActivity.
     */
    public static void startForForgetPassword(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, PhoneRegisterActivity.class);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        intent.putExtra(StringDecoder.decode(""), 2);
        context.startActivity(intent);
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
        useGpButton.setOnClickListener(this);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register_and_forget_password);
        // initData must come first: setupViews reads mode to choose texts, and both the listeners
        // and the next line use presenter.
        initData();
        setupViews();
        setListeners();
        presenter.startObserving();
        // Lets onLoginStateChanged close this screen when login state changes; removed again in
        // onDestroy.
        LoginManager.getInstance().addListener(this);
    }


    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.activity_phone_register_title_bar);
        phoneInput = (GameInputView) findViewById(R.id.activity_phone_register_phone_num);
        codeInput = (GameInputView) findViewById(R.id.activity_phone_register_verified_code);
        nextButton = (TextView) findViewById(R.id.activity_phone_register_btn_next);
        useGpButton = (TextView) findViewById(R.id.activity_use_gp_register);
        tipsText = (TextView) findViewById(R.id.activity_gp_register_tips);
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra falls back to register mode; with no intent at all mode stays 0, and
            // setupByMode then matches neither branch.
            mode = intent.getIntExtra(StringDecoder.decode(""), 1);
            fromLogin = intent.getBooleanExtra(EXTRA_FROM_LOGIN, true);
        }
        // Built even when there is no intent, so presenter is never null after onCreate.
        presenter = new SmsPresenterImpl(this);
    }

    private void setupViews() {
        // Views are looked up first, because every later step in this method touches them.
        initViews();
        titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Caps the phone field at 11 characters.
        phoneInput.setInputMaxLength(11);
        codeInput.setRightText(getString(R.string.account_phone_get_verification_code));
        codeInput.setRightTextColor(getResources().getColor(R.color.common_purple));
        // The right-hand text of the code field works as the request-code button; the countdown
        // callbacks disable and relabel it while a code is pending.
        codeInput.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 101 = register code, 103 = reset password code
                int requestType = mode == 1 ? 101 : 103;
                // The boolean tells the presenter which flow is running, and the phone text is
                // passed as typed.
                presenter.requestCode(mode == 1, phoneInput.getText(), requestType);
            }
        });
        setupByMode();
    }


    /**
     * Sets the title, tips text, button label and switch-button visibility for mode 1 or 2; any
     * other mode leaves these views as the layout defines them.
     */
    private void setupByMode() {
        if (mode == 1) {
            titleBar.setTitle(R.string.register_phone_register);
            String textStart = getString(R.string.register_agreement_prefix);
            String textEnd = getString(R.string.register_agreement_suffix);
            // The span below starts at the prefix length, so only the suffix is clickable: with a
            // 10-character prefix and a 6-character suffix, characters 10 to 15 link.
            String text = textStart + textEnd;
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the agreement page through ContentRouter, passing its title and the
                    // stored agreement path as parameters.
                    ContentRouter.build(StringDecoder.decode(""))
                            .withParam(StringDecoder.decode(""), getString(R.string.register_agreement_title))
                            .withParam(StringDecoder.decode(""), StoragePaths.registerAgreementPath)
                            .navigate(PhoneRegisterActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the default link style with purple text and no underline.
                    ds.setColor(ContextCompat.getColor(PhoneRegisterActivity.this, R.color.common_purple));
                    ds.setUnderlineText(false);
                }
            }, textStart.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            tipsText.setMovementMethod(LinkMovementMethod.getInstance());
            tipsText.setText(spannableString);
            nextButton.setText(R.string.register_button_register);
            useGpButton.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            titleBar.setTitle(R.string.forget_password_title);

            String qq = getString(R.string.common_customer_service_qq);
            // The QQ number is formatted into the tips, and the span assumes it ends the text: for
            // a 30-character text and a 9-character number, characters 21 to 29 link.
            String text = getString(R.string.forget_password_tips, qq);
            SpannableString spannableString = new SpannableString(text);
            // The QQ number at the end of the tips opens a QQ chat
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Checks that QQ is installed before opening a chat, and shows a toast instead
                    // when it is not.
                    if (QqUtils.isQqInstalled(PhoneRegisterActivity.this)) {
                        QqUtils.openQqChat(PhoneRegisterActivity.this, getString(R.string.common_customer_service_qq));
                    } else {
                        ToastUtils2.show(getString(R.string.check_not_install_qq));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(PhoneRegisterActivity.this, R.color.common_purple));
                    ds.setUnderlineText(false);
                }
            }, spannableString.length() - qq.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsText.setMovementMethod(LinkMovementMethod.getInstance());
            tipsText.setText(spannableString);
            nextButton.setText(R.string.common_next);
            // GONE rather than INVISIBLE, so the hidden button takes no space.
            useGpButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(ApiModel.ErrorInfo errorInfo) {
        handleError(errorInfo);
    }

    @Override
    public void fillCode(String code) {
        // Called by the presenter to put a code into the field; the user can still edit it before
        // pressing next.
        codeInput.setText(code);
    }

    @Override
    public void onVerified(String phoneNum, String code, int requestType) {
        ToastUtils2.show(R.string.account_verify_sms_code_success);
        // 101 leads to registration and 103 to changing the password; any other request type only
        // shows the toast.
        if (requestType == 101) {
            SetPasswordActivity.startRegister(this, phoneNum, code, fromLogin);
        } else if (requestType == 103) {
            SetPasswordActivity.startChangePassword(this, phoneNum, code, fromLogin);
        }
    }

    @Override
    public void updateCountdown(int countdownNumber) {
        if (!countdownRunning) {
            countdownRunning = true;
            codeInput.setRightTextColor(getResources().getColor(R.color.common_text_third));
        }
        codeInput.setRightTextEnabled(false);
        codeInput.setRightText(getString(R.string.account_phone_verification_code_countdown, countdownNumber));
    }

    @Override
    public void hideLoading() {
        // fromLogin tells the base class which progress display to close, matching showLoading.
        dismissProgress(fromLogin);
    }

    @Override
    public void onLoginStateChanged(int resultCode) {
        // Only result code 1 closes the screen; other codes leave it open.
        if (resultCode == 1) {
            finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        if (mode == 1) {
            // Shows msg through the base class, keyed by fromLogin as hideLoading is.
            showMessage(fromLogin, msg);
        } else {
            showMessage(fromLogin, msg);
        }
    }

    @Override
    public void onPhoneRegistered() {
        // Dialog shown when the number is already registered. The confirm label is on the negative
        // button, so only confirm finishes the screen and cancel just closes the dialog.
        FloatViewConfigs.DialogConfig inputConfig = new FloatViewConfigs.DialogConfig();
        inputConfig.title = getString(R.string.common_tips);
        inputConfig.content = getString(R.string.account_error_for_phone_has_register);
        inputConfig.positiveText = getString(R.string.common_cancel);
        inputConfig.negativeText = getString(R.string.common_confirm);
        inputConfig.showContent = false;
        inputConfig.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneRegisterActivity.this.finish();
            }
        };
        // The login flow uses the local float view manager, other entry points the global one,
        // both with the same dialog id 100001.
        if (fromLogin) {
            LocalFloatViewManager.getInstance().addViewWithConfig(100001, inputConfig);
        } else {
            GlobalFloatViewManager.getInstance().addViewWithConfig(100001, inputConfig);
        }
    }

    @Override
    public int getRequestType() {
        // Returns the mode value, 1 or 2, not the 101 or 103 passed to requestCode and submitCode.
        return mode;
    }

    @Override
    public void onCountdownFinished() {
        // Clearing the flag lets the next countdown grey the text again; the button is re-enabled
        // in purple with the request-again label.
        countdownRunning = false;
        codeInput.setRightTextEnabled(true);
        codeInput.setRightTextColor(getResources().getColor(R.color.common_purple));
        codeInput.setRightText(getString(R.string.account_phone_get_verification_code_again));
    }

    @Override
    public void onBackPressed() {
        // Once a code has been sent, leaving first asks for confirmation; otherwise back works
        // normally, with the exit transition applied after super.onBackPressed.
        if (null != presenter && presenter.isCodeSent()) {
            showExitConfirmDialog();
        } else {
            super.onBackPressed();
            ActivityTransitionUtils.applyExitTransition(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_use_gp_register:
                // Switches to the account registration screen with the same fromLogin, and
                // finishes this one so the two screens don't stack.
                RegisterActivity.start(this, fromLogin);
                finish();
                break;
            case R.id.activity_phone_register_btn_next:
                int requestType = mode == 1 ? 101 : 103;
                // Sends the phone and code with the same flow flag and request type as
                // requestCode; success returns through onVerified.
                presenter.submitCode(mode == 1, phoneInput.getText(), codeInput.getText(), requestType);
                break;
            default:
                break;
        }
    }


    /**
     * Confirming cancels the presenter countdown before finishing, so ticks stop reaching a closed
     * screen; this dialog always uses the local manager, whatever fromLogin is.
     */
    public void showExitConfirmDialog() {
        FloatViewConfigs.DialogConfig inputConfig = new FloatViewConfigs.DialogConfig();
        inputConfig.title = getString(R.string.common_tips);
        inputConfig.content = getString(R.string.account_dialog_msg_confirm_exit_after_request_verification_code);
        inputConfig.positiveText = getString(R.string.common_cancel);
        inputConfig.negativeText = getString(R.string.common_confirm);
        inputConfig.showContent = false;
        inputConfig.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneRegisterActivity.this.presenter.cancelCountdown();
                PhoneRegisterActivity.this.finish();
            }
        };
        LocalFloatViewManager.getInstance().addViewWithConfig(100001, inputConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            // Stops the observation started in onCreate.
            presenter.stopObserving();
        }
        LoginManager.getInstance().removeListener(this);
    }


}
