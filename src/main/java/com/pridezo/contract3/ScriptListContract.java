/*
 * Pairs the script management presenter, which loads, refreshes, adds and removes games, with a
 * view that only receives the finished row list.
 */
package com.pridezo.contract3;

import com.pridezo.item.ScriptItem;

import java.util.List;

public interface ScriptListContract {

    interface Presenter {
        void requestRefresh();

        void loadPage(int offset);

        void addGame(ScriptItem scriptItem);

        void removeGame(ScriptItem scriptItem);

    }

    interface View2 {
        void showGames(List games);
    }
}
