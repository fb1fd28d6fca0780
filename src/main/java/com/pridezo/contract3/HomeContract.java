package com.pridezo.contract3;

import android.content.Context;
import android.content.Intent;

import com.pridezo.proto.AppInfoProto;
import com.pridezo.adapter3.ContentState;

public interface HomeContract {

    /**
     * The interface View.
     */
    interface View2 {

        Context getContext();


        /**
         * Sets the avatar.
         *
         * @param avatarUrl the avatar's URL
         */
        void setAvatar(String avatarUrl);

        /**
         * Show item.
         *
         * @param accountFlowItem the account flow item
         */
        void showItem(AppInfoProto.PopupConfig accountFlowItem);


        /**
         * Show loading.
         */
        void showLoading();


        /**
         * Hides the popup.
         */
        void hidePopup();

        /**
         * On load succeeded.
         */
        void onLoadSucceeded();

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


        /**
         * The avatar was clicked.
         */
        void onAvatarClick();

        /**
         * The search box was clicked.
         */
        void onSearchClick();

    }
}
