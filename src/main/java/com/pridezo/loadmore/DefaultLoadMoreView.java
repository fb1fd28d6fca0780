package com.pridezo.loadmore;

import com.pridezo.res.ResIds;

public final class DefaultLoadMoreView extends LoadMoreView
{
    @Override
    public int getLayoutId()
    {
        return ResIds.LayoutIds.quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId()
    {
        return ResIds.ViewIds.load_more_loading_view;
    }

    @Override
    protected int getFailViewId()
    {
        return ResIds.ViewIds.load_more_load_fail_view;
    }

    @Override
    protected int getEndViewId()
    {
        return ResIds.ViewIds.load_more_load_end_view;
    }
}
