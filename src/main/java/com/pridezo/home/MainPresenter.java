/*
 * Builds the home list and reacts to app events. loadPage runs on TaskExecutor: the first page, or
 * any page while refreshPending is set, loads installed games and prepends shortcut and title
 * rows. loadHomeData then adds a banner and an optional money-tips row, and loadPageItems appends
 * recommended scripts; later pages only fetch scripts. The banner and script rows of earlier loads
 * are cached in gameItems and pinnedItems, so install or list-edit events, which set
 * refreshPending, rebuild from cache without new banner or script requests. loadFromIntent creates
 * those lists and registers the listeners that unregister removes, so it must run before loadPage.
 */
package com.pridezo.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.pridezo.R;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.proto.ListProtos;
import com.pridezo.proto.RecommendProtos;
import com.pridezo.adapter3.ContentState;
import com.pridezo.app.StoragePaths;
import com.pridezo.cache.StatsReporter;
import com.pridezo.config.ConfigLoader;
import com.pridezo.contract3.HomeContract;
import com.pridezo.item.BannerItem;
import com.pridezo.item.GameItem;
import com.pridezo.item.GetMoneyTipsItem;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.item.ShortcutItem;
import com.pridezo.item.TitleItem;
import com.pridezo.rank.RankActivity;
import com.pridezo.usercenter.FeedbackActivity;
import com.pridezo.task.AppLauncher;
import com.pridezo.task.TaskExecutor;
import com.pridezo.queue.RotationManager;
import com.pridezo.rpc.RequestSender;
import com.pridezo.game.AppRegistry;
import com.pridezo.game.GameInfo;
import com.pridezo.game.RequestHelper;
import com.pridezo.event.AppInstallEvent;
import com.pridezo.event.ScriptRepositoryChangeEvent;
import com.pridezo.event.ListRefreshEvent;
import com.pridezo.codec.StringDecoder;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.router.ContentRouter;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRepository;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.gamelaunch.GameOpener;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginStateListener;
import com.pridezo.account.Preferences;
import com.pridezo.account.UserInfo;
import com.pridezo.device.AppContext;
import com.pridezo.device.CountFormatter;
import com.pridezo.device.NetworkUtil;
import com.pridezo.device.ScreenUtils;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.log.Logger;
import com.pridezo.launch.GameLauncher;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.pridezo.widget.AppIconCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Home page presenter - mediates between the home view and data loading.
 */
public class MainPresenter implements HomeContract.Presenter, LoginStateListener {

    private static final String LOG_TAG = StringDecoder.decode("");

    /**
     * Header and recommended-script rows kept from earlier loads; appended again instead of
     * querying when refreshPending is set.
     */
    private List pinnedItems;
    private MainDelegateProxy viewProxy;
    private Handler mainHandler;
    /**
     * Popup config from the latest banner response, replaced only when a response carries a
     * non-null popup; read by shouldShowBanner.
     */
    private AppInfoProto.PopupConfig banner;
    /**
     * Becomes true once this presenter has shown the popup; shouldShowBanner then lets modes 1 and
     * 2 show it again on later loads.
     */
    private boolean bannerShown;
    /**
     * Set by install and list-edit events; makes the next loadPage rebuild page 0 from cached
     * rows, and is cleared in loadPageItems.
     */
    private boolean refreshPending;
    /**
     * Holds at most the last built BannerItem (cleared before each add), reused on refresh.
     */
    private List gameItems;

    /**
     * Same null-guarded forwarding as in the feedback presenter: after clearDelegate, calls become
     * no-ops and getContext falls back to the application context.
     */
    private static class MainDelegateProxy implements HomeContract.View2 {

        HomeContract.View2 delegate;

        MainDelegateProxy() {
        }

        @Override
        public Context getContext() {
            return delegate != null ? delegate.getContext() : AppContext.getContext();
        }

