/*
 * This contract links a tab presenter to its view. The presenter is given a view, asked to refresh
 * or page in data, and reports back through setNewData, addData or showError.
 */
package com.pridezo.tabs;

import android.view.View;

import com.pridezo.adapter3.BaseRecyclerAdapter;

import java.util.List;

public interface TabContract {
    interface Presenter {
        void onAttach();
        void attachView(TabView tabView);
        void refresh(int count);
        void loadMore(int count, int offset);
        void detachView();
    }

    interface TabView {
        void attachAdapter();
        void addData(List data);
        void showError();
        void notifyDataChanged();
        BaseRecyclerAdapter getAdapter();
        String getTitle();
        View getView();
        void setNewData(List data);
    }
}
