/*
 * Hosts a two-column grid of list items inside a FrameLayout and pages its content through a
 * ScriptListPresenter built with this view. The constructor runs initView before presenter.start,
 * so the state view, RecyclerView and FloatViewAdapter already exist when the presenter starts.
 * When the adapter asks for a page, its ContentListener passes the offset, limit and ContentState
 * callback straight to the presenter. The view exposes getAdapter and setNoDataText through
 * ScriptListContract.ScriptListView. Both refreshAdapter and loadData simply call adapter.refresh.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.ContentListener;
import com.pridezo.adapter3.ContentState;
import com.pridezo.contract.ScriptListContract;
import com.pridezo.decoration.PreviewItemDecoration;
import com.pridezo.floatlist.FloatViewAdapter;
import com.pridezo.gamelist.ScriptListPresenter;
import com.pridezo.module.base.view.widget.ViewStateManager;

public class FontListView extends FrameLayout implements ScriptListContract.ScriptListView
{
    /**
     * 列表视图
     */
    private RecyclerView recyclerView;
    /**
     * 适配器
     */
    private FloatViewAdapter adapter;
    /**
     * 视图状态管理
     */
    ViewStateManager stateView;
    /**
     * 标志是否首次加载数据
     */
    private boolean hasLoadFirstData = false;
    /**
     * 请求数据
     */
    private ScriptListContract.Presenter presenter = new ScriptListPresenter(this);

    public FontListView(Context context)
    {
        super(context);
        initView();
        // Called only after initView has built the adapter and state view that getAdapter and
        // setNoDataText hand out.
        presenter.start();
    }

    private void initView()
    {
        // 视图状态
        stateView = new ViewStateManager();
        // The state layout is set and given a context before setStateView passes it to the adapter
        // below.
        stateView.setLayoutId(R.layout.view_state_float);
        stateView.attachContext(getContext());
        // 创建列表
        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(getResources().getColor(R.color.common_list_background));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(recyclerView);
        // 创建适配器
        adapter = new FloatViewAdapter();
        // Pull-to-refresh is on and the footer is off, while load-more stays on below, so later
        // pages still arrive through the content listener.
        adapter.setRefreshEnabled(true);
        adapter.setFooterEnabled(false);
        adapter.setStateView(stateView);
        // 支持自动加载更多数据
        adapter.setLoadMoreEnabled(true);
        // 自动加载更多数据监听器
        adapter.setContentListener(new ContentListener()
        {
            @Override
            public void loadPage(int offset, int limit, ContentState callback)
            {
                // The callback is passed through unchanged, so the presenter reports loaded items
                // or errors for this page.
                presenter.loadPage(offset, limit, callback);
            }
        });
        // 创建网格布局管理
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
        // Rows span both columns by default, and only items of type 101 take one column. For
        // example, two type-101 items in a row share a line. A position whose getItem is null also
        // gets the full span of 2.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                int spanCount = 2;
                if (adapter.getItem(position) != null)
                {
                    switch (adapter.getItem(position).getItemType())
                    {
                        case 101:
                            spanCount = 1;
                            break;
                        default:
                            break;
                    }
                }
                return spanCount;
            }
        });
        recyclerView.addItemDecoration(new PreviewItemDecoration(getContext()));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 刷新适配器
     */
    public void refreshAdapter()
    {
        // Has the same effect as loadData, since both only call adapter.refresh.
        adapter.refresh();
    }

    public void onDataLoaded()
    {
    }

    public void loadData()
    {
        adapter.refresh();
    }

    @Override
    public void setNoDataText(String showText)
    {
        // 设置空数据时的展示文字
        stateView.setNoDataText(showText);
    }

    @Override
    public BaseRecyclerAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * This class never changes the flag itself; callers set and read it through these accessors.
     */
    public boolean getHasLoadFirstData()
    {
        return hasLoadFirstData;
    }

    public ScriptListContract.Presenter getPresenter()
    {
        return presenter;
    }

    public void setHasLoadFirstData(boolean hasLoadFirstData)
    {
        this.hasLoadFirstData = hasLoadFirstData;
    }
}
