/*
 * Runs the account registration screen: a user id field, two password fields, a clickable
 * agreement line, and a button that switches to PhoneRegisterActivity. The register button passes
 * the three inputs to RegisterPresenter through its RegisterSubmitListener interface. The
 * presenter answers through RegisterView: showLoading and hideLoading around the request,
 * showError on failure, and onRegisterSuccess, which reports to LoginManager and closes the
 * screen. The agreement span is built in initData and attached in initViews, so that order must be
 * kept.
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
import com.pridezo.contract.RegisterContract;
import com.pridezo.account.LoginManager;
import com.pridezo.proto.ApiModel;
import com.pridezo.presenter.RegisterPresenter;
import com.pridezo.router.ContentRouter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.GameInputView;
import com.pridezo.widget.TitleBar;

public class RegisterActivity extends ErrorDialogActivity implements View.OnClickListener, RegisterContract.RegisterView {

    /**
     * Extra key for fromLogin, read in initData with a default of true.
     */
    public static final String EXTRA_FROM_LOGIN = StringDecoder.decode("");

    private TitleBar titleBar;
    private GameInputView userIdInput;
    private GameInputView passwordInput;
    private GameInputView passwordAgainInput;
    private TextView tipsText;
    private TextView registerButton;
    private TextView usePhoneButton;

    /**
     * Held only through the submit interface; onSubmit is the only call made on it.
     */
    private RegisterContract.RegisterSubmitListener registerPresenter;
    private boolean fromLogin;

    public static void start(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gp_register);
        initData();
        initViews();
        setListeners();
    }

    private void setListeners() {
        registerButton.setOnClickListener(this);
        usePhoneButton.setOnClickListener(this);
    }

    private void initData() {
        registerPresenter = new RegisterPresenter(this);
        // Read straight from getIntent, so a missing extra means true.
        fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, true);
        // Must exist before initViews runs, because initTitleAndInputs attaches this span to the
        // tips text.
        agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ContentRouter.build(StringDecoder.decode(""))
                        .withParam(StringDecoder.decode(""), getString(R.string.register_agreement_title))
                        .withParam(StringDecoder.decode(""), StoragePaths.registerAgreementPath)
                        .navigate(RegisterActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.common_purple));
                ds.setUnderlineText(false);
            }
        };

    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.activity_gp_register_title_bar);
        userIdInput = (GameInputView) findViewById(R.id.activity_gp_register_user_id);
        passwordInput = (GameInputView) findViewById(R.id.activity_gp_register_password);
        passwordAgainInput = (GameInputView) findViewById(R.id.activity_gp_register_password_again);
        tipsText = (TextView) findViewById(R.id.activity_gp_register_tips);
        registerButton = (TextView) findViewById(R.id.activity_gp_register_btn_register);
        usePhoneButton = (TextView) findViewById(R.id.activity_gp_register_use_phone_register);

        initTitleAndInputs();
    }

    /**
     * Assigned in initData, attached in initTitleAndInputs and cleared in onDestroy.
     */
    private ClickableSpan agreementSpan;

    private void initTitleAndInputs() {
        titleBar.setTitle(R.string.register_gp_register);
        titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // The exit transition is applied after onBackPressed, the same order
                // PhoneRegisterActivity uses.
                ActivityTransitionUtils.applyExitTransition(RegisterActivity.this);
            }
        });
        userIdInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // User ids are capped at 20 characters, and the passwords below at 16.
        userIdInput.setInputMaxLength(20);
        // Combining the password variation with the text class masks what is typed.
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordAgainInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordInput.setInputMaxLength(16);
        passwordAgainInput.setInputMaxLength(16);

        String textStart = getString(R.string.register_agreement_prefix);
        String textEnd = getString(R.string.register_agreement_suffix);
        // Only the suffix links: a 10-character prefix and a 6-character suffix give a span over
        // characters 10 to 15.
        String text = textStart + textEnd;
        SpannableString spannableString = new SpannableString(text);
        // Only the suffix part links to the agreement page
        spannableString.setSpan(agreementSpan, textStart.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Needed so taps reach the ClickableSpan.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setText(spannableString);
    }

    @Override
    public void showError(ApiModel.ErrorInfo errorInfo) {
        handleError(errorInfo);
    }

    @Override
    public void hideLoading() {
        dismissProgress(fromLogin);
    }

    @Override
    public void onRegisterSuccess() {
        // Reports login result 0 and session state 1 to LoginManager before closing the screen.
        LoginManager.getInstance().notifyLoginResult(0);
        LoginManager.getInstance().onSessionChanged(1);
        finish();
    }

    @Override
    public void showLoading() {
        showMessage(fromLogin, getString(R.string.registering));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_gp_register_use_phone_register:
                // Hands fromLogin to the phone flow and finishes this screen, mirroring the switch
                // in PhoneRegisterActivity.
                PhoneRegisterActivity.startForRegister(this, fromLogin);
                finish();
                break;
            case R.id.activity_gp_register_btn_register:
                if (registerPresenter != null) {
                    // Sends true and two empty strings as the last two arguments; the three inputs
                    // are passed as typed.
                    registerPresenter.onSubmit(true, userIdInput.getText(), passwordInput.getText(), passwordAgainInput.getText(), "", "");
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the span, which as an anonymous class holds a reference to this activity.
        agreementSpan = null;
    }
}
