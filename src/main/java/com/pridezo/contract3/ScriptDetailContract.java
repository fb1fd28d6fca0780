package com.pridezo.contract3;

import android.content.Intent;

import com.pridezo.adapter3.ContentState;

public interface ScriptDetailContract {

    /**
     * The interface View.
     */
    interface View2 {

        /**
         * Sets title.
         *
         * @param title the title
         */
        void setTitle(String title);

        void refreshList();
    }

    /**
     * The interface Presenter.
     */
    interface Presenter {

        void unregister();

        /**
         * Load from intent.
         *
         * @param intent the intent
         */
        void loadFromIntent(Intent intent);

        /**
         * Loads a page.
         *
         * @param offset the offset of the page's first item
         * @param count  the page size
         * @param state       ContentState state
         */
        void loadPage(int offset, int count, ContentState state);


    }
}
