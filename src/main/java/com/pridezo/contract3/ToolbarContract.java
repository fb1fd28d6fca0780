package com.pridezo.contract3;

import android.content.Context;
import android.content.Intent;

import com.pridezo.adapter3.ContentState;

public interface ToolbarContract {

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

        Context getContext();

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
         * Activity result.
         *
         * @param requestCode the request code
         * @param resultCode  the result code
         * @param state       ContentState state
         */
        void onActivityResult(int requestCode, int resultCode, ContentState state);


    }
}
