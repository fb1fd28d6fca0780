/*
 * Each instance is one tab page: a LinearLayout holding a single RecyclerView, built only through
 * Builder. Construction wires in the presenter and creates the adapter class by reflection. It
 * also registers a content listener through which the adapter asks for pages. That listener saves
 * the ContentState that addData, setNewData and showError report into. The adapter is set on the
 * RecyclerView lazily by attachAdapter, either at build time when autoLoad is on or later from the
 * pager. Window attach and detach are passed on to the presenter and to an optional
 * AttachListener.
 */
package com.pridezo.tabs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.ContentListener;
import com.pridezo.adapter3.ContentState;
import com.pridezo.status.StatusView;
import com.pridezo.codec.StringDecoder;
import com.pridezo.log.Logger;
import com.pridezo.module.base.view.widget.ViewStateManager;

import java.util.List;

public class TabItemView extends LinearLayout implements TabContract.TabView {
    private static final String tag = StringDecoder.decode("");
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private String title;
    private TabContract.Presenter presenter;
    private ContentState contentState;
    private AttachListener attachListener;
    /**
     * This flag makes attachAdapter set the adapter at most once. notifyDataChanged does nothing
     * until the adapter has been attached.
     */
    private boolean adapterAttached = false;


    private TabItemView(Context context) {
        this(context, null);
    }

    private TabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The presenter receives this view before the adapter can be attached. As a result,
     * presenter.view is already set when the first load request arrives through the content
     * listener.
     */
    private TabItemView(final Builder builder) {
        this(builder.context);
        recyclerView = new RecyclerView(builder.context);
        this.addView(recyclerView, -1, -1);// match_parent
        if (builder.scrollListener != null) {
            // The decoration stored from Builder.setItemDecoration is added to the RecyclerView
            // itself. It is separate from the itemDecoration passed to the adapter.
            this.recyclerView.addItemDecoration(builder.scrollListener);
        }

        if (builder.layoutManager != null) {
            this.recyclerView.setLayoutManager(builder.layoutManager);
        }

        presenter = builder.presenter;
        presenter.attachView(this);
        attachListener = builder.attachListener;
        // A null title becomes an empty string, so getPageTitle returns a non-null value.
        title = builder.title != null ? builder.title : "";
        initAdapter(builder);
        if (builder.autoLoad) {
            attachAdapter();
        }
    }

    private void initAdapter(Builder builder) {
        try {
            // The class needs an accessible no-argument constructor and must be a
            // BaseRecyclerAdapter. Any failure, including a failed cast, is caught and rethrown as
            // IllegalArgumentException.
            adapter = (BaseRecyclerAdapter) builder.adapterClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        adapter.setAnimationEnabled(builder.enableAnimation);
        adapter.setClickEnabled(builder.enableClick);
        adapter.setStateView(builder.widget);
        if (builder.itemDecoration != null) {
            adapter.setItemDecoration(builder.itemDecoration);
        }
        if (builder.itemListener != null) {
            adapter.setOnItemClickListener(builder.itemListener);
        }

        // The adapter calls loadPage(offset, count), and the argument order is swapped when
        // forwarding. Any offset below 1 triggers a refresh. For example, loadPage(20, 10, s)
        // becomes presenter.loadMore(10, 20), while loadPage(0, 10, s) becomes
        // presenter.refresh(10).
        adapter.setContentListener(new ContentListener() {
            @Override
            public void loadPage(int offset, int count, ContentState state) {
                // addData, setNewData and showError all report into the state saved by the latest
                // loadPage call, so they are meant to follow a load request.
                contentState = state;
                if (offset < 1) {// fetch new data
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    presenter.refresh(count);
                } else {// load more data
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    presenter.loadMore(count, offset);
                }
            }
        });
    }

    @Override
    public void attachAdapter() {
        if (!adapterAttached) {
            adapterAttached = true;
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void addData(List data) {
        // This is handled the same way as setNewData: both pass the page to the saved
        // ContentState.
        contentState.onLoaded(data);
    }

    @Override
    public void showError() {
        contentState.showError();
    }

    @Override
    public void notifyDataChanged() {
        if (adapterAttached) {
            adapter.notifyDataChanged();
        }
    }

    @Override
    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.onAttach();
        if (attachListener != null) {
            attachListener.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is told on every detach. TabPresenter's detachView does nothing, so it
        // keeps its reference to this view.
        super.onDetachedFromWindow();
        presenter.detachView();
        if (attachListener != null) {
            attachListener.onDetach();
        }
    }

    @Override
    public void setNewData(List data) {
        contentState.onLoaded(data);
    }

    public static class Builder {
        private Context context;
        private String title;
        private TabContract.Presenter presenter;
        private Class adapterClass;
        private RecyclerView.ItemDecoration scrollListener;
        private RecyclerView.LayoutManager layoutManager;
        private StatusView widget;
        private AttachListener attachListener;
        private BaseRecyclerAdapter.ItemClickListener itemListener;
        private RecyclerView.ItemDecoration itemDecoration;
        /**
         * Animation, click handling and auto-loading are all on unless a caller changes them; only
         * setAutoLoad is exposed here.
         */
        private boolean enableAnimation = true;
        private boolean enableClick = true;
        private boolean autoLoad = true;

        /**
         * these parameters are required
         *
         * @param context  context of the view
         * @param presenter  presenter for this view
         * @param adapter  adapter class, instantiated with its no-argument constructor
         */
        public Builder(Context context, TabContract.Presenter presenter, Class adapter) {
            // The state widget is always a new ViewStateManager bound to this context. It is
            // handed to the adapter as its state view.
            this.context = context;
            this.presenter = presenter;
            this.adapterClass = adapter;
            this.widget = new ViewStateManager();
            widget.attachContext(context);
        }

        /**
         * optional listener added to the recycler view
         */
        public Builder setItemDecoration(RecyclerView.ItemDecoration scrollListener) {
            this.scrollListener = scrollListener;
            return this;
        }

        /**
         * if you want to customize your own layout manager, pass it here.
         */
        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        /**
         * provide you own click listener as you want
         */
        public Builder setItemListener(BaseRecyclerAdapter.ItemClickListener itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        /**
         * This sets the no-data text shown by the state widget, not the tab title; setTitle sets
         * the title.
         */
        public Builder setWidgetTitle(String title) {
            if (widget instanceof ViewStateManager) {
                ((ViewStateManager) widget).setNoDataText(title);
            }
            return this;
        }

        /**
         * load data immediately or lazy load
         */
        public Builder setAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        /**
         * With autoLoad left on, the built view attaches its adapter right away. Otherwise it
         * waits for an attachAdapter call.
         */
        public TabItemView build() {
            return new TabItemView(this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * notified when the view is attached to or detached from its window.
     */
    public interface AttachListener {
        void onAttach();

        void onDetach();
    }


}
