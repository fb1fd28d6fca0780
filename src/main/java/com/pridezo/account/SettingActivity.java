/*
 * Shows the settings screen: two switch icons backed by PreferenceStore, entries for the word
 * recognition plugin, password change, update check and about page, and a debug-mode switch when
 * AppInitializer.debugSwitchVisible is set. onCreate inflates the layout. initViews looks up the
 * views and paints their first state from PreferenceStore, UpdateChecker, DeviceIdentity and
 * ConfigLoader. bindClickListeners then sends taps to onClick. Each toggle reads the stored
 * boolean, inverts it, writes it back and repaints its icon. The activity stays registered with
 * LoginManager while it lives, so the password entry follows login changes.
 */
package com.pridezo.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.proto.UpdateProto;
import com.pridezo.app.AppInitializer;
import com.pridezo.cache.StatsReporter;
import com.pridezo.device.ToastUtils2;
import com.pridezo.usercenter.AboutActivity;
import com.pridezo.usercenter.WordRecognitionActivity;
import com.pridezo.update.UpdateChecker;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.codec.StringDecoder;
import com.pridezo.config.BuildInfo;
import com.pridezo.net.Result;
import com.pridezo.config.ConfigLoader;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginStateListener;
import com.pridezo.prefs.PreferenceStore;
import org.greenrobot.eventbus.EventBus;
import com.pridezo.password.ModifyPasswordActivity;
import com.pridezo.widget.TitleBar;

