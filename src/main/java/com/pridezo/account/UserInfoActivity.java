/*
 * Shows the user center: a profile header that changes with login state, and a column of entry
 * rows that each open another screen, routed page or upload. onCreate builds the views, binds the
 * header taps, paints the header through refreshUserState, and then registers with LoginManager
 * and Preferences. After that, a login change repaints the whole header, while a user-info change
 * refreshes only the balance, badges and name width. The rows receive this activity as their click
 * listener through setItem, so onClick handles header and row taps alike by view id. onDestroy
 * removes both listeners.
 */
package com.pridezo.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.app.StoragePaths;
import com.pridezo.cache.StatsReporter;
import com.pridezo.gamelaunch.LogUploader;
import com.pridezo.config.ConfigLoader;
import com.pridezo.device.CountFormatter;
import com.pridezo.device.ScreenUtils;
import com.pridezo.badge.BadgeFactory;
import com.pridezo.usercenter.FeedbackActivity;
import com.pridezo.usercenter.UserInfoItemView;
import com.pridezo.task.AppLauncher;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.codec.StringDecoder;
import com.pridezo.config.CacheSettings;
import com.pridezo.router.ContentRouter;
import com.pridezo.login.ui.LoginLauncherActivity;
import com.pridezo.myscript.MyScriptActivity;
import com.pridezo.account.UserInfo;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginStateListener;
import com.pridezo.account.Preferences;
import com.pridezo.account.UserInfo;
import com.pridezo.widget.TitleBar;
import com.pridezo.widget.UrlImageView;

/**
 * Userinfo Activity
 */

