/*
 * Adds pull-to-refresh to a RecyclerView by placing it inside a SwipeRefreshLayout and forwarding
 * Refreshable calls to that layout. Listener and enabled calls made before attach are kept as
 * Runnables and replayed inside attach. A setRefreshing call made before attach is dropped, and
 * isRefreshing reports false until then.
 */
package com.pridezo.adapter3;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.pridezo.status.Refreshable;
import com.pridezo.widget.SwipeRefreshLayout;

public class RefreshWrapper implements Refreshable {

    private SwipeRefreshLayout refreshLayout;
    private RefreshListenerTask pendingListener;
    private EnabledTask pendingEnabled;

    @Override
    public void attach(RecyclerView newChild) {
        // An existing SwipeRefreshLayout parent is reused as is; any other parent, or none, gets a
        // fresh layout built from the child's context.
        refreshLayout = newChild.getParent() instanceof SwipeRefreshLayout
                ? (SwipeRefreshLayout) newChild.getParent() : new SwipeRefreshLayout(newChild.getContext());
        // Replay must follow the assignment above, since both tasks call into refreshLayout; each
        // pending field holds only the latest call of its kind.
        if (pendingListener != null) {
            pendingListener.run();
        }
        if (pendingEnabled != null) {
            pendingEnabled.run();
        }

        // Enclose the given view with an auto-refresh view.
        ViewParent oldParent = newChild.getParent();
        // With no parent there is nowhere to insert the wrapper, and an existing
        // SwipeRefreshLayout parent needs no wrapping.
        if (oldParent == null || oldParent instanceof SwipeRefreshLayout) {
            return;
        }
        ViewGroup parentView = (ViewGroup) oldParent;
        // The index is read before removal so the wrapper takes the child's old slot, e.g. a child
        // at index 2 leaves the layout at index 2.
        int indexInParent = parentView.indexOfChild(newChild);
        parentView.removeView(newChild);
        refreshLayout.setLayoutParams(newChild.getLayoutParams());
        refreshLayout.addView(newChild);
        parentView.addView(refreshLayout, indexInParent);
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(listener);
        } else {
            pendingListener = new RefreshListenerTask();
            pendingListener.setListener(listener);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public boolean isRefreshing() {
        return refreshLayout != null && refreshLayout.isRefreshing();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        } else {
            pendingEnabled = new EnabledTask();
            pendingEnabled.setEnabledValue(enabled);
        }
    }

    private class EnabledTask implements Runnable {

        private boolean enabled;

        public void setEnabledValue(boolean value) {
            enabled = value;
        }

        @Override
        public void run() {
            refreshLayout.setEnabled(enabled);
        }
    }

    private class RefreshListenerTask implements Runnable {

        private SwipeRefreshLayout.OnRefreshListener listener;

        public void setListener(SwipeRefreshLayout.OnRefreshListener listenerValue) {
            this.listener = listenerValue;
        }

        @Override
        public void run() {
            refreshLayout.setOnRefreshListener(listener);
        }
    }
}
