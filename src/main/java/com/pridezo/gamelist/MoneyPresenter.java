package com.pridezo.gamelist;

import com.pridezo.account.AccountEvent;
import com.pridezo.account.AppActivityStack;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.FinishListener;
import com.pridezo.account.Preferences;
import com.pridezo.account.Preferences.MoneyListener;
import com.pridezo.config.PageIds;
import com.pridezo.contract.MoneyContract.MoneyView;
import com.pridezo.contract.MoneyContract.PresenterInterface;
import com.pridezo.core.ActivityHolder;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.TipConfig;
import com.pridezo.game.GameInfo;
import com.pridezo.game.GameRegistry;
import com.pridezo.cache.StatsReporter;
import com.pridezo.app.StoragePaths;
import com.pridezo.text.StringDecoder;

public class MoneyPresenter implements PresenterInterface {
    private MoneyListener moneyListener = new MoneyListener() {
        @Override
        public void onMoneyChanged(AccountEvent type) {
            MoneyPresenter.this.viewDelegate.setMoney(Preferences.getInstance().getUserInfo().money);
        }
    };
    private FinishListener scriptListener = new FinishListener() {
        @Override
        public void onStateChanged(int loadState) {
            if (DeviceIdentity.isLoggedIn()) {
                MoneyPresenter.this.viewDelegate.showLoading();
                MoneyPresenter.this.viewDelegate.onShow();
                return;
            }
            MoneyPresenter.this.viewDelegate.onLoading();
            MoneyPresenter.this.viewDelegate.onHide();
        }
    };
    private MoneyViewDelegate viewDelegate;

    /** Forwards to the attached view; calls are dropped once the view is cleared. */
    private static class MoneyViewDelegate implements MoneyView {
        MoneyView target;

        private MoneyViewDelegate() {
        }

        public void setTarget(MoneyView target) {
            this.target = target;
        }

        @Override
        public void setChooseZoneVisibility(int visibility) {
            if (this.target != null) {
                this.target.setChooseZoneVisibility(visibility);
            }
        }

        @Override
        public void setMoney(int money) {
            if (this.target != null) {
                this.target.setMoney(money);
            }
        }

        @Override
        public void onShow() {
            if (this.target != null) {
                this.target.onShow();
            }
        }

        @Override
        public void onHide() {
            if (this.target != null) {
                this.target.onHide();
            }
        }

        @Override
        public void onLoading() {
            if (this.target != null) {
                this.target.onLoading();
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
    }

    public MoneyPresenter(MoneyView view) {
        this.viewDelegate = new MoneyViewDelegate();
        this.viewDelegate.setTarget(view);
    }

    @Override
    public void onAttach() {
        AppActivityStack.getInstance().addListener(this.scriptListener);
        this.viewDelegate.setMoney(Preferences.getInstance().getUserInfo().money);
        if (DeviceIdentity.isLoggedIn()) {
            this.viewDelegate.showLoading();
            this.viewDelegate.onShow();
        } else {
            this.viewDelegate.onLoading();
            this.viewDelegate.onHide();
        }
        Preferences.getInstance().addMoneyListener(this.moneyListener);
    }

    @Override
    public void onDetach() {
        AppActivityStack.getInstance().removeListener(this.scriptListener);
        Preferences.getInstance().removeMoneyListener(this.moneyListener);
        this.viewDelegate.clearTarget();
    }

    @Override
    public void onStartClicked() {
        FloatViewController.getInstance().getCurrentManager().open(100003, new TipConfig().setSubtitle(StoragePaths.GUIDE_PATH).setText(StringDecoder.decode("")));
        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), ((GameInfo) GameRegistry.getInstance().getGames().get(ActivityHolder.getContext().getPackageName())).gameId).report(1802);
    }

    @Override
    public void onStopClicked() {
        FloatViewController.getInstance().getCurrentManager().open(2004);
        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), ((GameInfo) GameRegistry.getInstance().getGames().get(ActivityHolder.getContext().getPackageName())).gameId).report(1801);
    }

    @Override
    public void onRecordClicked() {
        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), ((GameInfo) GameRegistry.getInstance().getGames().get(ActivityHolder.getContext().getPackageName())).gameId).report(1803);
        FloatViewController.getInstance().getCurrentManager().open(100003, new TipConfig().setShowsOnResume(false).setSubtitle(PageIds.PURCHASE_PAGE).setText(StringDecoder.decode("")));
    }

    @Override
    public void onDismissed() {
        FloatViewController.getInstance().getCurrentManager().close(120001);
    }
}
