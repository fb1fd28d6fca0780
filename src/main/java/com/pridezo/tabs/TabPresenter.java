package com.pridezo.tabs;

import java.util.List;

public abstract class TabPresenter implements TabContract.Presenter {
    protected TabContract.TabView view;

    protected abstract void fetchPage(int type, int page, Callback dataCallback);

    protected abstract void fetch(int type, Callback cb);

    @Override
    public void onAttach() {
        // do nothing
    }

    @Override
    public void refresh(int type) {
        fetch(type, new Callback() {
            @Override
            public void onFinish() {
                view.showLoading();
            }

            @Override
            public void onDataLoaded(List data) {
                view.setNewData(data);
            }
        });
    }

    @Override
    public void loadMore(int type, int page) {
        fetchPage(type, page, new Callback() {
            @Override
            public void onFinish() {
                view.showLoading();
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
        view.getAdapter().reload();
    }

    public interface Callback {
        void onFinish();

        void onDataLoaded(List data);
    }
}
