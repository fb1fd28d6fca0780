/*
 * This base presenter leaves loading to subclasses: fetch supplies the first page and fetchPage
 * supplies later pages. refresh and loadMore wrap those calls with callbacks that send data to
 * view.setNewData or view.addData respectively. Every onFinish call is shown as an error. The view
 * is set by attachView and kept after detachView.
 */
package com.pridezo.tabs;

import java.util.List;

public abstract class TabPresenter implements TabContract.Presenter {
    protected TabContract.TabView view;

    protected abstract void fetchPage(int count, int offset, Callback dataCallback);

    protected abstract void fetch(int count, Callback cb);

    @Override
    public void onAttach() {
        // do nothing
    }

    @Override
    public void refresh(int count) {
        // The count comes from the adapter's loadPage request. Any call to onFinish shows the
        // error state, even if data was delivered earlier.
        fetch(count, new Callback() {
            @Override
            public void onFinish() {
                view.showError();
            }

            @Override
            public void onDataLoaded(List data) {
                view.setNewData(data);
            }
        });
    }

    @Override
    public void loadMore(int count, int offset) {
        fetchPage(count, offset, new Callback() {
            @Override
            public void onFinish() {
                view.showError();
            }

            @Override
            public void onDataLoaded(List data) {
                view.addData(data);
            }
        });
    }

    @Override
    public void attachView(TabContract.TabView tabView) {
        view = tabView;
    }

    @Override
    public void detachView() {
        // do nothing
    }

    protected void releaseAdapter() {
        // This asks the attached view's adapter to reload, so attachView must have been called
        // first.
        view.getAdapter().reload();
    }

    public interface Callback {
        void onFinish();

        void onDataLoaded(List data);
    }
}
