/*
 * Drives a script detail screen: it loads one script by the id taken from the launch intent, then
 * looks up the app that script targets, and pushes both to the view through a null-guarded
 * forwarding wrapper. register subscribes to the event bus, login changes and an install-style
 * broadcast, and unregister undoes all three before detaching the view. After that, view calls are
 * dropped and the context falls back to the application context. A login change to state 1 or 2,
 * any ListEvent, or dismissing the rating dialog reloads the screen. The open, download, share and
 * purchase actions each report a stats event first. They then navigate, show a dialog or toast
 * depending on login and VIP state, and they read currentItem, which is set only after a
 * successful query.
 */
package com.pridezo.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pridezo.game.AppRegistry;
import com.pridezo.game.RequestHelper;
import com.pridezo.cache.StatsReporter;
import com.pridezo.contract3.ScriptDetailView;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginStateListener;
import com.pridezo.account.Preferences;
import com.pridezo.device.AppContext;
import com.pridezo.event.ListEvent;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import org.greenrobot.eventbus.ThreadMode;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.config.PageIds;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.proto.ResponseProtos;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.router.ContentRouter;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget2.RateDialog;

import java.util.Locale;

public class ScriptDetailPresenter2 implements ScriptDetailView.Presenter, LoginStateListener {
    private static final String TAG = StringDecoder.decode("");
    /**
     * Set by handleIntent and read by refresh and trackDownload; it stays 0 when the intent
     * carries no such extra.
     */
    private int scriptId;
    /**
     * Null until a script query succeeds; onOpen, onDownload, onShare and onPurchase dereference
     * it without a check.
     */
    private LimitState currentItem;
    /**
     * Holds the last app-info lookup result, even one the view was not given; the receiver and
     * trackDownload read it.
     */
    private AppInfoProto.AppInfo currentInfo;

    /**
     * Every view call goes through this wrapper so that callbacks arriving after unregister hit a
     * null target instead of a dead view.
     */
    private ForwardingView delegate;

    /**
     * On the registered action, removes a fixed substring from the intent's data string and
     * compares what remains with the current app's package name; only a match refreshes the view.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(StringDecoder.decode(""))) {
                String pkgName = intent.getDataString();
                if (pkgName.contains(StringDecoder.decode(""))) {
                    pkgName = pkgName.replace(StringDecoder.decode(""), "");
                }
                if (currentInfo != null && currentInfo.getDetail().getBaseInfo().getPackageName().equals(pkgName)) {
                    delegate.refreshView();
                }
            }
        }
    };

    /**
     * Nothing is loaded here; handleIntent must run to set scriptId and start the first query.
     */
    public ScriptDetailPresenter2(ScriptDetailView.View view) {

        delegate = new ForwardingView();
        delegate.setTarget(view);
    }

