/*
 * Drives the script add and run buttons and the delete confirmation through one shared helper.
 * queryAndInstall is the core path. It re-queries the script from the server and stores the reply
 * in ScriptRepository. It then either shows a VIP dialog for a locked script on a non-VIP account,
 * or marks the script added on the server and reports through ScriptCallback. bindAddButton and
 * bindRunButton style a TextView and report stats, then on click call queryAndInstall when logged
 * in, or show a login prompt otherwise; the run button then starts the script over the binder
 * client.
 */
package com.pridezo.script2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pridezo.R;
import com.pridezo.proto.ResponseProtos;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.cache.StatsReporter;
import com.pridezo.device.AppContext;
import com.pridezo.device.FileUtils;
import com.pridezo.device.ScreenUtils;
import com.pridezo.device.ToastUtils2;
import com.pridezo.codec.StringDecoder;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.config.PageIds;
import com.pridezo.floatclient.BinderContentProvider;
import com.pridezo.floatclient.BinderServerImpl;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.GlobalFloatViewManager;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.router.ContentRouter;
import com.pridezo.aidl.IScriptClient;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRepository;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.Preferences;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.log.Logger;
import com.pridezo.app.ActivityHolder;
import com.pridezo.launch.GameLauncher;
import com.pridezo.ingame.ScreenCapturePermission;
import org.greenrobot.eventbus.EventBus;
import com.pridezo.scriptengine.ScriptRunner;
import com.pridezo.script.ScriptEvent;

/**
 * 脚本相关的按钮设置。主要包括两种： 拉取/安装 脚本 ，以及 运行脚本按钮
 * 强调唯一性，用此对象完成拉取/安装脚本以及删除脚本的操作
 */

public class ScriptButtonHelper {

    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG = StringDecoder.decode("");

    /**
     * Results of queryAndInstall and the delete dialog. onSuccess gets the state freshly built
     * from the server reply, while onFailure, onStart and onDeleted get the caller's original
     * state, which is null when queryAndInstall fails on a null state.
     */
    public interface ScriptCallback {

        /**
         * Called after the server accepted the add and the repository was updated; receives the
         * new state, not the caller's.
         */
        void onSuccess(LimitState state);

        /**
         * 拉取或安装脚本失败
         */
        void onFailure(LimitState state);

        /**
         * Called only from the delete dialog's positive button, after the script was already
         * removed.
         */
        void onDeleted(LimitState state);

        /**
         * Called when the install is diverted into a dialog (locked script for a non-VIP user, or
         * a 1001 reply) instead of finishing; neither onSuccess nor onFailure follows on that
         * path.
         */
        void onStart(LimitState state);
    }

    /**
     * Private so that callers go through getInstance.
     */
    private ScriptButtonHelper() {
    }

    private static ScriptButtonHelper instance;
    /**
     * Lazily creates the instance on first call; synchronized so concurrent first calls cannot
     * build two. The helper keeps no per-call state, so one shared instance serves every button.
     */
    public static synchronized ScriptButtonHelper getInstance() {
        if (instance == null) {
            instance = new ScriptButtonHelper();
        }
        return instance;
    }


    /**
     * Removes the script locally first, then tells the remote client; a binder exception is only
     * printed, so the script file is still deleted. Returns true even when the remote notice
     * failed.
     */
    private boolean removeScript(LimitState state) {
        ScriptRepository.getInstance().remove(state);
        try {
            BinderContentProvider.getRemoteClient().notifyScriptRemove(state.getScriptId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Deletes the script file at the path ScriptRunner derives from the script id.
        FileUtils.delete(ScriptRunner.getScriptPath(state.getState().getId()));
        return true;
    }

    /**
     * Builds the confirmation dialog; only the positive button acts, cancel just dismisses it.
     */
    private void showDeleteDialog(final Context context, final LimitState state, final ScriptCallback callback) {
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
        dialogConfig.title = context.getString(R.string.common_tips);
        dialogConfig.content = context.getString(R.string.dialog_delete_script_content);
        dialogConfig.negativeText = context.getString(R.string.common_cancel);
        dialogConfig.positiveText = context.getString(R.string.common_ok);
        dialogConfig.positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal runs before onDeleted and the event, so listeners already see the
                // repository without the script.
                removeScript(state);
                if (callback != null) {
                    callback.onDeleted(state);
                }
                // Broadcasts the deletion on the default EventBus with action 5 so other
                // subscribers can drop the script.
                EventBus.getDefault().post(new ScriptEvent().setScriptId(state.getScriptId()).setAction(5));
            }
        };
        // Shown on the local float view manager under view id 100001, the same id the 1001-reply
        // dialog below uses.
        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }


