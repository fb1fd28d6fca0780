/*
 * Contract for attaching pull-to-refresh to a RecyclerView and controlling its listener,
 * refreshing indicator and enabled state.
 */
package com.pridezo.status;

import android.support.v7.widget.RecyclerView;

import com.pridezo.widget.SwipeRefreshLayout;

public interface Refreshable {

    void attach(RecyclerView recyclerView);

    void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    void setRefreshing(boolean refreshing);

    boolean isRefreshing();

    void setEnabled(boolean enabled);
}