public class UserInfoActivity
        extends BaseActivity
        implements View.OnClickListener, LoginStateListener {
    /**
     * Header views. refreshUserState switches them as a group between the logged-in and logged-out
     * layouts.
     */
    private TextView remainRoastView, nameView, gpAccountView, loginPromptView, logoutView;
    private UrlImageView avatarView;
    private ImageView vipBadge, approvalBadge;
    private View logoutDivider;

    /**
     * Called by Preferences when stored user info changes. It acts only while logged in.
     * updateRemainCoins makes the balance row visible, so calling it while logged out would undo
     * the logged-out layout set by refreshUserState.
     */
    private Preferences.Listener userInfoListener = new Preferences.Listener() {
        @Override
        public void onChanged(UserInfo accountState) {
            if (DeviceIdentity.isLoggedIn()) {
                updateRemainCoins();
            }
        }
    };

    /**
     * Only the three header views are bound here; the rows got this activity as their listener
     * through setItem in initViews. The null checks skip any of these ids that findViewById did
     * not find.
     */
    private void bindClickListeners() {
        if (loginPromptView != null) {
            loginPromptView.setOnClickListener(this);
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }
        if (logoutView != null) {
            logoutView.setOnClickListener(this);
        }
    }

    private void initViews() {
        avatarView = (UrlImageView) findViewById(R.id.iv_user);

        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_userinfo);
        titleBar.setTitle(getString(R.string.userinfo));
        titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameView = (TextView) findViewById(R.id.tv_username);
        gpAccountView = (TextView) findViewById(R.id.user_info_gp_account);
        remainRoastView = (TextView) findViewById(R.id.tv_remain_roast_fork);
        loginPromptView = (TextView) findViewById(R.id.tv_click_login);

        // The badge drawables are set once here. Whether a badge is visible is decided later by
        // updateRemainCoins and refreshUserState.
        vipBadge = (ImageView) findViewById(R.id.iv_vip);
        vipBadge.setBackgroundDrawable(BadgeFactory.createBadge(12));

        approvalBadge = (ImageView) findViewById(R.id.iv_approvaler);
        approvalBadge.setBackgroundDrawable(BadgeFactory.createBadge(11));

        {
            UserInfoItemView itemView = (UserInfoItemView) findViewById(R.id.user_info_my_script);
            itemView.setItem(
                R.drawable.icon_my_script, getString(R.string.my_script), this);
        }
        {
            UserInfoItemView itemView = (UserInfoItemView) findViewById(R.id.user_info_coolplay_store);
            itemView.setItem(
                R.drawable.icon_coolplay_store, getString(R.string.coolplay_store), this);
        }
        {
            UserInfoItemView itemView = (UserInfoItemView) findViewById(R.id.user_info_recharge_record);
            itemView.setItem(
                R.drawable.icon_consume_recharge, getString(R.string.title_consumer), this);
        }
        {
            UserInfoItemView itemView = (UserInfoItemView) findViewById(R.id.user_info_qa);
            itemView.setItem(
                R.drawable.icon_frequent_question, getString(R.string.frequent_question), this);
        }
        {
            UserInfoItemView itemView = (UserInfoItemView) findViewById(R.id.user_info_feedback);
            itemView.setItem(
                R.drawable.icon_personal_custom_service, getString(R.string.custom_service), this);
        }
        // The download manager and script test rows are kept in variables outside their blocks
        // because their visibility is set at the end of initViews.
        UserInfoItemView downloadManagerItemView = null;
        {
            downloadManagerItemView = (UserInfoItemView) findViewById(R.id.user_info_download_manager);
            downloadManagerItemView.setItem(
                    R.drawable.icon_download_manager, getString(R.string.download_manager), this);
        }
        {
            UserInfoItemView itemView = (UserInfoItemView) findViewById(R.id.user_info_upload_script);
            itemView.setItem(
                R.drawable.icon_personal_upload_script, getString(R.string.upload_script), this);
        }
        {
            UserInfoItemView itemView = (UserInfoItemView) findViewById(R.id.user_info_setting);
            itemView.setItem(
                R.drawable.icon_settings, getString(R.string.settings), this);
        }
        UserInfoItemView scriptTestItem = null;
        {
            scriptTestItem = (UserInfoItemView) findViewById(R.id.user_info_script_test);
            scriptTestItem.setItem(
                R.drawable.icon_my_script, getString(R.string.test_upload), this);
        }

        logoutView = (TextView) findViewById(R.id.tv_logout);
        logoutDivider = findViewById(R.id.devider_logout);

        // Both branches set visibility, so the download manager row follows
        // ConfigLoader.firstListHasId whatever the layout default is.
        if (ConfigLoader.firstListHasId) {
            downloadManagerItemView.setVisibility(View.GONE);
        } else {
            downloadManagerItemView.setVisibility(View.VISIBLE);
        }

        // The script test row is shown only when CacheSettings.testEnabled is set. Its tap uploads
        // logs through LogUploader.
        if (CacheSettings.testEnabled) {
            scriptTestItem.setVisibility(View.VISIBLE);
        } else {
            scriptTestItem.setVisibility(View.GONE);
        }
    }

    /**
     * Reads user info from Preferences rather than DeviceIdentity, writes the formatted balance
     * and shows it. It then reveals the badges that apply and narrows the name to fit beside them.
     * Badges are only turned on here; the logged-out branch of refreshUserState hides them.
     */
    private void updateRemainCoins() {
        UserInfo state = Preferences.getInstance().getUserInfo();
        remainRoastView.setText(CountFormatter.format(StringDecoder.decode(""),
            getString(R.string.remain_cool_money), Integer.valueOf(state.money)));
        remainRoastView.setVisibility(View.VISIBLE);
        // Example, if dpToPx scales by 3 on a 1080 px wide screen: 1080 - 240 = 840 px. An
        // approver loses 147 more, giving 693. If the user is also a VIP, another 171 comes off,
        // giving 522.
        int maxWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(this, 80.0F);
        if (state.isApprover()) {
            maxWidth -= ScreenUtils.dpToPx(this, 49.0F);
            approvalBadge.setVisibility(View.VISIBLE);
        }
        if (state.isVip()) {
            vipBadge.setVisibility(View.VISIBLE);
            maxWidth -= ScreenUtils.dpToPx(this, 57.0F);
        }
        nameView.setMaxWidth(maxWidth);
    }

    /**
     * Logged in, it refreshes the balance and badges first, then fills the avatar, nickname and
     * account from DeviceIdentity.getUserInfo. It also hides the login prompt and shows logout.
     * Logged out, it hides logout, the divider, the badges, the balance, the name and the account,
     * restores the default avatar and shows the login prompt.
     */
    private void refreshUserState() {
        if (DeviceIdentity.isLoggedIn()) {
            updateRemainCoins();
            UserInfo account = DeviceIdentity.getUserInfo();
            avatarView.loadImage(account.getAvatarUrl(), R.drawable.icon_default_user_avatar);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(account.getNickname());
            gpAccountView.setVisibility(View.VISIBLE);
            gpAccountView.setText(getString(R.string.user_info_gp_account, account.getGpAccount()));
            loginPromptView.setVisibility(View.GONE);
            logoutView.setVisibility(View.VISIBLE);
            logoutDivider.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
            logoutDivider.setVisibility(View.GONE);
            avatarView.setImageDrawable(getResources().getDrawable(R.drawable.icon_default_user_avatar));
            vipBadge.setVisibility(View.GONE);
            approvalBadge.setVisibility(View.GONE);
            remainRoastView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            gpAccountView.setVisibility(View.GONE);
            loginPromptView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The positive button is labelled cancel and gets no listener here. The button labelled OK is
     * the negative one: it clears the login and repaints the header. LocalFloatViewManager shows
     * the dialog under id 100001.
     */
    private void showLogoutDialog() {
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
        dialogConfig.content = StringDecoder.decode("");
        dialogConfig.title = getString(R.string.common_tips);
        dialogConfig.positiveText = getString(R.string.common_cancel);
        dialogConfig.negativeText = getString(R.string.common_ok);
        dialogConfig.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceIdentity.clearLogin();
                refreshUserState();
            }
        };
        LocalFloatViewManager.getInstance()
            .addViewWithConfig(100001, dialogConfig);
    }

   /**
    * Any state change repaints the whole header; the state value itself is not examined.
    */
   @Override public void onLoginStateChanged(int state) {
       refreshUserState();
   }

    /**
     * Most rows report their own event number to StatsReporter, some before acting and some after.
     * The avatar, login prompt, download manager, script test and logout taps report nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar opens login only while logged out; once logged in, tapping it does
            // nothing.
            case R.id.iv_user:
                if (!DeviceIdentity.isLoggedIn()) {
                    LoginLauncherActivity.start(this);
                }
                break;
            case R.id.tv_click_login:
                LoginLauncherActivity.start(this);
                break;
            case R.id.user_info_my_script:
                MyScriptActivity.start(this);
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1400);
                break;
            case R.id.user_info_coolplay_store:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1403);
                AppLauncher.openStore(this);
                break;
            case R.id.user_info_recharge_record:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1404);
                // Written fully qualified because the simple name MyScriptActivity already refers
                // to the class imported from com.pridezo.myscript.
                com.pridezo.script.MyScriptActivity.launch(this);
                break;
            case R.id.user_info_qa:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1406);
                // Opens the FAQ page through ContentRouter with two parameters, the second being
                // StoragePaths.faqPath. The route and parameter names are decoded at each tap.
                ContentRouter.build(StringDecoder.decode(""))
                        .withParam(StringDecoder.decode(""), "")
                        .withParam(StringDecoder.decode(""), StoragePaths.faqPath)
                        .navigate(v.getContext());
                break;
            case R.id.user_info_feedback:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1415);
                FeedbackActivity.launch(this);
                break;
            case R.id.user_info_download_manager:
                ContentRouter.build(StringDecoder.decode("")).navigate(UserInfoActivity.this);
                break;
            case R.id.user_info_upload_script:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1416);
                AppLauncher.openScriptUpload(this);
                break;
            case R.id.user_info_setting:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1407);
                SettingActivity.start(this);
                break;
            case R.id.user_info_script_test:
                LogUploader.upload(UserInfoActivity.this, true);
                break;
            // The dialog is offered only while logged in, even if the logout button is still on
            // screen.
            case R.id.tv_logout:
                if (DeviceIdentity.isLoggedIn()) {
                    showLogoutDialog();
                }
                break;
        }
    }

    /**
     * refreshUserState gives the first paint before any listener exists. userInfoListener is
     * registered before the conditional reload, so if reload notifies listeners, the balance is
     * refreshed once the data arrives.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initViews();
        bindClickListeners();
        refreshUserState();

        LoginManager.getInstance().addListener(this);
        Preferences.getInstance().addListener(userInfoListener);
        if (!Preferences.getInstance().isLoaded()) {
            Preferences.getInstance().reload();
        }
    }

    /**
     * Removes both listeners added in onCreate, so neither singleton keeps calling into this
     * activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
        Preferences.getInstance().removeListener(userInfoListener);
    }
}
