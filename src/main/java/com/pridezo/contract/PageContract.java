/*
 * The view receives either a loaded script or a failure, can show loading, and gives its context.
 * The presenter is given the script id, loads the page data and handles the page's buttons. Its
 * method names do not match the buttons they serve.
 */
package com.pridezo.contract;

import android.content.Context;

import com.pridezo.script3.LimitState;

/** The float script detail page (FloatScriptDetailView) and its presenter (gamelist.ResultPresenter). */
public interface PageContract {

    interface PageView {
        void onDataLoaded(LimitState script);

        void onLoadFailed();

        void showLoading();

        Context getContext();
    }

    interface PagePresenter {
        void setPosition(int scriptId);

        void loadPageData();

        /** The buy buttons. */
        void purchase();

        /** The complain button. */
        void submit();

        /** The contact button. */
        void shareResult();

        /** The rate button. */
        void onExchangeClicked();

        void onDetach();
    }
}
