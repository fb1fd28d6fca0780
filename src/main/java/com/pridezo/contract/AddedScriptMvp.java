/*
 * Contract for the "mine" tab. The view side declares no methods, and the presenter starts and
 * then loads pages by offset and limit.
 */
package com.pridezo.contract;

import com.pridezo.adapter3.ContentState;

/** The float menu's "mine" tab (AddedLastlyScriptListView) and its loader (gamelist.GameListLoader). */
public interface AddedScriptMvp {

    interface AddedScriptContract {
    }

    interface AddedScriptPresenter {
        void start();

        void loadPage(int offset, int limit, ContentState contentState);
    }
}