    /**
     * confirm and delete script
     *
     * @param state script state
     */
    public void confirmDelete(final Context context, final LimitState state, final ScriptCallback callback) {
        // Returns silently without touching the callback when any argument or the script info is
        // missing, unlike queryAndInstall, which reports onFailure.
        if (context == null || state == null || state.getState() == null) {
            return;
        }
        showDeleteDialog(context, state, callback);
    }

    /**
     * 安装脚本的需求逻辑为：
     * 不管是否已添加，都强制拉取一次，返回结果后，会根据是否受限来走安装流程。
     */
    public void queryAndInstall(final Context context, final LimitState state, final ScriptCallback callback, boolean withDialog) {
        // A null context or state fails at once on the calling thread; onFailure then receives the
        // state as passed, possibly null.
        if (context == null || state == null) {
            if (callback != null) {
                callback.onFailure(state);
            }
            return;
        }
        // Supplies the script id sent to the server.
        final ScriptProtos.ScriptInfo info = state.getState();
        if (info == null) {
            if (callback != null) {
                callback.onFailure(state);
            }
            return;
        }

        // Always queries the server, even for scripts already added, so lock and VIP checks use
        // fresh data. A false return means the request was not sent.
        boolean result = ScriptRequest.queryScriptAsync(info.getId(), new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Logger.debug(TAG, StringDecoder.decode(""));
                ResponseProtos.ScriptQueryResponse response = (ResponseProtos.ScriptQueryResponse)result.data;
                // Only a reply with result 0 and subcmd 2 that carries at least one script is
                // valid; every other reply goes to this callback's own onFailure.
                if (response.getResult() == 0 && response.getSubcmd() == 2) {
                    final ResponseProtos.ScriptList scripts = response.getScriptList();
                    if (scripts != null && scripts.getScriptsCount() > 0) {
                        // Only the first script of the list is used.
                        final ScriptProtos.ScriptInfo info = scripts.getScripts(0);

                        final LimitState newState = new LimitState(info);
                        // The repository takes the fresh state here, on the thread delivering the
                        // reply and before any UI work, so it holds the new lock state even if the
                        // user then cancels a dialog.
                        ScriptRepository.getInstance().update(newState);

                        // Dialogs and callbacks are deferred through GlobalFloatViewManager.post
                        // rather than run directly in the network callback.
                        GlobalFloatViewManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // A locked script blocks installation only for non-VIP users; VIP
                                // users and unlocked scripts go straight to setScriptAdded.
                                if (newState.isLocked() && !Preferences.getInstance().getUserInfo().isVip()) {
                                    if (callback != null) {
                                        // onStart tells the caller the flow ended in a dialog
                                        // rather than an install.
                                        callback.onStart(state);
                                    }
                                    FloatViewConfigs.DialogConfig.DialogConfigBuilder builder = new FloatViewConfigs.DialogConfig.DialogConfigBuilder();
                                    // Non-cancelable dialog whose positive button leads to the VIP
                                    // page; the negative button has no listener and only closes
                                    // it.
                                    builder.setContent(StringDecoder.decode("")).setTitle(StringDecoder.decode("")).setCancelableAll(false).setPositiveText(StringDecoder.decode("")).setNegativeText(StringDecoder.decode("")).setPositiveListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // withDialog picks how the VIP page opens: as a tip
                                            // float view on the current manager (the run button
                                            // passes true) or by ContentRouter navigation from the
                                            // given context (the add button passes false).
                                            if (withDialog) {
                                                FloatViewConfigs.TipConfig config = new FloatViewConfigs.TipConfig().setUrl(PageIds.PAGE_VIP);
                                                FloatViewController.getInstance().getCurrentManager().addViewWithConfig(100003, config);
                                            } else {
                                                ContentRouter.build(StringDecoder.decode("")).withParam(StringDecoder.decode(""), PageIds.PAGE_VIP).navigate(context);
                                            }
                                        }
                                    }).show(FloatViewController.getInstance().getCurrentManager());

                                } else {
                                    // Marks the script added on the server; the returned boolean
                                    // only says whether the request was sent, and the outcome
                                    // arrives in the callback.
                                    boolean installed = ScriptRequest.setScriptAdded(newState.getScriptId(), true, new ResultCallback() {
                                        @Override
                                        public void onProgress(int percent, int total) {

                                        }

                                        @Override
                                        public void onSuccess(Result result) {
                                            // A script not yet in the repository is added and
                                            // announced to the remote client; one already present
                                            // is only updated, so repeated installs create no
                                            // duplicates and send no second notice.
                                            if (!ScriptRepository.getInstance().contains(newState.getState().getId())) {
                                                ScriptRepository.getInstance().add(newState);

                                                try {
                                                    // A binder failure is only printed; onSuccess is
                                                    // still delivered.
                                                    BinderContentProvider.getRemoteClient().notifyScriptAdd(newState.getScriptId());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                ScriptRepository.getInstance().update(newState);
                                            }
                                            if (callback != null) {
                                                callback.onSuccess(newState);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Result result) {
                                            // Result code 1001 clears the stored login and offers
                                            // a login dialog instead of reporting failure; the
                                            // caller gets onStart, so the add button keeps its
                                            // look and shows no network toast.
                                            if (result.getCode() == 1001) {
                                                if (callback != null) {
                                                    callback.onStart(state);
                                                }
                                                DeviceIdentity.clearLogin();
                                                FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
                                                dialogConfig.cancelable = false;
                                                dialogConfig.title = context.getString(R.string.script_warning);
                                                dialogConfig.content = context.getString(R.string.common_expire_msg);
                                                // Neither a touch outside nor cancel closes this
                                                // dialog; the user must pick a button.
                                                dialogConfig.cancelOnTouchOutside = false;
                                                dialogConfig.negativeText = context.getString(R.string.common_cancel);
                                                dialogConfig.positiveText = context.getString(R.string.login_right_now);
                                                dialogConfig.positiveListener = new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Navigates from the context originally passed to
                                                        // queryAndInstall.
                                                        ContentRouter.build(StringDecoder.decode("")).navigate(context);
                                                    }
                                                };
                                                FloatViewController.getInstance().getCurrentManager().addViewWithConfig(100001, dialogConfig);
                                            } else {
                                                // Any other failure code is reported as onFailure
                                                // with the original state.
                                                if (callback != null) {
                                                    callback.onFailure(state);
                                                }
                                            }
                                        }
                                    });
                                    // Request not sent: fail at once, still inside the posted
                                    // runnable.
                                    if (!installed && callback != null) {
                                        callback.onFailure(state);
                                    }

                                }
                            }
                        });

                    } else {
                        // A valid header with an empty script list is handled like a failed
                        // request.
                        onFailure(result);
                    }
                } else {
                    onFailure(result);
                }
            }

            @Override
            public void onProgress(int percent, int total) {

            }

            @Override
            public void onFailure(Result result) {
                // Failure is posted too, so the callback runs through the same queue as the
                // success path.
                GlobalFloatViewManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(state);
                        }
                    }
                });

            }
        });

        // queryScriptAsync refused the request, so no callback will come; report failure
        // synchronously.
        if (!result && callback != null) {
            callback.onFailure(state);
        }
    }


    /**
     * 用来处理UI上的icon点击（添加 / 安装）
     * @param state 脚本状态
     * @param btn 视图控件
     */
    public void bindAddButton(final LimitState state, final TextView btn, final int action) {
        // Initial look: a logged-in user with the script already added sees a disabled button with
        // its own gradient, and everyone else gets the enabled add button. Logged-out users always
        // see the add look, whatever the repository holds.
        if (DeviceIdentity.isLoggedIn() && ScriptRepository.getInstance().isAdded(state)) {
            btn.setText(StringDecoder.decode(""));
            btn.setEnabled(false);
            // The ShapeDrawableBuilder is itself the drawable passed to setBackground.
            ShapeDrawableBuilder builder = new ShapeDrawableBuilder(btn.getContext())
                    .setRounded(true).setFilled(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode(""));
            btn.setBackground(builder);
        } else {
            SpannableString span = new SpannableString(StringDecoder.decode(""));
            // Decodes the add icon from the app resources on every bind.
            Bitmap bm = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.icon_add);
            ImageSpan imgspan = new ImageSpan(bm, ImageSpan.ALIGN_BASELINE);
            // Pixel sizes: with a scale of 2.0, 11 dp and 2 dp give 22 and 4, so the bounds are
            // (4, 0, 26, 22), a 22-pixel square shifted right by the margin.
            int imgSize = ScreenUtils.dpToPx(AppContext.getContext(), 11.0F);
            int imgMargin = ScreenUtils.dpToPx(AppContext.getContext(), 2.0F);
            imgspan.getDrawable().setBounds(imgMargin, 0, imgMargin + imgSize, imgSize);
            // The icon replaces exactly the label's third character (start 2, end 3 exclusive), so
            // the label must be at least three characters long.
            span.setSpan(imgspan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn.setText(span);
            btn.setEnabled(true);

            // The pressed entry is added before the empty state set because StateListDrawable uses
            // the first match and an empty set matches every state; reversed, the pressed look
            // would never show.
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[] {android.R.attr.state_pressed}, new ShapeDrawableBuilder(btn.getContext())
                    .setRounded(true).setFilled(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode("")));
            stateDrawable.addState(new int[] {}, new ShapeDrawableBuilder(btn.getContext())
                    .setRounded(true).setFilled(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode("")));
            btn.setBackgroundDrawable(stateDrawable);
        }
        // The listener is set in both branches, but a disabled view does not deliver clicks, so it
        // fires only on the add look.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The action only chooses which stats event to report; values other than 0, 1 and
                // 2 report nothing but still run the install flow.
                switch (action) {
                    case 0:
                        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), state.getState().getName()).put(StringDecoder.decode(""), String.valueOf(state.getState().getId())).report(1208);
                        break;
                    case 1:
                        StatsReporter.getInstance().newBuilder().report(1405);
                        break;
                    case 2:
                        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), String.valueOf(state.getState().getId())).report(1603);
                        break;
                }
                // Logged-out users get a login prompt instead of the install.
                if (DeviceIdentity.isLoggedIn()) {
                    // Captured before the install, so the hint dialog below appears only when this
                    // click first added the script.
                    final boolean isAdded = ScriptRepository.getInstance().isAdded(state);
                    queryAndInstall(v.getContext(), state, new ScriptCallback() {
                        @Override
                        public void onSuccess(LimitState newState) {
                            btn.setText(StringDecoder.decode(""));
                            btn.setEnabled(false);
                            // On success the button switches to the same disabled, added look as
                            // in the initial bind.
                            ShapeDrawableBuilder builder = new ShapeDrawableBuilder(v.getContext())
                                    .setRounded(true).setFilled(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode(""));
                            btn.setBackground(builder);

                            if (!isAdded) {
                                // The hint is skipped once the user has chosen never to see it
                                // again; the negative button stores that preference flag.
                                if (!PreferenceStore.getBoolean(StringDecoder.decode(""), false)) {
                                    LocalFloatViewManager.getInstance().addViewWithConfig(2009,
                                            new FloatViewConfigs.DialogConfig.DialogConfigBuilder().setCancelableAll(false).setShowNegative(true)
                                                    .setTitle(v.getResources().getString(R.string.common_tips))
                                                    .setPositiveText(v.getResources().getString(R.string.i_got_it))
                                                    .setNegativeText(v.getResources().getString(R.string.script_dialog_never_notify_again))
                                                    .setNegativeListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            PreferenceStore.putBoolean(StringDecoder.decode(""), true);
                                                        }
                                                    }).build()
                                    );
                                }
                            }

                        }

                        @Override
                        public void onFailure(LimitState newState) {
                            // Any onFailure shows the no-network toast, whatever its cause.
                            Toast.makeText(v.getContext(), R.string.common_no_net, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDeleted(LimitState newState) {

                        }

                        @Override
                        public void onStart(LimitState newState) {

                        }
                    }, false);
                } else {
                    FloatViewConfigs.DialogConfig.DialogConfigBuilder builder = new FloatViewConfigs.DialogConfig.DialogConfigBuilder();
                    // Non-cancelable login prompt on the local float view manager; its positive
                    // button routes from the clicked view's context.
                    builder.setContent(StringDecoder.decode("")).setTitle(StringDecoder.decode("")).setCancelableAll(false).setPositiveText(StringDecoder.decode("")).setNegativeText(StringDecoder.decode("")).setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vv) {
                            ContentRouter.build(StringDecoder.decode("")).navigate(v.getContext());
                        }
                    }).show(LocalFloatViewManager.getInstance());
                }
            }
        });

    }


    /**
     * Styles an always-enabled run button. On click it reports stats, then re-queries and installs
     * the script, and starts it once the package and permission checks pass.
     */
    public void bindRunButton(final LimitState state, final TextView btn, final int action) {
        btn.setText(StringDecoder.decode(""));
        btn.setEnabled(true);
        // Same order rule as in bindAddButton: the pressed state comes before the catch-all empty
        // set.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new ShapeDrawableBuilder(btn.getContext())
                .setRounded(true).setFilled(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode("")));
        stateDrawable.addState(new int[]{}, new ShapeDrawableBuilder(btn.getContext())
                .setRounded(true).setFilled(true).setStartColor(StringDecoder.decode("")).setEndColor(StringDecoder.decode("")));
        btn.setBackground(stateDrawable);

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Actions 3 and 4 both report event 1808 with different field values, 5 reports
                // 1810, and other values report nothing.
                switch (action)
                {
                    case 3:
                        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""),state.isAdvance() ? StringDecoder.decode("") : StringDecoder.decode("")).put(StringDecoder.decode(""), String.valueOf(state.getState().getId())).put(StringDecoder.decode(""), StringDecoder.decode("")).report(1808);
                        break;
                    case 4:
                        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""),state.isAdvance() ? StringDecoder.decode("") : StringDecoder.decode("")).put(StringDecoder.decode(""), String.valueOf(state.getState().getId())).put(StringDecoder.decode(""), StringDecoder.decode("")).report(1808);
                        break;
                    case 5:
                        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""),state.isAdvance() ? StringDecoder.decode("") : StringDecoder.decode("")).put(StringDecoder.decode(""), String.valueOf(state.getState().getId())).report(1810);
                        break;
                }

                if (DeviceIdentity.isLoggedIn())
                {
                    // Each logged-in click reports a launch event with the script id, channel and
                    // SDK level; the event id depends on whether the script is advanced.
                    StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), "" + state.getScriptId()).put(StringDecoder.decode(""), StatsReporter.getChannel()).put(StringDecoder.decode(""), "" + android.os.Build.VERSION.SDK_INT).report(state.isAdvance()? 1005: 1007);

                    // The install runs before every launch, so a script that has become locked is
                    // caught even if it was added earlier; withDialog true keeps the VIP page
                    // inside a float view.
                    queryAndInstall(v.getContext(), state, new ScriptCallback()
                    {
                        @Override
                        public void onSuccess(final LimitState newState)
                        {
                            Logger.debug(TAG, StringDecoder.decode(""));

                            // The script's allow rule is checked against this app's package name;
                            // if it refuses, the dialog's positive button opens the system app
                            // details for that package.
                            if (!newState.isAllowed(ActivityHolder.getApplication().getPackageName()))
                            {
                                Logger.debug(TAG, StringDecoder.decode(""));

                                FloatViewConfigs.DialogConfig.DialogConfigBuilder builder = new FloatViewConfigs
                                        .DialogConfig.DialogConfigBuilder()
                                        .setCancelableAll(false)
                                        .setTitle(AppContext.getContext().getResources().getString(R.string.common_tips))
                                        .setContent(StringDecoder.decode(""))
                                        .setPositiveText(StringDecoder.decode(""))
                                        .setNegativeText(AppContext.getContext().getResources().getString(R.string.common_cancel))
                                        .setPositiveListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                GameLauncher.openAppDetail(ActivityHolder.getApplication().getPackageName());
                                            }
                                        });
                                builder.show(FloatViewController.getInstance().getCurrentManager());
                            }
                            else
                            {
                                // Normal scripts on API 21 or newer need screen-capture permission
                                // granted first; other scripts, or older API levels, start
                                // directly.
                                if (newState.isNormal() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                {
                                    ScreenCapturePermission.getInstance().requestPermission(new ScreenCapturePermission.PermissionCallback()
                                    {
                                        @Override
                                        public void onGranted()//允许
                                        {
                                            try
                                            {
                                                Logger.debug(TAG, StringDecoder.decode("") + state.getScriptId());
                                                // Resolves the script client binder from the remote
                                                // client by its key and asks it to start the script;
                                                // any exception, including a missing service, is
                                                // only logged, so the user sees no error.
                                                IScriptClient.Stub.asInterface(
                                                        BinderContentProvider.getRemoteClient()
                                                                .getService(BinderServerImpl.getScriptClientKey())).startScript(state.getScriptId());
                                            }
                                            catch (Exception e)
                                            {
                                                Logger.error(TAG, StringDecoder.decode("") + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onDenied()//不允许
                                        {
                                            // Denial shows a toast and does not start the script.
                                            ToastUtils2.show(StringDecoder.decode(""));
                                        }
                                    });
                                }
                                else
                                {
                                    try
                                    {
                                        Logger.debug(TAG, StringDecoder.decode("") + state.getScriptId());
                                        IScriptClient.Stub.asInterface(
                                                BinderContentProvider.getRemoteClient()
                                                        .getService(BinderServerImpl.getScriptClientKey())).startScript(state.getScriptId());
                                    }
                                    catch (Exception e)
                                    {
                                        Logger.error(TAG, StringDecoder.decode("") + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(LimitState newState)
                        {
                            Logger.debug(TAG, StringDecoder.decode(""));

                            // Failure only shows the no-network toast, whatever the cause.
                            ToastUtils2.show(R.string.common_no_net);
                        }

                        @Override
                        public void onDeleted(LimitState newState)
                        {
                            Logger.debug(TAG, StringDecoder.decode(""));
                        }

                        // A locked script or a 1001 reply ends here with nothing to do, since
                        // queryAndInstall has already shown its dialog.
                        @Override
                        public void onStart(LimitState newState){}
                    }, true);
                }
                else
                {
                    FloatViewConfigs.DialogConfig.DialogConfigBuilder builder = new FloatViewConfigs.DialogConfig.DialogConfigBuilder();
                    // Logged-out users get a login prompt on the current float view manager
                    // instead of a launch.
                    builder.setContent(StringDecoder.decode("")).setTitle(StringDecoder.decode("")).setCancelableAll(false).setPositiveText(StringDecoder.decode("")).setNegativeText(StringDecoder.decode("")).setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View vv) {
                            ContentRouter.build(StringDecoder.decode("")).navigate(v.getContext());
                        }
                    }).show(FloatViewController.getInstance().getCurrentManager());

                }
            }
        });

    }

}
