/*
 * The recommend tab's view exposes its context, adapter and empty-list text. Its presenter is
 * started and stopped and loads pages by offset and limit. It is also handed the menu's MoneyView,
 * so it can show or hide the choose-zone button.
 */
package com.pridezo.contract;

import android.content.Context;

import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.ContentState;

/** The float menu's recommend tab (FontListView) and its presenter (gamelist.ScriptListPresenter). */
public interface ScriptListContract {

    interface ScriptListView {
        void setNoDataText(String text);

        Context getContext();

        BaseRecyclerAdapter getAdapter();
    }

    interface Presenter {
        void start();

        void stop();

        void loadPage(int offset, int limit, ContentState contentState);

        void setChooseZoneView(MoneyContract.MoneyView chooseZoneView);

        /** Shows the installed games to choose from instead of the scripts. */
        void showGameList();
    }
}