public class SettingActivity extends BaseActivity
        implements View.OnClickListener, LoginStateListener {
    public final static String TAG = StringDecoder.decode("");

    /**
     * Assigned in initViews. onClick, the toggles and onUpdateResult use them, so they stay null
     * until onCreate has run initViews.
     */
    private ImageView oneKeyStopSwitch, dismissFloatViewSwitch, updateRedDot;
    private TextView cognitivePluginView, modifyPasswordView,
            checkUpdateView, aboutView, switchView;
    private TitleBar toolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called from checkForUpdate's callback. On success, result.data is cast to
     * UpdateProto.CheckResponse and its status code picks the reaction. Code 0 shows the
     * up-to-date toast. Codes 101, 102 and 103 log the update info and light the red dot. Any
     * other code shows nothing. When success is false, the no-network toast is shown and result is
     * not read.
     */
    private void onUpdateResult(boolean success, Result result) {
        if (success) {
            UpdateProto.CheckResponse data = (UpdateProto.CheckResponse) result.data;
            switch (data.getStatus().getCode()) {
                case 0:
                    ToastUtils2.show(getString(R.string.is_newest_version));
                    break;
                case 101:
                case 102:
                case 103:
                    UpdateChecker.logUpdateInfo(true, data);
                    updateRedDot.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            ToastUtils2.show(R.string.common_no_net);
        }
    }

    /**
     * Binds the six views that onClick handles. The toolbar back button and the debug switch get
     * their own listeners in initViews instead.
     */
    private void bindClickListeners() {
        oneKeyStopSwitch.setOnClickListener(this);
        dismissFloatViewSwitch.setOnClickListener(this);
        cognitivePluginView.setOnClickListener(this);
        modifyPasswordView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
    }

    private void initViews() {
        cognitivePluginView = (TextView) findViewById(R.id.tv_script_word_cognitive_plugin);
        modifyPasswordView = (TextView) findViewById(R.id.tv_modify_password);
        // Hidden while logged out. onLoginStateChanged shows or hides it later without reopening
        // the screen.
        if (!DeviceIdentity.isLoggedIn()) {
            modifyPasswordView.setVisibility(View.GONE);
        }
        modifyPasswordView = (TextView) findViewById(R.id.tv_modify_password);
        checkUpdateView = (TextView) findViewById(R.id.tv_check_update);
        aboutView = (TextView) findViewById(R.id.tv_about);

        toolbar = (TitleBar) findViewById(R.id.tb_settings);
        toolbar.setTitle(R.string.settings);
        toolbar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Only a true value changes the image here; otherwise the layout's image stays. With
        // nothing stored, the BuildInfo default decides, and toggleOneKeyStop reads with the same
        // default, so the icon and the toggle agree.
        oneKeyStopSwitch = (ImageView) findViewById(R.id.iv_one_key_stop_script);
        if (PreferenceStore.getBoolean(StringDecoder.decode(""),
                BuildInfo.DEFAULT_STOP_BY_VOLUME)) {
            oneKeyStopSwitch.setImageResource(R.drawable.icon_switch_on);
        }

        dismissFloatViewSwitch = (ImageView) findViewById(R.id.iv_dismiss_float_view);
        if (PreferenceStore.getBoolean(StringDecoder.decode(""),
                BuildInfo.DEFAULT_HIDE_WHEN_RUNNING)) {
            dismissFloatViewSwitch.setImageResource(R.drawable.icon_switch_on);
        }

        updateRedDot = (ImageView) findViewById(R.id.common_item_red_dot);
        if (UpdateChecker.isUpdatePending()) {
            updateRedDot.setVisibility(View.VISIBLE);
        }

        switchView = (TextView) findViewById(R.id.tv_switch);
        // The label fills a format pattern with one of two strings chosen by the current
        // debugMode. A tap flips debugMode, stores it and restarts the app, so the new mode
        // applies in a fresh process.
        if (AppInitializer.debugSwitchVisible) {
            switchView.setVisibility(View.VISIBLE);
            switchView.setText(String.format(StringDecoder.decode(""),
                    (AppInitializer.debugMode ? StringDecoder.decode("") : StringDecoder.decode("")))
            );
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AppInitializer.debugMode = !AppInitializer.debugMode;
                    PreferenceStore.putBoolean(StringDecoder.decode(""), AppInitializer.debugMode);
                    restartApp();
                }
            });
        }

        // Both branches set visibility, so the whole update row follows
        // ConfigLoader.firstListHasId whatever the layout default is.
        if (ConfigLoader.firstListHasId) {
            findViewById(R.id.check_update_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.check_update_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters. A FinishEvent is posted on the default EventBus, the package's launch intent
     * is started with FLAG_ACTIVITY_CLEAR_TOP, and only then is this process killed. The start
     * request is already with the system when the process ends. Static fields such as
     * AppInitializer.debugMode are initialised again in the new process.
     */
    private void restartApp() {
        EventBus.getDefault().post(new BaseActivity.FinishEvent());
        Application application = getApplication();
        Intent intent = application.getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /**
     * Allow user to set or unset one key stop feature.
     */
    private void toggleOneKeyStop() {
        // Example: nothing stored and a default of true reads true. So on is false, false is
        // written and the off icon is shown.
        boolean on = !PreferenceStore.getBoolean(
                StringDecoder.decode(""), BuildInfo.DEFAULT_STOP_BY_VOLUME);
        PreferenceStore.putBoolean(StringDecoder.decode(""), on);
        if (on) {
            oneKeyStopSwitch.setImageResource(R.drawable.icon_switch_on);
        } else {
            oneKeyStopSwitch.setImageResource(R.drawable.icon_switch_off);
        }
    }

    /**
     * Same read, invert, write and repaint steps as toggleOneKeyStop, with
     * BuildInfo.DEFAULT_HIDE_WHEN_RUNNING as the default.
     */
    private void toggleDismissFloatView() {
        boolean on = !PreferenceStore.getBoolean(
                StringDecoder.decode(""), BuildInfo.DEFAULT_HIDE_WHEN_RUNNING);
        PreferenceStore.putBoolean(StringDecoder.decode(""), on);
        if (on) {
            dismissFloatViewSwitch.setImageResource(R.drawable.icon_switch_on);
        } else {
            dismissFloatViewSwitch.setImageResource(R.drawable.icon_switch_off);
        }
    }

    /**
     * The floating checking message is removed on both exits. In the callback it goes before
     * onUpdateResult runs. If checkUpdate returns false, it goes right away and a no-network toast
     * is shown.
     */
    private void checkForUpdate() {
        LocalFloatViewManager.getInstance()
                .showMessage(getString(R.string.check_for_udpate));
        if (!UpdateChecker.checkUpdate(new UpdateChecker.CheckCallback() {
            @Override public void onCheckResult(boolean result, Result data) {
                LocalFloatViewManager.getInstance().removeMessage();
                onUpdateResult(result, data);
            }
        })) {
            LocalFloatViewManager.getInstance().removeMessage();
            ToastUtils2.show(R.string.common_no_net);
        }
    }

    /**
     * State 1 shows the password entry and state 2 hides it; any other value leaves it as it is.
     */
    @Override public void onLoginStateChanged(int state) {
        if (state == 1) {
            modifyPasswordView.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            modifyPasswordView.setVisibility(View.GONE);
        }
    }

    /**
     * Every branch except the password one reports its own event number to StatsReporter before
     * acting. Unlisted ids do nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_one_key_stop_script:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1408);
                toggleOneKeyStop();
                break;
            case R.id.iv_dismiss_float_view:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1409);
                toggleDismissFloatView();
                break;
            case R.id.tv_script_word_cognitive_plugin:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1412);
                WordRecognitionActivity.launch(this);
                break;
            case R.id.tv_modify_password:
                ModifyPasswordActivity.start(this, true);
                break;
            case R.id.tv_check_update:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1410);
                checkForUpdate();
                break;
            case R.id.tv_about:
                StatsReporter.getInstance()
                        .newBuilder()
                        .report(1414);
                AboutActivity.launch(this);
                break;
        }
    }

    /**
     * setContentView must precede initViews so findViewById finds the views. initViews must
     * precede bindClickListeners so no listener goes on a null field. The LoginManager listener is
     * added last, once modifyPasswordView exists.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        bindClickListeners();

        LoginManager.getInstance().addListener(this);
    }

    /**
     * Removes the listener added in onCreate, so LoginManager no longer calls into this finished
     * activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
    }
}
