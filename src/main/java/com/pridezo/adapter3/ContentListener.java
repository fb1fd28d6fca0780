/*
 * Contract between BaseRecyclerAdapter and whatever supplies its rows page by page.
 */
package com.pridezo.adapter3;

/**
 * Asked by BaseRecyclerAdapter for a page of items: offset 0 is a fresh load, any other offset is
 * the number of items already shown. The answer goes to the given ContentState.
 */
public interface ContentListener {
    void loadPage(int offset, int pageSize, ContentState state);
}
