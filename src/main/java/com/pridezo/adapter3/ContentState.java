/*
 * Callback side of one page request: the loader reports items, an error or a state view through
 * it.
 */
package com.pridezo.adapter3;

import java.util.List;

/**
 * Where a loader answers one page request of BaseRecyclerAdapter. It may be called from any thread.
 */
public interface ContentState {
    /**
     * The items of the requested page; fewer than the page size means there are no more.
     */
    void onLoaded(List items);

    /**
     * Called instead of onLoaded when the page could not be fetched.
     */
    void showError();

    /**
     * Shows one of the state views (1 loading, 2 no data, 3 no network, 4 failed, 5 not logged in).
     */
    void showStatus(int status);
}
