package com.pridezo.contract3;

import java.util.List;

public interface ListContract {

    /**
     * The interface View.
     */
    interface View2 {

        /**
         * Clear list.
         */
        void clearList();

        /**
         * Show list.
         *
         * @param list the list
         */
        void showList(List list);

        void showListWithTitle(List list, String title);

        /**
         * Hide loading.
         */
        void hideLoading();

        /**
         * Append list.
         *
         * @param list the list
         */
        void appendList(List list);


        /**
         * Shows or hides the "recommended instead" tip.
         *
         * @param visible whether the tip shows
         */
        void setRecommendTipVisible(boolean visible);


        void setHistoryVisible(boolean visible);

        /**
         * On page changed.
         *
         * @param position the position
         */
        void onPageChanged(int position);
    }

    /**
     * The interface Presenter.
     */
    interface Presenter {

        void loadHistory();
        /**
         * Adds a keyword to the search history.
         *
         * @param keyword the keyword
         */
        void addHistory(String keyword);

        /**
         * Searches.
         *
         * @param offset the offset of the page's first item
         * @param count  the page size
         * @param keyword     the keyword
         */
        void search(int offset, int count, String keyword);


        /**
         * Clears the search history.
         */
        void clearHistory();

        /**
         * Registers on the event bus.
         */
        void register();

        /**
         * Unregisters from the event bus.
         */
        void unregister();
    }
}
