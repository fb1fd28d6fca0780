/*
 * Shows a paged, vertical list of scripts for one game under a title bar with a back button.
 * onCreate binds the views, creates a ScriptDetailPresenter and gives it the launching Intent
 * before the adapter exists. The adapter requests each page through its ContentListener, which
 * forwards to presenter.loadPage, while setTitle and refreshList are the contract's view calls
 * into this screen. onDestroy unregisters the presenter and then releases the bound views.
 */
package com.pridezo.module.main.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.adapter3.ContentListener;
import com.pridezo.adapter3.ContentState;
import com.pridezo.contract3.ScriptDetailContract;
import com.pridezo.adapter4.MainAdapter;
import com.pridezo.home.ScriptDetailPresenter;
import com.pridezo.module.base.view.widget.ViewStateManager;
import com.pridezo.widget2.TopSpacingDecoration;
import com.pridezo.widget.TitleBar;

public class GameScriptListActivity extends BaseActivity implements
        ScriptDetailContract.View2 {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Returned by ButterKnife.bind; its unbind nulls the bound views and throws on a second call,
     * so it is called once, from onDestroy.
     */
    Unbinder unbinder;
    MainAdapter adapter;
    ScriptDetailContract.Presenter presenter;

    /**
     * Uses the bound views, so it must follow ButterKnife.bind; the state manager supplies the
     * text for an empty list.
     */
    private void initViews() {
        ViewStateManager stateManager = new ViewStateManager();
        stateManager.attachContext(this);
        stateManager.setNoDataTextResId(R.string.script_no_script_for_game);

        adapter = new MainAdapter();
        adapter.setLoadMoreEnabled(true);
        adapter.setEmptyEnabled(true);
        adapter.setStateView(stateManager);
        adapter.setContentListener(new ContentListener() {
            @Override
            public void loadPage(int offset, int pageSize, ContentState contentState) {
                // presenter is read at call time; onCreate assigns it before initViews.
                presenter.loadPage(offset, pageSize, contentState);
            }
        });

        mRecycler.addItemDecoration(new TopSpacingDecoration(this));
        mRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(adapter);

        mTitleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        mTitleBar.setTitle(title);
    }

    /**
     * The title-bar back button and the system back key both end here.
     */
    public void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_script_list);
        unbinder = ButterKnife.bind(this);
        presenter = new ScriptDetailPresenter(this);
        presenter.loadFromIntent(getIntent());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
        unbinder.unbind();
    }

    @Override
    public void refreshList() {
        // Covers refreshList calls that arrive before initViews has created the adapter, such as
        // during loadFromIntent.
        if (adapter != null) {
            adapter.refresh();
        }
    }
}
