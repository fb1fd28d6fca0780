/*
 * Runs the home screen: a 12-column grid of mixed items paged through MainPresenter, a user
 * avatar, a search entry and a floating ad image over the list. onCreate binds the views, creates
 * the presenter, builds the adapter and scroll listeners, and only then calls loadFromIntent and
 * registers for Preferences changes. The HomeContract view methods bring in the ad, the avatar and
 * list refreshes, and onChanged adds or removes a money-tips row at the top as the login state
 * changes. The ad's visibility is state shared by showItem, hidePopup, the scroll listener and the
 * two animate methods.
 */
package com.pridezo.module.main.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.account.UserInfo;
import com.pridezo.account.Preferences;
import com.pridezo.adapter4.MainAdapter;
import com.pridezo.anim.EaseInterpolator;
import com.pridezo.bootstrap.AppBootstrap;
import com.pridezo.task.StatsReporter;
import com.pridezo.cleanup.ProcessCleaner;
import com.pridezo.codec.StringDecoder;
import com.pridezo.adapter3.ContentListener;
import com.pridezo.adapter3.ContentState;
import com.pridezo.contract3.HomeContract;
import com.pridezo.device.ScreenUtils;
import com.pridezo.device.ToastUtils2;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.gamelaunch.GameOpener;
import com.pridezo.guide.GuideHelper;
import com.pridezo.guide.GuideOverlay;
import com.pridezo.home.MainPresenter;
import com.pridezo.imageload.BitmapCallback;
import com.pridezo.item.GetMoneyTipsItem;
import com.pridezo.logging.EventLogger;
import com.pridezo.items.ListItem;
import com.pridezo.module.base.view.widget.ViewStateManager;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.widget2.AlternatingSpacingDecoration;
import com.pridezo.widget.UrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends com.pridezo.activity.BaseActivity implements
        HomeContract.View2, Preferences.Listener {

    public static final String PREF_KEY_NAME = StringDecoder.decode("");
    public static final String PREF_KEY_VALUE = StringDecoder.decode("");

    /* package */ HomeContract.Presenter presenter;
    /* package */ MainAdapter adapter;

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    @BindView(R.id.image_user_icon)
    UrlImageView mUserIconImageView;

    @BindView(R.id.iv_float_ad)
    UrlImageView mFloatAdImageView;

    Unbinder unbinder;
    AlternatingSpacingDecoration itemDecoration;

    /**
     * Set by the first layout pass that finds the game section, so checkGuide runs at most once
     * per activity instance.
     */
    private boolean guideChecked;
    private AppInfoProto.PopupConfig adInfo;
    /**
     * Zero means there was no earlier press, so the first back press always takes the toast
     * branch.
     */
    private long lastBackPressTime = 0L;

    /**
     * Whether the ad should be visible: true after showItem or an upward scroll, false after a
     * downward scroll or hidePopup.
     */
    private boolean floatAdShown = true;
    /**
     * True while the current ad's image still has to be loaded; showFloatAd loads it, and neither
     * animate method acts until this is false.
     */
    private boolean adPending = true;
    /**
     * Lets the first loaded bitmap show even if the user scrolled down while it loaded; later
     * loads follow floatAdShown.
     */
    private boolean firstAdPending = true;
    /**
     * Last animation started: -1 none, 2 scaling in, 1 scaling out; this keeps every scroll event
     * from restarting the same animation.
     */
    private int floatAdState = -1;

    /**
     * One-shot flag: the next onScrolled callback clears it and returns, so a refresh does not
     * toggle the ad.
     */
    private boolean skipScrollCheck = false;

    private TimeInterpolator interpolator = new EaseInterpolator();

    /**
     * True once the ad-show event 10001 has been sent for the current foreground period; onPause
     * clears it so onResume sends it again.
     */
    private boolean adShowReported = false;

    /**
     * The stored flag is written before the overlay appears, so leaving mid-guide does not bring
     * the guide back. The callback gets false after the user taps the overlay away, or true at
     * once when the flag was already set.
     */
    private void checkGuide(GuideCallback callback) {
        boolean guideShown = PreferenceStore.getBoolean(StringDecoder.decode(""), false);
        if (!guideShown) {
            PreferenceStore.putBoolean(StringDecoder.decode(""), true);
            // The bitmap is decoded only to measure it and is recycled right after; the overlay
            // loads the drawable again by id. A 1080x1920 screen and a 600x400 image give posX 240
            // and posY 760, which centres the image.
            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_guide_wechat_qq);
            int screenW = ScreenUtils.getScreenWidth();
            int screenH = ScreenUtils.getScreenHeight();
            int imgW = bitmap.getWidth();
            int imgH = bitmap.getHeight();
            int posX = (screenW - imgW) / 2;
            int posY = (screenH - imgH) / 2;
            bitmap.recycle();
            final GuideOverlay overlay = GuideOverlay.create(this).addImage(R.drawable.icon_guide_wechat_qq, posX, posY);
            overlay.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    overlay.dismiss();
                    callback.onGuideResult(false);
                }
            });
            overlay.show();
        } else {
            callback.onGuideResult(true);
        }
    }

    private void initAdapter() {
        adapter = new MainAdapter();
        adapter.setLoadMoreEnabled(true);
        adapter.setEmptyEnabled(true);
        ViewStateManager stateManager = new ViewStateManager();
        stateManager.attachContext(this);
        adapter.setStateView(stateManager);
        adapter.setContentListener(new ContentListener() {
            @Override
            public void loadPage(int offset, int pageSize, ContentState contentState) {
                presenter.loadPage(offset, pageSize, contentState);
            }
        });

        // Twelve spans let a row hold one full-width item, two at 6 spans or four at 3. After each
        // layout pass the guide check starts only when an item is visible and a view with id
        // root_game is inside the recycler, and guideChecked limits it to one run.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 12, GridLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);

                // Show the guide once, when the game section has been laid out
                int topItem = findFirstVisibleItemPosition();
                if (topItem != -1) {
                    if (mRecycler.findViewById(R.id.root_game) != null) {
                        if (!guideChecked) {
                            guideChecked = true;
                            checkGuide(new GuideCallback() {
                                @Override
                                public void onGuideResult(boolean alreadyShown) {
                                    if (!alreadyShown) {
                                        // Reached only after the one-time overlay was dismissed,
                                        // so GuideHelper's guide follows it on the first run
                                        // alone.
                                        GuideHelper.show(MainActivity.this);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Full width is the default, also for positions with no item; type 101 takes 6 of
                // 12 spans (two per row) and type 105 takes 3 (four per row).
                int spanCount = 12;
                if (adapter.getItem(position) != null) {
                    switch (adapter.getItem(position).getItemType()) {
                        case 101:
                            spanCount = 6;
                            break;
                        case 105:
                            spanCount = 3;
                            break;
                        default:
                            break;
                    }
                }
                return spanCount;
            }
        });

        itemDecoration = new AlternatingSpacingDecoration(this);
        mRecycler.addItemDecoration(itemDecoration);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(adapter);

        // Only whole-set change notifications reach onChanged, so range notifications such as an
        // insert leave the decoration's first position unchanged. The first item of type 101 sets
        // it; with none, the old value stays.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                for (int i = 0; i < adapter.getItemCount(); ++i) {
                    ListItem item = adapter.getItem(i);
                    if (item != null && item.getItemType() == 101) {
                        itemDecoration.setFirstPosition(i);
                        break;
                    }
                }
            }
        });
    }

    private void initListeners() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Consumes the flag and skips exactly one callback.
                if (skipScrollCheck) {
                    skipScrollCheck = false;
                    return;
                }

                // Reacts only while the ad view is visible and the list is being dragged or flung;
                // dy below zero (moving toward the top) shows the ad, and any other dy, zero
                // included, hides it.
                if (mFloatAdImageView.getVisibility() == View.VISIBLE && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    if (dy < 0) {
                        floatAdShown = true;
                        showFloatAd();
                    } else {
                        floatAdShown = false;
                        animateFloatAdOut();
                    }
                }
            }
        });

        mFloatAdImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing until showItem stores an ad, and hidePopup clears it again. The
                // ad's game is launched with type -1 and the click is reported under code 10002
                // with the game id.
                if (adInfo != null) {
                    int gameType = -1;
                    GameOpener.launch(v.getContext(), adInfo.getData().getContent(), gameType);
                    StatsReporter.getInstance().getParams().setCount(adInfo.getData().getContent().getGameId()).setLabel(StringDecoder.decode(""));
                    Map<String, String> params = new HashMap<>();
                    params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    params.put(StringDecoder.decode(""), String.valueOf(adInfo.getData().getContent().getGameId()));
                    StatsReporter.getInstance().reportStats(10002, params);
                    EventLogger.getInstance().newBuilder()
                            .add(StringDecoder.decode(""), String.valueOf(adInfo.getData().getContent().getGameId()))
                            .setCode(1214);
                }
            }
        });
    }

    /**
     * With an image pending, it loads the image and only then makes the view visible and clears
     * adPending; the bitmap is set and animated in only if the ad is still wanted or is the first.
     * Without an image URL it just clears adPending. Once the image is loaded, later calls only
     * animate it back in.
     */
    private void showFloatAd() {
        if (adPending) {
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getImageUrl())) {
                mFloatAdImageView.loadImage(adInfo.getImageUrl(), new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        mFloatAdImageView.setVisibility(View.VISIBLE);
                        adPending = false;
                        if (floatAdShown || firstAdPending) {
                            firstAdPending = false;
                            mFloatAdImageView.setImageBitmap(bitmap);
                            animateFloatAdIn();
                        }
                    }
                });
            } else {
                adPending = false;
            }
        } else {
            animateFloatAdIn();
        }
    }

    private void animateFloatAdIn() {
        // Starts only when not already scaling in, the ad is wanted, its image is loaded and an ad
        // exists. Cancelling first lets a half-done scale-out reverse from where it stopped.
        if (floatAdState != 2 && floatAdShown && !adPending && adInfo != null) {
            mFloatAdImageView.animate().cancel();
            mFloatAdImageView.animate().scaleX(1).scaleY(1).alpha(1).setDuration(200)
                    .setInterpolator(interpolator).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Set when the animation starts, so scroll events during the 200 ms do not
                    // restart it.
                    floatAdState = 2;
                }
            });
            mFloatAdImageView.setClickable(true);
        }
    }

    private void animateFloatAdOut() {
        // Mirror of animateFloatAdIn using state 1 and scale 0; the view is made unclickable so a
        // shrunken or hidden ad cannot be tapped.
        if (floatAdState != 1 && !floatAdShown && !adPending && adInfo != null) {
            mFloatAdImageView.animate().cancel();
            mFloatAdImageView.animate().scaleX(0).scaleY(0).alpha(0).setDuration(200)
                    .setInterpolator(interpolator).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    floatAdState = 1;
                }
            });
            mFloatAdImageView.setClickable(false);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showItem(AppInfoProto.PopupConfig item) {
        // A new ad resets the flags so showFloatAd loads and shows its image; the show event is
        // sent here, and adShowReported keeps onResume from sending it twice.
        adInfo = item;
        adPending = true;
        floatAdShown = true;
        mFloatAdImageView.setVisibility(View.VISIBLE);
        showFloatAd();
        adShowReported = true;
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), String.valueOf(adInfo.getData().getContent().getGameId()));
        StatsReporter.getInstance().reportStats(10001, params);
    }

    @Override
    public void onChanged(UserInfo loginResult) {
        if (loginResult != null) {
            // State 1 means logged in. When logged in, a GetMoneyTipsItem goes to position 0
            // unless one is already first; when logged out, one at position 0 is removed. An empty
            // list is left alone in both cases, so the row appears only once content has loaded.
            boolean logined = loginResult.state == 1;

            if (logined) {
                // Login state, check if need add money tip item
                if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                    List<ListItem> allItems = adapter.getItems();
                    boolean needAdd = true;
                    ListItem item0 = allItems.get(0);
                    if (item0 instanceof GetMoneyTipsItem) {
                        needAdd = false;
                    }
                    if (needAdd) {
                        adapter.addItem(0, new GetMoneyTipsItem());
                        adapter.refreshItem(0);
                    }
                }
            } else {
                // Not login state, check if need remove money tip item
                List<ListItem> allItems = adapter.getItems();
                if (allItems != null && allItems.size() > 0) {
                    ListItem item0 = allItems.get(0);
                    if (item0 instanceof GetMoneyTipsItem) {
                        adapter.removeItem(0);
                        adapter.refreshItem(0);
                    }
                }
            }
        }
    }

    @Override
    public void setAvatar(String userIcon) {
        mUserIconImageView.loadImage(userIcon, R.drawable.icon_default_user_avatar);
    }

    @Override
    public void showLoading() {
        if (adapter != null) {
            // Arms skipScrollCheck before the refresh so the next scroll callback does not move
            // the ad.
            skipScrollCheck = true;
            adapter.refresh();
        }
    }

    @Override
    public void hidePopup() {
        // Reset float ad state
        adPending = false;
        floatAdShown = false;
        // adPending and floatAdShown are cleared first because the guard in animateFloatAdOut
        // needs both false, and adInfo is cleared only afterwards because the same guard needs it
        // non-null.
        animateFloatAdOut();
        adInfo = null;
    }

    @Override
    public void onLoadSucceeded() {
        adapter.refresh();
    }

    @Override
    public void onBackPressed() {
        // Double press back to exit
        long nowTime = System.currentTimeMillis();
        // Two presses under 2000 ms apart exit: a press at 10,000 ms shows the toast and stores
        // that time, a press at 11,500 ms (1,500 apart) exits, and a press at 12,500 ms (2,500
        // apart) only shows the toast again.
        if (nowTime - lastBackPressTime < 2000L) {
            // Finishes the activity, lets ProcessCleaner flush and release, then ends the whole
            // process instead of leaving it in the background.
            super.onBackPressed();
            ProcessCleaner.getInstance().flush();
            ProcessCleaner.getInstance().release();
            // Exit this process
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            // Update toast time and show toast
            lastBackPressTime = nowTime;
            ToastUtils2.show(StringDecoder.decode(""));
        }
    }

    @OnClick(R.id.image_user_icon)
    public void onClickAvatar(View v) {
        presenter.onAvatarClick();
    }

    @OnClick(R.id.text_search)
    public void onClickSearch(View v) {
        presenter.onSearchClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before initAdapter and initListeners, which use the bound views; both
        // run before loadFromIntent, so the adapter and listeners are in place when the presenter
        // starts. The Preferences listener added here is removed in onDestroy.
        unbinder = ButterKnife.bind(this);
        presenter = new MainPresenter(this);
        initAdapter();
        initListeners();
        presenter.loadFromIntent(getIntent());
        AppBootstrap.reportLaunch(this);
        com.pridezo.update.UpdateChecker.checkUpdateAsync();
        Preferences.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
        Preferences.getInstance().removeListener(this);
        unbinder.unbind();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalFloatViewManager.getInstance().removeViewByTag(10005, true);
        // Cleared so the next onResume counts a new show of the current ad; the banner stopped
        // below is started again in onResume.
        adShowReported = false;
        if (adapter != null) {
            adapter.stopBanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the show event again after a pause while an ad with content exists; just after
        // showItem the flag is still true, so the first resume does not count it twice.
        if (!adShowReported && adInfo != null && adInfo.getData() != null && adInfo.getData().getContent() != null) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), String.valueOf(adInfo.getData().getContent().getGameId()));
            StatsReporter.getInstance().reportStats(10001, params);
        }
        if (adapter != null) {
            adapter.startBanner();
        }
    }

    @Override
    public void refreshList() {
        // Only arms skipScrollCheck; the list itself is refreshed through showLoading and
        // onLoadSucceeded.
        skipScrollCheck = true;
    }

    /**
     * alreadyShown is true when the stored guide flag was already set before checkGuide ran.
     */
    interface GuideCallback {
        void onGuideResult(boolean alreadyShown);
    }
}