    /**
     * Shared by onDownload and onPurchase for non-VIP users; only the negative button gets a
     * listener, which routes to a page with PageIds.MEMBERSHIP as a parameter.
     */
    private void showInstallDialog() {
        new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
                .setContent(StringDecoder.decode(""))
                .setTitle(StringDecoder.decode(""))
                .setShowTitle(false)
                .setNegativeText(StringDecoder.decode(""))
                .setPositiveText(StringDecoder.decode(""))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContentRouter.build(StringDecoder.decode(""))
                                .withParam(StringDecoder.decode(""), PageIds.MEMBERSHIP)
                                .navigate(delegate.getContext());
                    }
                })
                .show(LocalFloatViewManager.getInstance());
    }

    @Override
    public void register() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        LoginManager.getInstance().addListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(""));
        intentFilter.addDataScheme(StringDecoder.decode(""));
        // Registered on the view's context; unregister must reach the same context, which is why
        // it runs before detach.
        delegate.getContext().registerReceiver(installReceiver, intentFilter);
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing extra yields 0, and refresh then queries script id 0.
        scriptId = intent.getIntExtra(StringDecoder.decode(""), 0);
        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + String.valueOf(scriptId));
        refresh();
    }

    @Override
    public void unregister() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeListener(this);
        // Must precede detach: once detached, getContext returns the application context, and
        // Android throws if asked to unregister a receiver that was never registered on that
        // context.
        delegate.getContext().unregisterReceiver(installReceiver);
        delegate.detach();
    }

    @Override
    public void onLoginStateChanged(int newState) {
        // Only states 1 and 2 reload the script; any other state change is ignored.
        if (newState == 1 || newState == 2) {
            refresh();
        }
    }

    /**
     * Runs two requests in sequence: the script query, then, inside its success path, an app-info
     * query keyed by the script's app id. Each outcome ends with the view showing the script, with
     * or without app info, or showing an error.
     */
    @Override
    public void refresh() {
        boolean send = ScriptRequest.queryScriptAsync(scriptId, new ResultCallback() {
            @Override
            public void onProgress(int currLen, int fullLen)
            {

            }
            @Override
            public void onSuccess(Result result)
            {
                ResponseProtos.ScriptQueryResponse response = (ResponseProtos.ScriptQueryResponse)result.data;
                // The response counts as usable only when result is 0 and subcmd is 2; anything
                // else shows the error state.
                if (response.getResult() == 0 && response.getSubcmd() == 2) {
                    ResponseProtos.ScriptList list = response.getScriptList();
                    if (list != null && list.getScriptsCount() > 0) {
                        // Only the first script in the list is used; any further entries are
                        // ignored.
                        ScriptProtos.ScriptInfo info = list.getScripts(0);
                        currentItem = new LimitState(info);
                        delegate.showScript(currentItem);
                        // Renders the script with null app info right away, so the screen is
                        // filled before the second request returns.
                        delegate.showScriptWithInfo(currentItem, null);
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + currentItem.getState().getAppId());
                        RequestHelper.queryAppInfo(String.valueOf(currentItem.getState().getAppId()), new ResultCallback() {
                            @Override
                            public void onProgress(int currLen, int fullLen)
                            {

                            }

                            @Override
                            public void onSuccess(Result result)
                            {
                                AppInfoProto.PreviewResult previewResult = (AppInfoProto.PreviewResult) result.data;
                                // Assigned before validation, so currentInfo keeps this value even
                                // when the checks below fail and the view gets null.
                                currentInfo = previewResult.getAppInfo();
                                // App info is shown only if it has a package name and a download
                                // URL and the package is not a key in AppRegistry's games map.
                                // Otherwise onFailure re-shows the script with null info.
                                if (currentInfo != null && !TextUtils.isEmpty(currentInfo.getDetail().getBaseInfo().getPackageName())
                                        && !TextUtils.isEmpty(currentInfo.getDetail().getBaseInfo().getDownloadInfo().getUrl())
                                        && !AppRegistry.getInstance().getGames().containsKey(currentInfo.getDetail().getBaseInfo().getPackageName()))
                                    delegate.showScriptWithInfo(currentItem, currentInfo);
                                else
                                    onFailure(result);
                            }

                            @Override
                            public void onFailure(Result result)
                            {
                                delegate.showScriptWithInfo(currentItem, null);
                            }
                        });
                    }
                    else {
                        delegate.showError();
                    }
                }
                else {
                    delegate.showError();
                }
            }

            @Override
            public void onFailure(Result result)
            {
                delegate.showError();
            }
        });
        // A false return means the query was not sent, so no callback will come and the error is
        // shown at once.
        if (!send)
            delegate.showError();
    }

    @Override
    public void onOpen() {
        // Stats event 1602 carries the script id and is sent whether or not the user is logged in.
        StatsReporter.getInstance().newBuilder()
                .put(StringDecoder.decode(""), String.valueOf(currentItem.getState().getId()))
                .report(1602);
        // Logged-in users are routed with the script's open URL; others get a dialog whose
        // negative button routes to a page with no parameters.
        if (DeviceIdentity.isLoggedIn()) {
            ContentRouter.build(StringDecoder.decode(""))
                    .withParam(StringDecoder.decode(""), currentItem.getState().getOpenUrl())
                    .withParam(StringDecoder.decode(""), StringDecoder.decode(""))
                    .navigate(delegate.getContext());
        } else {
            new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
                    .setContent(StringDecoder.decode(""))
                    .setTitle(StringDecoder.decode(""))
                    .setShowTitle(false)
                    .setNegativeText(StringDecoder.decode(""))
                    .setPositiveText(StringDecoder.decode(""))
                    .setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContentRouter.build(StringDecoder.decode(""))
                                    .navigate(delegate.getContext());
                        }
                    })
                    .show(LocalFloatViewManager.getInstance());
        }
    }
    @Override
    public void onDownload() {
        // Stats event 1606 with the script id is sent before any login or quota check.
        StatsReporter.getInstance().newBuilder()
                .put(StringDecoder.decode(""), String.valueOf(currentItem.getState().getId()))
                .report(1606);
        if (DeviceIdentity.isLoggedIn()) {
            // Download is allowed when the item has quota, is timed, or is locked and the user is
            // VIP. For example, a locked item with no quota goes to the download URL for a VIP
            // user, while a non-VIP user gets the membership dialog. An unlocked item with neither
            // quota nor timing only shows a toast.
            if (currentItem.hasQuota() || currentItem.isTimed()
                    || (currentItem.isLocked() && Preferences.getInstance().getUserInfo().isVip())) {
                ContentRouter.build(StringDecoder.decode(""))
                        .withParam(StringDecoder.decode(""), currentItem.getState().getDownloadUrl())
                        .navigate(delegate.getContext());
            } else if (currentItem.isLocked() && !Preferences.getInstance().getUserInfo().isVip()) {
                showInstallDialog();
            } else {
                Toast.makeText(delegate.getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Users who are not logged in get the same dialog as in onOpen, and no download
            // starts.
            new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
                    .setContent(StringDecoder.decode(""))
                    .setTitle(StringDecoder.decode(""))
                    .setShowTitle(false)
                    .setNegativeText(StringDecoder.decode(""))
                    .setPositiveText(StringDecoder.decode(""))
                    .setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContentRouter.build(StringDecoder.decode(""))
                                    .navigate(delegate.getContext());
                        }
                    })
                    .show(LocalFloatViewManager.getInstance());
        }
    }
    @Override
    public void onShare() {
        // Stats event 1604 with the script id is sent before the share page opens.
        StatsReporter.getInstance().newBuilder()
                .put(StringDecoder.decode(""), String.valueOf(currentItem.getState().getId()))
                .report(1604);
        String shareUrl = currentItem.getState().getShareUrl();
        // One of two format strings is chosen depending on whether the share URL already contains
        // a given substring. Both append the script id and the author id, and Locale.ENGLISH keeps
        // the digits ASCII whatever the device locale.
        if (shareUrl.contains(StringDecoder.decode(""))) {
            shareUrl += String.format(Locale.ENGLISH, StringDecoder.decode(""),
                    currentItem.getState().getId(), currentItem.getState().getAuthor().getId());
        } else {
            shareUrl += String.format(Locale.ENGLISH, StringDecoder.decode(""),
                    currentItem.getState().getId(), currentItem.getState().getAuthor().getId());
        }
        ContentRouter.build(StringDecoder.decode(""))
                .withParam(StringDecoder.decode(""), StringDecoder.decode(""))
                .withParam(StringDecoder.decode(""), shareUrl)
                .navigate(delegate.getContext());
    }

    @Override
    public void trackDownload() {
        StatsReporter.getInstance().newBuilder()
                .put(StringDecoder.decode(""), currentInfo.getDetail().getBaseInfo().getId())
                .put(StringDecoder.decode(""), currentInfo.getDetail().getBaseInfo().getVersionName())
                .report(1009);

        StatsReporter.getInstance().newBuilder()
                .put(StringDecoder.decode(""), currentInfo.getDetail().getBaseInfo().getId())
                .put(StringDecoder.decode(""), currentInfo.getDetail().getBaseInfo().getVersionName())
                .put(StringDecoder.decode(""), String.valueOf(scriptId))
                .report(1600);
    }

    @Override
    public void onPurchase() {
        // Stats event 1605 with the script id is sent before any login or VIP check.
        StatsReporter.getInstance().newBuilder()
                .put(StringDecoder.decode(""), String.valueOf(currentItem.getState().getId()))
                .report(1605);
        if (DeviceIdentity.isLoggedIn()) {
            // VIP users get the view added under config code 2006 for this script id; its negative
            // button resets the view and reloads. Non-VIP users get the membership dialog, and
            // users who are not logged in get the login dialog.
            if (Preferences.getInstance().getUserInfo().isVip()) {
                RateDialog.RateDialogParams params = new RateDialog.RateDialogParams();
                params.scriptId = currentItem.getScriptId();
                params.negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.reset();
                        refresh();
                    }
                };
                LocalFloatViewManager.getInstance().addViewWithConfig(2006, params);
            } else {
                showInstallDialog();
            }
        } else {
            new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
                    .setContent(StringDecoder.decode(""))
                    .setTitle(StringDecoder.decode(""))
                    .setShowTitle(false)
                    .setNegativeText(StringDecoder.decode(""))
                    .setPositiveText(StringDecoder.decode(""))
                    .setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContentRouter.build(StringDecoder.decode(""))
                                    .navigate(delegate.getContext());
                        }
                    })
                    .show(LocalFloatViewManager.getInstance());
        }
    }

    /**
     * Delivered on the main thread; any ListEvent, whatever its content, clears the view and
     * re-runs refresh.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyScript(ListEvent event) {
        delegate.reset();
        refresh();
    }

    /**
     * Each forwarding method checks target first, so calls made after detach do nothing.
     */
    private static class ForwardingView implements ScriptDetailView.View {
        ScriptDetailView.View target;

        public void setTarget(ScriptDetailView.View v) {
            this.target = v;
        }

        public void detach() {
            this.target = null;
        }

        @Override
        public void showScript(LimitState item) {
            if (target != null) {
                target.showScript(item);
            }
        }

        /**
         * Left empty because showScriptWithInfo already forwards the info to the target's
         * showAppInfo.
         */
        @Override
        public void showAppInfo(AppInfoProto.AppInfo info) {

        }

        @Override
        public void showScriptWithInfo(LimitState item, AppInfoProto.AppInfo info) {
            if (target != null) {
                // Both target calls receive the same info, so a null info also reaches
                // showAppInfo.
                target.showScriptWithInfo(item, info);
                target.showAppInfo(info);
            }
        }

        @Override
        public void showError() {
            if (target != null) {
                target.showError();
            }
        }

        @Override
        public void refreshView() {
            if (target != null) {
                target.refreshView();
            }
        }

        @Override
        public void reset() {
            if (target != null)
                target.reset();
        }

        @Override
        public Context getContext() {
            // Falls back to the application context after detach, so navigation and toasts issued
            // late still have a context.
            return (target != null) ? target.getContext() : AppContext.getContext();
        }
    }
}
