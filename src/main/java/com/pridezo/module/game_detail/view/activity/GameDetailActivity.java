/*
 * Shows the details of one game whose id arrives as a String extra in the launching Intent.
 * onCreate binds the views and reads the id, finishing at once if the id is missing. It then sets
 * up the title bar, a ContentSwitcher overlay that starts in the loading state, and a
 * PreviewPresenter that loads the game. The presenter reports back through showPreview, showEmpty
 * or showError, and tapping the empty or error overlay starts the load again. finish() releases
 * the view bindings and detaches the presenter.
 */
package com.pridezo.module.game_detail.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.adapter2.PreviewPicAdapter;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.proto.DeviceType;
import com.pridezo.avatar.AvatarPicker;
import com.pridezo.contract2.PreviewContract;
import com.pridezo.device.CountFormatter;
import com.pridezo.device.FormatUtils;
import com.pridezo.download.widget.DownloadProgressButton;
import com.pridezo.codec.StringDecoder;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.module.base.view.widget.ContentSwitcher;
import com.pridezo.module.base.view.widget.ViewStateManager;
import com.pridezo.presenter2.PreviewPresenter;
import com.pridezo.widget.TitleBar;
import com.pridezo.widget.UrlImageView;
import com.pridezo.widget2.ExpandableTextView;
import com.pridezo.widget2.QuoteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情页面
 */
public class GameDetailActivity extends BaseActivity implements PreviewContract.View2 {
    private static final String LOG_TAG = StringDecoder.decode("");
    /**
     * Intent extra key that callers must set to the game id; readGameId finishes the activity when
     * the extra is absent.
     */
    public static final String EXTRA_GAME_ID = StringDecoder.decode("");

    @BindView(R.id.game_detail_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.game_detail_download_btn)
    DownloadProgressButton mDownloadBtn;

    @BindView(R.id.game_detail_name)
    TextView mName;
    @BindView(R.id.game_detail_icon)
    UrlImageView mIcon;
    @BindView(R.id.game_detail_script_count)
    TextView mScriptCount;
    @BindView(R.id.game_detail_version)
    TextView mVersion;
    @BindView(R.id.game_detail_size)
    TextView mSize;
    @BindView(R.id.game_detail_preview)
    RecyclerView mPreview;
    @BindView(R.id.game_detail_type)
    TextView mGameType;
    @BindView(R.id.game_detail_download_count)
    TextView mDownloadCount;
    @BindView(R.id.game_detail_language)
    TextView mLanguage;
    @BindView(R.id.game_detail_update_time)
    TextView mUpdateTime;

    @BindView(R.id.game_detail_desc_title)
    QuoteTextView mDescTitle;
    @BindView(R.id.game_detail_desc)
    ExpandableTextView mDesc;

    @BindView(R.id.game_detail_update_title)
    QuoteTextView mUpdateTitle;
    @BindView(R.id.game_detail_update)
    ExpandableTextView mUpdateDesc;

    @BindView(R.id.game_detail_root)
    RelativeLayout mGameDetailRoot;

    /**
     * Set by ButterKnife.bind in onCreate and released exactly once in finish, which then nulls
     * it.
     */
    private Unbinder mUnbinder;
    /**
     * Null until initPresenter runs and again after finish, which is why the retry listener checks
     * it.
     */
    private PreviewContract.Presenter mPresenter;
    private ContentSwitcher mStateLayout;

    private String mGameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        // Binding has to come before the init methods, because each of them uses bound view fields
        // such as mTitleBar and mGameDetailRoot.
        mUnbinder = ButterKnife.bind(this);

