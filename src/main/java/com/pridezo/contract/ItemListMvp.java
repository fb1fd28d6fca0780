/*
 * Same shape as the "mine" tab's contract: an empty view side, and a presenter that starts and
 * loads pages by offset and limit.
 */
package com.pridezo.contract;

import com.pridezo.adapter3.ContentState;

/** The float menu's tool tab (NoScriptListView) and its loader (gamelist.ItemLoader). */
public interface ItemListMvp {

    interface ListViewContract {
    }

    interface ListPresenter {
        void start();

        void loadPage(int offset, int limit, ContentState contentState);
    }
}
