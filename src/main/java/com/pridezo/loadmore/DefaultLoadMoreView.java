/*
 * Ties LoadMoreView to one layout resource and its loading, fail and end view ids, which
 * LoadMoreView.apply shows or hides according to the mode.
 */
package com.pridezo.loadmore;

import com.pridezo.R;

public final class DefaultLoadMoreView extends LoadMoreView
{
    @Override
    public int getLayoutId()
    {
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId()
    {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getFailViewId()
    {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getEndViewId()
    {
        return R.id.load_more_load_end_view;
    }
}