        @Override
        public void showItem(AppInfoProto.PopupConfig popup) {
            if (delegate != null) delegate.showItem(popup);
        }

        public void setDelegate(HomeContract.View2 view) {
            delegate = view;
        }

        @Override
        public void setAvatar(String s) {
            if (delegate != null) delegate.setAvatar(s);
        }

        @Override
        public void showLoading() {
            if (delegate != null) delegate.showLoading();
        }

        @Override
        public void hidePopup() {
            if (delegate != null) delegate.hidePopup();
        }

        @Override
        public void onLoadSucceeded() {
            if (delegate != null) delegate.onLoadSucceeded();
        }

        public void clearDelegate() {
            delegate = null;
        }

        @Override
        public void refreshList() {
            if (delegate != null) delegate.refreshList();
        }
    }

    public MainPresenter(HomeContract.View2 view) {
        mainHandler = new Handler(Looper.getMainLooper());
        bannerShown = false;
        refreshPending = false;
        viewProxy = new MainDelegateProxy();
        viewProxy.setDelegate(view);
    }

    /**
     * Returns null for null input, otherwise a new list in the same order without SimpleGame
     * banners; the caller applies it only when ConfigLoader.firstListHasId is set.
     */
    private List filterSimpleGames(List list) {
        if (list == null) return null;

        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AppInfoProto.BannerInfo bannerItem = (AppInfoProto.BannerInfo) it.next();
            if (bannerItem.getDataType() != AppInfoProto.BannerDataType.XXGameMarketBannerDataType_SimpleGame) {
                arrayList.add(bannerItem);
            }
        }
        return arrayList;
    }

    @Override
    public void loadFromIntent(Intent intent) {
        // These lists must exist before loadPage, since loadHomeData and loadPageItems read and
        // fill them.
        gameItems = new ArrayList();
        pinnedItems = new ArrayList();

        if (DeviceIdentity.isLoggedIn()) {
            viewProxy.setAvatar(DeviceIdentity.getUserInfo().getAvatarUrl());
        }

        LoginManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        handleLaunchIntent(intent);
    }

    @Override
    public void loadPage(final int offset, final int pageSize, final ContentState callback) {
        // Preferences are reloaded only for a normal load; a refresh keeps the current in-memory
        // values.
        if (!refreshPending) {
            Preferences.getInstance().reload();
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only a later page of a normal load skips the game/header build and goes straight
                // to scripts with an empty list; offset 0 or a pending refresh always rebuilds the
                // top.
                if (offset != 0 && !refreshPending) {
                    loadPageItems(offset, pageSize, new ArrayList(), callback);
                } else {
                    restoreGameStates();
                    AppRegistry.getInstance().loadGames(new AppRegistry.LoadCallback() {
                        @Override
                        public void onLoadFailed() {
                            callback.showError();
                        }

                        @Override
                        public void onLoaded(List list) {
                            StatsReporter.getInstance().newBuilder()
                                    .put(StringDecoder.decode(""), "" + list.size())
                                    .report(1001);

                            ArrayList arrayList = new ArrayList();
                            // An empty game list gets the default placeholder row, a non-empty one
                            // the shared header row followed by one item per game.
                            if (list.isEmpty()) {
                                arrayList.add(GameItem.defaultInstance);
                            } else {
                                arrayList.add(GameItem.sharedInstance);

                                for (int i = 0; i < list.size(); i++) {
                                    GameInfo gameInfo = (GameInfo) list.get(i);
                                    gameInfo.icon = AppIconCache.getIcon(gameInfo.packageName);
                                    // Position cycles through 1, 2, 3, 0: the first game (i=0)
                                    // gets 1, the fourth (i=3) gets 0, the fifth 1 again.
                                    arrayList.add(new GameItem().setScript(gameInfo).setPosition2((i + 1) % 4));
                                }
                            }

                            // Each shortcut is inserted at index 0, so they end in reverse order:
                            // custom service, store, rank list, then this FAQ item, all ahead of
                            // the game rows.
                            arrayList.add(0, new ShortcutItem()
                                    .setIconRes(R.drawable.icon_question)
                                    .setTitle(StringDecoder.decode(""))
                                    .setTextColor(Color.parseColor(StringDecoder.decode("")))
                                    .setClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            StatsReporter.getInstance().newBuilder()
                                                    .report(1203);
                                            ContentRouter.build(StringDecoder.decode(""))
                                                    .withParam(StringDecoder.decode(""), "")
                                                    .withParam(StringDecoder.decode(""), StoragePaths.faqPath)
                                                    .navigate(view.getContext());
                                        }
                                    }));

                            arrayList.add(0, new ShortcutItem()
                                    .setIconRes(R.drawable.icon_list)
                                    .setTitle(StringDecoder.decode(""))
                                    .setTextColor(Color.parseColor(StringDecoder.decode("")))
                                    .setClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            StatsReporter.getInstance().newBuilder()
                                                    .report(1213);
                                            RankActivity.start(viewProxy.getContext());
                                        }
                                    }));

                            arrayList.add(0, new ShortcutItem()
                                    .setIconRes(R.drawable.icon_script_mall)
                                    .setTitle(StringDecoder.decode(""))
                                    .setTextColor(Color.parseColor(StringDecoder.decode("")))
                                    .setClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            StatsReporter.getInstance().newBuilder()
                                                    .report(1202);
                                            AppLauncher.openStore(view.getContext());
                                        }
                                    }));

                            arrayList.add(0, new ShortcutItem()
                                    .setIconRes(R.drawable.icon_custom_service)
                                    .setTitle(AppContext.getContext().getString(R.string.custom_service))
                                    .setTextColor(Color.parseColor(StringDecoder.decode("")))
                                    .setClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            StatsReporter.getInstance().newBuilder()
                                                    .report(1212);
                                            // Uses the activity held by LocalFloatViewManager
                                            // rather than the clicked view's context.
                                            FeedbackActivity.launch((Context) LocalFloatViewManager.getInstance().getActivityRef().get());
                                        }
                                    }));

                            // Index 4 places this title after the four shortcuts and before the
                            // game rows; with two games the list becomes shortcuts ×4, title,
                            // header, game1, game2.
                            arrayList.add(4, new TitleItem()
                                    .setShowMore(true)
                                    .setMoreIcon(R.drawable.common_more)
                                    .setMoreText(StringDecoder.decode(""))
                                    .setTitle(StringDecoder.decode(""))
                                    .setSubtitle(StringDecoder.decode(""))
                                    .setMoreClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openHelpPage();
                                        }
                                    }));

                            loadHomeData(offset, pageSize, arrayList, callback);
                        }
                    });
                }
            }
        });
    }

    private void loadHomeData(final int offset, final int pageSize, final List list, final ContentState callback) {
        // Refresh path: reuses the cached banner row instead of requesting banners; with nothing
        // cached no banner is added.
        if (refreshPending) {
            if (gameItems.size() != 0) {
                list.add(0, gameItems.get(0));
            }
            UserInfo loginInfo = Preferences.getInstance().getUserInfo();
            // Money-tips row is added only when stored user info has moneyTipsState 1; inserted at
            // 0 after the banner, so it ends up above it.
            if (loginInfo != null && loginInfo.moneyTipsState == 1) {
                list.add(0, new GetMoneyTipsItem());
            }
            loadPageItems(offset, pageSize, list, callback);
            return;
        }
        // requestBanners returning false means no request was sent; that and onFailure both end
        // with showError.
        if (!RequestHelper.requestBanners(0, 0, new ResultCallback() {
            @Override
            public void onProgress(int v1, int v2) {
            }

            @Override
            public void onSuccess(Result result) {
                AppInfoProto.HomeBannerResponse response = (AppInfoProto.HomeBannerResponse) result.data;
                if (response.getPopup() != null) {
                    banner = response.getPopup();
                }
                if (response.getBannerCount() != 0) {
                    List banners = response.getBannerList();
                    if (ConfigLoader.firstListHasId) {
                        banners = filterSimpleGames(response.getBannerList());
                    }
                    // After filtering, an empty list adds no banner row and leaves the previous
                    // cached banner in gameItems.
                    if (banners.size() > 0) {
                        BannerItem items = new BannerItem().setItems(banners);
                        list.add(0, items);
                        gameItems.clear();
                        gameItems.add(items);
                    }
                }
                UserInfo loginInfo = Preferences.getInstance().getUserInfo();
                if (loginInfo != null && loginInfo.moneyTipsState == 1) {
                    list.add(0, new GetMoneyTipsItem());
                }
                loadPageItems(offset, pageSize, list, callback);
            }

            @Override
            public void onFailure(Result result) {
                callback.showError();
            }
        })) {
            callback.showError();
        }
    }

    private void loadPageItems(final int offset, final int pageSize, final List list, final ContentState callback) {
        // Refresh path clears the flag first, then appends the cached script rows and delivers on
        // the main thread, where it also decides the popup.
        if (refreshPending) {
            refreshPending = false;
            list.addAll(pinnedItems);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(list);
                    if (shouldShowBanner()) {
                        bannerShown = true;
                        viewProxy.showItem(banner);
                    } else {
                        viewProxy.hidePopup();
                    }
                }
            });
        } else if (!ScriptRequest.queryRecommendScripts(offset, pageSize, new ResultCallback() {
            @Override
            public void onProgress(int v1, int v2) {
            }

            @Override
            public void onSuccess(Result result) {
                boolean installed;
                int installedCount = 0;
                RecommendProtos.RecommendResponse response = (RecommendProtos.RecommendResponse) result.getData();
                if (response == null || response.getScriptList() == null) {
                    callback.showError();
                    return;
                }

                List scripts = response.getScriptList().getItemsList();
                List arrayList = new ArrayList();
                for (ListProtos.ScriptEntry item : (List<ListProtos.ScriptEntry>) scripts) {
                    // Counts scripts already in the repository while logged in; every script is
                    // still listed, and the count only affects the header.
                    installed = DeviceIdentity.isLoggedIn() && ScriptRepository.getInstance().contains(item.getScript().getId());

                    arrayList.add(new RecommendScriptItem()
                            .setPosition3(0)
                            .setRecommendScript(new LimitState(item.getScript())));

                    installedCount = installed ? installedCount + 1 : installedCount;
                }

                // The header is added only on the first page when some scripts are not installed yet.
                if (offset == 0 && scripts.size() != 0 && scripts.size() - installedCount != 0) {
                    TitleItem more = new TitleItem()
                            .setShowMore(true)
                            .setShowDivider(false)
                            .setMoreText(StringDecoder.decode(""))
                            .setTitle(StringDecoder.decode(""))
                            .setSubtitle(StringDecoder.decode(""))
                            .setMoreClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    RankActivity.start(viewProxy.getContext());
                                }
                            })
                            .setPaddingTop(ScreenUtils.dpToPx(viewProxy.getContext(), 10.0f));

                    list.add(more);
                    // pinnedItems is reset only when a header is added; script rows of every
                    // loaded page are appended below, so later pages accumulate in the cache.
                    pinnedItems.clear();
                    pinnedItems.add(more);
                }

                list.addAll(arrayList);
                pinnedItems.addAll(arrayList);
                // On this path onLoaded is called directly from the network callback, while the
                // refresh path posts it through mainHandler.
                callback.onLoaded(list);

                if (shouldShowBanner()) {
                    bannerShown = true;
                    viewProxy.showItem(banner);
                } else {
                    viewProxy.hidePopup();
                }
            }

            @Override
            public void onFailure(Result result) {
                callback.showError();
            }
        })) {
            // queryRecommendScripts returning false means nothing was sent; the error is posted to
            // the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.showError();
                }
            });
        }
    }

    /**
     * Cancel is the positive button and retry the negative one; retry re-runs handleLaunchIntent
     * with the same intent, including the network check. 100001 is the id this dialog is added
     * under.
     */
    private void showRetryDialog(final Intent intent) {
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
        dialogConfig.title = viewProxy.getContext().getString(R.string.common_tips);
        dialogConfig.content = viewProxy.getContext().getString(R.string.request_data_fail);
        dialogConfig.positiveText = viewProxy.getContext().getString(R.string.common_cancel);
        dialogConfig.negativeText = viewProxy.getContext().getString(R.string.retry);
        dialogConfig.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleLaunchIntent(intent);
            }
        };
        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }

    private void handleLaunchIntent(final Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        // Returns early unless the extras carry the serialized QueuedItem that drives the jump.
        if (bundle == null || bundle.getSerializable(StringDecoder.decode("")) == null) {
            return;
        }

        RotationManager.QueuedItem queuedItem = (RotationManager.QueuedItem) bundle.getSerializable(StringDecoder.decode(""));
        if (!NetworkUtil.isNetworkAvailable()) {
            showRetryDialog(intent);
            return;
        }
        Logger.log(LOG_TAG, StringDecoder.decode("") + queuedItem.item.getTarget());

        if (queuedItem.item.getJumpType() == 0) {
            // A negative game id or a target that CountFormatter rejects routes to a page with the
            // item's name (or a fixed title when empty) and target; otherwise the game is fetched
            // by id and launched.
            if (queuedItem.item.getGameId() < 0 || !CountFormatter.isValid(queuedItem.item.getTarget())) {
                ContentRouter.build(StringDecoder.decode(""))
                        .withParam(StringDecoder.decode(""), TextUtils.isEmpty(queuedItem.item.getName()) ? StringDecoder.decode("") : queuedItem.item.getName())
                        .withParam(StringDecoder.decode(""), queuedItem.item.getTarget())
                        .navigate(viewProxy.getContext());
            } else {
                if (!RequestSender.send(queuedItem.item.getGameId(), new ResultCallback() {
                    @Override
                    public void onProgress(int i, int i2) {
                    }

                    @Override
                    public void onSuccess(Result result) {
                        AppInfoProto.GameLaunchResponse response = (AppInfoProto.GameLaunchResponse) result.data;
                        // Launches only for result 0 with a game present; other results do nothing
                        // further, and transport failures are only logged.
                        if (response.getResult() == 0 && response.getGame() != null) {
                            GameOpener.launch(viewProxy.getContext(), response.getGame(), -1);
                        }
                    }

                    @Override
                    public void onFailure(Result result) {
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + result.getCode());
                    }
                })) {
                    // send returning false means nothing was sent, so the retry dialog is offered.
                    showRetryDialog(intent);
                }
            }
        } else if (queuedItem.item.getJumpType() == 1) {
        }
    }

    // Re-adds installed games that are known but missing from the registry.
    private void restoreGameStates() {
        // Only packages in GameLauncher.installedPackages that the registry knows but getGame does
        // not return are added back, before loadGames runs.
        Map gameMap = AppRegistry.getInstance().getGames();
        Iterator it = GameLauncher.installedPackages.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            if (gameMap.containsKey(str) && AppRegistry.getInstance().getGame(str) == null) {
                AppRegistry.getInstance().addGame((GameInfo) gameMap.get(str));
            }
        }
    }

    private void openHelpPage() {
        StatsReporter.getInstance().report(1206);
        ContentRouter.build(StringDecoder.decode("")).navigate(viewProxy.getContext());
    }

    private boolean shouldShowBanner() {
        // No popup, or one with an empty key, is never shown.
        if (banner == null || TextUtils.isEmpty(banner.getKey())) {
            return false;
        }
        // With firstListHasId set, a popup whose content is a SimpleGame banner is never shown,
        // matching the banner filtering.
        if (!ConfigLoader.firstListHasId || banner.getData().getContent().getDataType() != AppInfoProto.BannerDataType.XXGameMarketBannerDataType_SimpleGame) {
            int showMode = banner.getShowMode();
            int lastShowMode = PreferenceStore.getInt(StringDecoder.decode(""), -1);
            String popupKey = banner.getKey();
            String lastPopupKey = PreferenceStore.getString(StringDecoder.decode(""), "");
            long lastShowTime = PreferenceStore.getLong(StringDecoder.decode(""), -1L);
            long currentTimeMillis = System.currentTimeMillis();
            // Saved state is kept only when both the stored key and the stored mode equal the
            // current ones; otherwise it is treated as never shown (empty key, time -1, mode -1).
            if (!(popupKey.equals(lastPopupKey) && (lastShowMode == showMode || !popupKey.equals(lastPopupKey)))) {
                lastPopupKey = "";
                lastShowTime = -1L;
                lastShowMode = -1;
            }
            PreferenceStore.putInt(StringDecoder.decode(""), showMode);
            PreferenceStore.putString(StringDecoder.decode(""), popupKey);
            // Stores the current time when the saved time is more than a day (86400000 ms) from
            // now, including the reset value -1, and otherwise keeps it; the checks below still
            // use the value read before this write.
            PreferenceStore.putLong(StringDecoder.decode(""), Math.abs(lastShowTime - currentTimeMillis) > 86400000L ? currentTimeMillis : lastShowTime);
            // Mode 0 never shows and mode 3 always does. Modes 1 and 2 show for a new key or mode,
            // or when this presenter already showed it. Otherwise mode 1 hides, while mode 2 shows
            // once more than a day has passed, e.g. saved 25 hours ago shows, 2 hours ago does
            // not.
            switch (showMode) {
                case 0:
                    return false;
                case 1:
                    if (!lastPopupKey.equals(popupKey)) {
                        return true;
                    }
                    if (bannerShown || lastShowMode != showMode) {
                        return true;
                    }
                    return false;
                case 2:
                    if (!lastPopupKey.equals(popupKey)) {
                        return true;
                    }
                    if (bannerShown || lastShowMode != showMode) {
                        return true;
                    }
                    return Math.abs(lastShowTime - System.currentTimeMillis()) > 86400000L;
                case 3:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public void unregister() {
        // Also removes pending mainHandler posts, so a queued onLoaded or popup decision does not
        // run after the view is gone.
        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeListener(this);
        viewProxy.clearDelegate();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAvatarClick() {
        StatsReporter.getInstance().newBuilder().report(1200);
        ContentRouter.build(StringDecoder.decode("")).navigate(viewProxy.getContext());
    }

    @Override
    public void onLoginStateChanged(int i) {
        // State 1 sets the logged-in user's avatar, 2 clears it; any state then triggers
        // onLoadSucceeded on the view.
        if (i == 1) {
            viewProxy.setAvatar(DeviceIdentity.getUserInfo().getAvatarUrl());
        } else if (i == 2) {
            viewProxy.setAvatar("");
        }
        viewProxy.onLoadSucceeded();
    }

    @Override
    public void onSearchClick() {
        ContentRouter.build(StringDecoder.decode("")).navigate(viewProxy.getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstallEvent(AppInstallEvent event) {
        // Only marks a refresh and notifies the view; the next loadPage uses the cached rows.
        refreshPending = true;
        viewProxy.onLoadSucceeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameListEdit(ListRefreshEvent listRefreshEvent) {
        // Same as the install event, but also asks the view to refresh its list first.
        refreshPending = true;
        viewProxy.refreshList();
        viewProxy.onLoadSucceeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScriptRepositoryChange(ScriptRepositoryChangeEvent event) {
        viewProxy.showLoading();
    }
}