        readGameId();
        // readGameId calls finish() without returning early, so this check stops setup and no load
        // is started with a null id.
        if (isFinishing()) {
            return;
        }
        initTitleBar();
        initStateLayout();
        initPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the floating view registered under tag 10005 each time the activity pauses.
        LocalFloatViewManager.getInstance().removeViewByTag(10005, true);
    }

    private void readGameId() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_GAME_ID)) {
            mGameId = intent.getStringExtra(EXTRA_GAME_ID);
        } else {
            Logger.error(LOG_TAG, StringDecoder.decode(""));
            finish();
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.game_detail_title);
        mTitleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initStateLayout() {
        mStateLayout = new ContentSwitcher();
        mStateLayout.attach(mGameDetailRoot, R.id.game_detail_scroll);
        // 1: loading, 2: empty, 3: error
        mStateLayout.setStatus(1);

        mStateLayout.setStateListener(new ViewStateManager.StateListener() {
            @Override
            public void onStateClick(int state) {
                // Only empty (2) and error (3) act as retry buttons. A tap while loading (1) does
                // nothing, and so does any tap after finish has nulled the presenter.
                if (state == 2 || state == 3) {
                    if (mPresenter != null) {
                        mStateLayout.setStatus(1);
                        mPresenter.loadPreview(mGameId);
                    }
                }
            }
        });
    }

    private void initPresenter() {
        mPresenter = new PreviewPresenter();
        // The view is attached before loadPreview, so the presenter has somewhere to deliver its
        // result.
        mPresenter.attach(this);
        mPresenter.loadPreview(mGameId);
    }

    @Override
    public void showPreview(AppInfoProto.AppInfo appInfo) {
        mStateLayout.showContent();

        mIcon.loadImage(appInfo.getDetail().getIcon().getUrl(), AvatarPicker.next());
        mName.setText(appInfo.getDetail().getBaseInfo().getName());
        mScriptCount.setText(getString(R.string.main_text_script_count, String.valueOf(appInfo.getScriptCount())));
        mVersion.setText(getString(R.string.game_detail_version, appInfo.getDetail().getBaseInfo().getVersionName()));
        mSize.setText(getString(R.string.game_detail_size, FormatUtils.formatSize(appInfo.getDetail().getBaseInfo().getDownloadInfo().getSizeBytes())));
        mGameType.setText(getString(R.string.game_detail_type, appInfo.getDetail().getCategory()));
        mDownloadCount.setText(getString(R.string.game_detail_download_count, CountFormatter.format(appInfo.getDetail().getDownloadCount())));
        mLanguage.setText(getString(R.string.game_detail_language, getLanguageName(appInfo.getDetail().getBaseInfo().getLanguage())));
        // The value is treated as seconds. The 1000L literal makes the multiplication a long, so
        // 1600000000 becomes 1600000000000 ms with no int overflow.
        mUpdateTime.setText(getString(R.string.game_detail_update_time, FormatUtils.formatTime(appInfo.getDetail().getBaseInfo().getUpdateTime() * 1000L)));
        mDesc.setText(appInfo.getDetail().getDescription());
        mUpdateDesc.setText(appInfo.getDetail().getUpdateLog());

        // The download button gets its AppInfo and becomes visible only here. showEmpty and
        // showError hide it again.
        initPreview(appInfo);
        mDownloadBtn.setAppInfo(appInfo);
        mDownloadBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        if (mStateLayout != null) {
            mStateLayout.setStatus(2);
        }
        if (mDownloadBtn != null) {
            mDownloadBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        if (mStateLayout != null) {
            mStateLayout.setStatus(3);
        }
        if (mDownloadBtn != null) {
            mDownloadBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Code 2 maps to English. Every other value, including unknown codes, falls back to Chinese.
     */
    private String getLanguageName(int code) {
        return code == 2 ? getString(R.string.english) : getString(R.string.chinese);
    }

    /**
     * Lays the preview pictures out in one horizontal row. Each URL from extractPreviewUrls
     * becomes one adapter item.
     */
    private void initPreview(AppInfoProto.AppInfo appInfo) {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mPreview.setLayoutManager(linearLayoutManager);
        mPreview.setAdapter(new PreviewPicAdapter(extractPreviewUrls(
                appInfo.getDetail().getPreviewList())));

        final int picSpace = getResources().getDimensionPixelOffset(R.dimen.detail_preview_pic_space);
        RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the one at adapter position 0 gets picSpace on its left, so
                // space appears only between pictures. With three pictures, items 1 and 2 are
                // offset and item 0 sits flush.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = picSpace;
                }
            }
        };

        mPreview.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Casts the raw list to ScriptItem and collects each item's URL in order. An empty preview
     * list yields an empty adapter.
     */
    private ArrayList extractPreviewUrls(List screenshots) {
        ArrayList list = new ArrayList<>();
        for (DeviceType.ScriptItem shot : (List<DeviceType.ScriptItem>) screenshots) {
            list.add(shot.getUrl());
        }
        return list;
    }

    @OnClick(R.id.game_detail_script_count)
    public void onScriptClicked() {
        // Tapping the script count asks the presenter to load the detail.
        mPresenter.loadDetail();
    }

    /**
     * Cleanup runs here instead of onDestroy. This also covers the early finish from readGameId,
     * where mPresenter is still null. After unbind, the bound view fields are null, which is why
     * showEmpty and showError check mDownloadBtn.
     */
    @Override
    public void finish() {
        super.finish();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (mPresenter != null) {
            mPresenter.detach();
            mPresenter = null;
        }
    }
}
