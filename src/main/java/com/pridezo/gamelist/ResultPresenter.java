package com.pridezo.gamelist;

import android.content.Context;
import android.view.View;

import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginStateListener;
import com.pridezo.account.Preferences;
import com.pridezo.complain.ComplainArgs;
import com.pridezo.config.PageIds;
import com.pridezo.contract.PageContract.PagePresenter;
import com.pridezo.contract.PageContract.PageView;
import com.pridezo.widget2.RateDialog.RateDialogParams;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.FloatViewConfigs.DialogConfig.DialogConfigBuilder;
import com.pridezo.floatview.FloatViewConfigs.TipConfig;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.ResponseProtos.ScriptQueryResponse;
import com.pridezo.proto.ScriptProtos.ScriptInfo;
import com.pridezo.router.ContentRouter;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.cache.StatsReporter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.AppContext;
import com.pridezo.device.ToastUtils2;

import java.util.Locale;

public class ResultPresenter implements PagePresenter, LoginStateListener {

    private ViewDelegate viewDelegate;
    private int scriptId;
    private LimitState pageData;

    public ResultPresenter(PageView view) {
        this.viewDelegate = new ViewDelegate();
        viewDelegate.setTarget(view);
        LoginManager.getInstance().addListener(this);
    }

    private void showBuyDialog() {
        new DialogConfigBuilder().setTitle(StringDecoder.decode("")).setContent(StringDecoder.decode("")).setCancelableAll(false).setNegativeText(StringDecoder.decode("")).setPositiveText(StringDecoder.decode("")).setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatViewController.getInstance().getCurrentManager().addViewWithConfig(100003, new TipConfig().setUrl(PageIds.PURCHASE_PAGE));
            }
        }).show(FloatViewController.getInstance().getCurrentManager());
    }

    @Override
    public void onDetach() {
        LoginManager.getInstance().removeListener(this);
        this.viewDelegate.clearTarget();
    }

    @Override
    public void setPosition(int position) {
        this.scriptId = position;
        loadPageData();
    }

    @Override
    public void loadPageData() {
        if (!ScriptRequest.queryScriptAsync(this.scriptId, new ResultCallback() {
            @Override
            public void onProgress(int progress, int max) {
            }

            @Override
            public void onSuccess(Result result) {
                ScriptQueryResponse response = (ScriptQueryResponse) result.data;
                if (response.getResult() != 0 || response.getSubcmd() != 2) {
                    ResultPresenter.this.viewDelegate.onLoadFailed();
                } else if (response.getScriptList() == null || response.getScriptList().getScriptsCount() <= 0) {
                    ResultPresenter.this.viewDelegate.onLoadFailed();
                } else {
                    ScriptInfo scriptInfo = response.getScriptList().getScripts(0);
                    ResultPresenter.this.pageData = new LimitState(scriptInfo);
                    ResultPresenter.this.viewDelegate.onDataLoaded(ResultPresenter.this.pageData);
                }
            }

            @Override
            public void onFailure(Result result) {
                ResultPresenter.this.viewDelegate.onLoadFailed();
            }
        })) {
            this.viewDelegate.onLoadFailed();
        }
    }

    @Override
    public void onLoginStateChanged(int loadState) {
        if (loadState == 1 || loadState == 2) {
            loadPageData();
        }
    }

    @Override
    public void purchase() {
        if (DeviceIdentity.isLoggedIn()) {
            FloatViewController.getInstance().getCurrentManager().addViewWithConfig(100003, new TipConfig().setShowsOnResume(false).setText(StringDecoder.decode("")).setUrl(this.pageData.getState().getDetailUrl()));
        } else {
            new DialogConfigBuilder().setTitle(StringDecoder.decode("")).setContent(StringDecoder.decode("")).setCancelableAll(false).setNegativeText(StringDecoder.decode("")).setPositiveText(StringDecoder.decode("")).setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentRouter.build(StringDecoder.decode("")).navigate(ResultPresenter.this.viewDelegate.getContext());
                }
            }).show(FloatViewController.getInstance().getCurrentManager());
        }
    }

    @Override
    public void submit() {
        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), String.valueOf(this.pageData.getState().getId())).report(1815);
        if (!DeviceIdentity.isLoggedIn()) {
            new DialogConfigBuilder().setTitle(StringDecoder.decode("")).setContent(StringDecoder.decode("")).setCancelableAll(false).setNegativeText(StringDecoder.decode("")).setPositiveText(StringDecoder.decode("")).setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentRouter.build(StringDecoder.decode("")).navigate(ResultPresenter.this.viewDelegate.getContext());
                }
            }).show(FloatViewController.getInstance().getCurrentManager());
        } else if (this.pageData.hasQuota() || this.pageData.isTimed() || (this.pageData.isLocked() && Preferences.getInstance().getUserInfo().isVip())) {
            FloatViewController.getInstance().getCurrentManager().addViewWithConfig(2008, new ComplainArgs().setState(this.pageData));
        } else if (!this.pageData.isLocked() || Preferences.getInstance().getUserInfo().isVip()) {
            ToastUtils2.show(StringDecoder.decode(""));
        } else {
            showBuyDialog();
        }
    }

    @Override
    public void shareResult() {
        String title = this.pageData.getState().getShareUrl();
        if (title.contains(StringDecoder.decode(""))) {
            title = title + String.format(Locale.ENGLISH, StringDecoder.decode(""), new Object[]{Integer.valueOf(this.pageData.getState().getId()), Integer.valueOf(this.pageData.getState().getGame().getGameId())});
        } else {
            title = title + String.format(Locale.ENGLISH, StringDecoder.decode(""), new Object[]{Integer.valueOf(this.pageData.getState().getId()), Integer.valueOf(this.pageData.getState().getGame().getGameId())});
        }
        FloatViewController.getInstance().getCurrentManager().addViewWithConfig(100003, new TipConfig().setText(StringDecoder.decode("")).setUrl(title));
        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), String.valueOf(this.pageData.getState().getId())).report(1813);
    }

    @Override
    public void onExchangeClicked() {
        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), String.valueOf(this.pageData.getState().getId())).report(1814);
        if (!DeviceIdentity.isLoggedIn()) {
            new DialogConfigBuilder().setTitle(StringDecoder.decode("")).setContent(StringDecoder.decode("")).setCancelableAll(false).setNegativeText(StringDecoder.decode("")).setPositiveText(StringDecoder.decode("")).setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentRouter.build(StringDecoder.decode("")).navigate(ResultPresenter.this.viewDelegate.getContext());
                }
            }).show(FloatViewController.getInstance().getCurrentManager());
        } else if (Preferences.getInstance().getUserInfo().isVip()) {
            RateDialogParams params = new RateDialogParams();
            params.scriptId = this.scriptId;
            params.negativeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResultPresenter.this.viewDelegate.showLoading();
                    ResultPresenter.this.loadPageData();
                }
            };
            FloatViewController.getInstance().getCurrentManager().addViewWithConfig(2006, params);
        } else {
            showBuyDialog();
        }
    }

    /** Forwards to the attached view; calls are dropped once the view is cleared. */
    private static class ViewDelegate implements PageView {
        PageView target;

        private ViewDelegate() {
        }

        public void setTarget(PageView target) {
            this.target = target;
        }

        @Override
        public void onDataLoaded(LimitState pageData) {
            if (this.target != null) {
                this.target.onDataLoaded(pageData);
            }
        }

        @Override
        public void onLoadFailed() {
            if (this.target != null) {
                this.target.onLoadFailed();
            }
        }

        @Override
        public void showLoading() {
            if (this.target != null) {
                this.target.showLoading();
            }
        }

        public void clearTarget() {
            this.target = null;
        }

        @Override
        public Context getContext() {
            if (this.target != null) {
                return this.target.getContext();
            }
            return AppContext.getContext();
        }
    }
}
