/*
 * Drives the footer shown while loading more rows. Subclasses supply a layout and three view ids,
 * and apply makes those views on a BaseViewHolder match the stored mode. An end view id of 0 means
 * the layout has no end view, which both apply and isLoadMoreEnabled take into account.
 */
package com.pridezo.loadmore;

import com.pridezo.adapter3.BaseViewHolder;

public abstract class LoadMoreView
{
    /**
     * Starts at 1, so a fresh instance hides all three views until setMode changes it.
     */
    private int mode = 1;

    private boolean loadMoreEnabled = false;

    private void applyLoading(BaseViewHolder holder, boolean value)
    {
        holder.setViewVisible(getLoadingViewId(), value);
    }

    private void applyFail(BaseViewHolder holder, boolean value)
    {
        holder.setViewVisible(getFailViewId(), value);
    }

    private void applyEnd(BaseViewHolder holder, boolean value)
    {
        int endViewId = getEndViewId();
        if (endViewId != 0)
        {
            holder.setViewVisible(endViewId, value);
        }
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int value)
    {
        mode = value;
    }

    // 1: all hidden, 2: loading view, 3: fail view, 4: end view
    public void apply(BaseViewHolder holder)
    {
        // Any mode outside 1 to 4 leaves the holder's views untouched.
        switch (mode)
        {
            case 1:
                applyLoading(holder, false);
                applyFail(holder, false);
                applyEnd(holder, false);
                break;
            case 2:
                applyLoading(holder, true);
                applyFail(holder, false);
                applyEnd(holder, false);
                break;
            case 3:
                applyLoading(holder, false);
                applyFail(holder, true);
                applyEnd(holder, false);
                break;
            case 4:
                applyLoading(holder, false);
                applyFail(holder, false);
                applyEnd(holder, true);
                break;
            default:
                break;
        }
    }

    public final void setLoadMoreEnabled(boolean value)
    {
        loadMoreEnabled = value;
    }

    public final boolean isLoadMoreEnabled()
    {
        // With an end id of 0 this is always true whatever the flag; with a nonzero id it returns
        // the stored flag, which is false by default.
        return getEndViewId() == 0 || loadMoreEnabled;
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getFailViewId();

    protected abstract int getEndViewId();
}
