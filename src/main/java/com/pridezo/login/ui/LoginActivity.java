/*
 * Hosts the login form. It creates the presenter, binds the views, sets up the title bar, the
 * inputs and the keyboard handling in initViews, and sends login-button clicks to the presenter.
 * It serves as the presenter's View2 and as a LoginStateListener, registered with LoginManager
 * from onCreate until onDestroy. The fromGame flag, read from the intent, is passed to the
 * progress dialogs and the registration screens. Keyboard handling compares the root height taken
 * after the first layout with later heights to hide the tips and scroll the form into view.
 */
package com.pridezo.login.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.activity.ErrorDialogActivity;
import com.pridezo.codec.StringDecoder;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginStateListener;
import com.pridezo.account.UserInfo;
import com.pridezo.register.PhoneRegisterActivity;
import com.pridezo.anim.ActivityTransitionUtils;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.login.contract.LoginContract;
import com.pridezo.login.presenter.LoginPresenterImpl;
import com.pridezo.widget.GameInputView;
import com.pridezo.widget.SizeAwareLayout;
import com.pridezo.widget.TitleBar;
import com.pridezo.widget.UrlImageView;

public class LoginActivity extends ErrorDialogActivity implements View.OnClickListener,
        LoginContract.View2, LoginStateListener {
    /**
     * Intent extra key that onCreate reads for fromGame; if the extra is absent, fromGame defaults
     * to true.
     */
    protected static final String extraKey = StringDecoder.decode("");
    protected boolean fromGame = false;
    private LoginContract.Presenter presenter;
    /**
     * Set once, after the first layout; it stays 0 until then, so the layout-change check cannot
     * hide the tips before it is set.
     */
    private int rootHeight;
    private TextView tipsView;
    private ScrollView scrollView;
    private SizeAwareLayout rootLayout;
    private TitleBar titleBar;
    private GameInputView accountInput;
    private GameInputView passwordInput;
    private TextView loginButton;
    private UrlImageView headView;
    /**
     * Records which input the user last touched, so focus can be restored there after the layout
     * shrinks.
     */
    private boolean passwordFocused;


    private void initViews() {
        titleBar.setTitle(getString(R.string.common_login));
        titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.addAction(TitleBar.TitleBarPosition.RIGHT, new TitleBar.TitleBarActionBuilder()
                .setText(getString(R.string.register))
                .setIcon(0)
                .setTextColor(getResources().getColor(R.color.common_purple))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneRegisterActivity.startForRegister(LoginActivity.this, fromGame);
                    }
                }));
        // The 16-character limit on the password input matches the presenter's upper length bound,
        // so a longer password cannot be typed.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        accountInput.setInputMaxLength(20);
        passwordInput.setInputMaxLength(16);
        final UserInfo userInfo = DeviceIdentity.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            headView.setImage(userInfo.getAvatarUrl());
        }
        // A root shorter than rootHeight hides the tips; back at that height or taller, they show
        // again.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                if (tipsView != null) {
                    if (v.getHeight() < rootHeight) {
                        tipsView.setVisibility(View.INVISIBLE);
                    } else {
                        tipsView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        rootLayout.setSizeChangeListener(new SizeAwareLayout.SizeChangeListener() {
            @Override
            public void onExpand() {
            }

            @Override
            public void onShrink() {
                if (tipsView != null) {
                    tipsView.setVisibility(View.INVISIBLE);
                }
                if (scrollView != null) {
                    // Posted 200 ms later so the scroll to the bottom and the focus request run
                    // after the shrunken layout is in place.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            if (passwordFocused) {
                                passwordInput.requestEditFocus();
                            } else {
                                accountInput.requestEditFocus();
                            }
                        }
                    }, 200);
                }
            }
        });
        // Pre-fills the account from a stored preference and puts the cursor at the end of the
        // text.
        String lastAccount = PreferenceStore.getString(StringDecoder.decode(""), "");
        if (!TextUtils.isEmpty(lastAccount)) {
            accountInput.setText(lastAccount);
            accountInput.getEditText().setSelection(lastAccount.length());
        }
        // Letting the scroll view take focus before its children, and on touch, means a tap
        // outside the inputs draws focus away from them. The listener returns false so the scroll
        // view still handles the touch normally.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        // These listeners only record which input was touched and return false, so each edit text
        // still gets the event.
        passwordInput.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passwordFocused = true;
                return false;
            }
        });

        accountInput.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passwordFocused = false;
                return false;
            }
        });
        accountInput.requestFocus();
    }

    @Override
    public void hideLoading() {
        dismissProgress(fromGame);
    }

    @Override
    public void onLoginStateChanged(int result) {
        if (result == 1) {
            finish();
        }
    }

    @Override
    public void finishLogin() {
        finish();
    }

    @Override
    public void showLoading() {
        showMessage(fromGame, getString(R.string.logining));
    }

    @Override
    public void onBackPressed() {
        // Reports result 2, which differs from the presenter's 0 and 1, before the exit transition
        // and finish.
        LoginManager.getInstance().notifyLoginResult(2);
        ActivityTransitionUtils.applyExitTransition(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right-side text of the password input opens the forgot-password flow; onCreate
            // sets this listener.
            case R.id.widget_game_input_right_text:
                PhoneRegisterActivity.startForForgetPassword(this, fromGame);
                break;
            case R.id.activity_login_btn_login:
                String account = accountInput.getText();
                String password = passwordInput.getText();
                presenter.login(account, password);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The presenter is created before the views are bound; its constructor stores this
        // activity but touches no views.
        presenter = new LoginPresenterImpl(this);
        fromGame = getIntent().getBooleanExtra(extraKey, true);
        headView = findViewById(R.id.activity_login_head);
        accountInput = findViewById(R.id.activity_login_input_user_id);
        passwordInput = findViewById(R.id.activity_login_input_password);
        scrollView = findViewById(R.id.activity_login_scroll_view);
        rootLayout = findViewById(R.id.activity_login_root);
        titleBar = findViewById(R.id.activity_login_title_bar);
        loginButton = findViewById(R.id.activity_login_btn_login);
        tipsView = findViewById(R.id.tv_tips);
        initViews();
        // Posted so the height is read after the first layout pass, when getHeight has a real
        // value.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                rootHeight = rootLayout.getHeight();
            }
        });
        passwordInput.setRightTextClickListener(this);
        loginButton.setOnClickListener(this);
        // Added here and removed in onDestroy, so LoginManager holds no reference to this activity
        // after it is destroyed.
        LoginManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
    }
}
