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
         * Set refreshing.
         *
         * @param refreshing the refreshing
         */
        void setRefreshing(boolean refreshing);


        void setEmptyVisible(boolean visible);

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

        void unregister();
        /**
         * Show message.
         *
         * @param params the params
         */
        void showMessage(String params);

        /**
         * On result.
         *
         * @param requestCode the request code
         * @param resultCode  the result code
         * @param json        the result data
         */
        void onResult(int requestCode, int resultCode, String json);


        /**
         * Show loading.
         */
        void showLoading();

        /**
         * Hide loading.
         */
        void hideLoading();

        /**
         * On load failed.
         */
        void onLoadFailed();
    }
}
