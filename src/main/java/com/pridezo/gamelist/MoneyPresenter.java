package com.pridezo.gamelist;

import com.pridezo.account.UserInfo;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginStateListener;
import com.pridezo.account.Preferences;
import com.pridezo.account.Preferences.Listener;
import com.pridezo.config.PageIds;
import com.pridezo.contract.MoneyContract.MoneyView;
import com.pridezo.contract.MoneyContract.PresenterInterface;
import com.pridezo.app.ActivityHolder;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.FloatViewConfigs.TipConfig;
import com.pridezo.game.GameInfo;
import com.pridezo.game.AppRegistry;
import com.pridezo.cache.StatsReporter;
import com.pridezo.app.StoragePaths;
import com.pridezo.codec.StringDecoder;

public class MoneyPresenter implements PresenterInterface {
    private Listener moneyListener = new Listener() {
        @Override
        public void onChanged(UserInfo type) {
            MoneyPresenter.this.viewDelegate.setMoney(Preferences.getInstance().getUserInfo().money);
        }
    };
    private LoginStateListener loginListener = new LoginStateListener() {
        @Override
        public void onLoginStateChanged(int loadState) {
            if (DeviceIdentity.isLoggedIn()) {
                MoneyPresenter.this.viewDelegate.showRemainMoney();
                MoneyPresenter.this.viewDelegate.showCharge();
                return;
            }
            MoneyPresenter.this.viewDelegate.hideRemainMoney();
            MoneyPresenter.this.viewDelegate.hideCharge();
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
        public void showCharge() {
            if (this.target != null) {
                this.target.showCharge();
            }
        }

        @Override
        public void hideCharge() {
            if (this.target != null) {
                this.target.hideCharge();
            }
        }

        @Override
        public void hideRemainMoney() {
            if (this.target != null) {
                this.target.hideRemainMoney();
            }
        }

        @Override
        public void showRemainMoney() {
            if (this.target != null) {
                this.target.showRemainMoney();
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
        LoginManager.getInstance().addListener(this.loginListener);
        this.viewDelegate.setMoney(Preferences.getInstance().getUserInfo().money);
        if (DeviceIdentity.isLoggedIn()) {
            this.viewDelegate.showRemainMoney();
            this.viewDelegate.showCharge();
        } else {
            this.viewDelegate.hideRemainMoney();
            this.viewDelegate.hideCharge();
        }
        Preferences.getInstance().addListener(this.moneyListener);
    }

    @Override
    public void onDetach() {
        LoginManager.getInstance().removeListener(this.loginListener);
        Preferences.getInstance().removeListener(this.moneyListener);
        this.viewDelegate.clearTarget();
    }

    @Override
    public void onStartClicked() {
        FloatViewController.getInstance().getCurrentManager().addViewWithConfig(100003, new TipConfig().setUrl(StoragePaths.GUIDE_PATH).setText(StringDecoder.decode("")));
        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), ((GameInfo) AppRegistry.getInstance().getGames().get(ActivityHolder.getContext().getPackageName())).gameId).report(1802);
    }

    @Override
    public void onStopClicked() {
        FloatViewController.getInstance().getCurrentManager().addView(2004);
        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), ((GameInfo) AppRegistry.getInstance().getGames().get(ActivityHolder.getContext().getPackageName())).gameId).report(1801);
    }

    @Override
    public void onRecordClicked() {
        StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), ((GameInfo) AppRegistry.getInstance().getGames().get(ActivityHolder.getContext().getPackageName())).gameId).report(1803);
        FloatViewController.getInstance().getCurrentManager().addViewWithConfig(100003, new TipConfig().setShowsOnResume(false).setUrl(PageIds.PURCHASE_PAGE).setText(StringDecoder.decode("")));
    }

    @Override
    public void onDismissed() {
        FloatViewController.getInstance().getCurrentManager().backToViewByTag(120001);
    }
}
