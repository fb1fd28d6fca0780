/*
 * Shows a paged script list in a floating panel, acting as the ListViewContract view for an
 * ItemLoader presenter. The constructor builds the RecyclerView, adapter and StateFloatView and
 * then starts the presenter. Every page request from the adapter goes to presenter.loadPage.
 * Between register and unregister, any login change reloads the list. The hasLoadFirstData flag is
 * only stored and returned here, for callers to set and read.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridezo.R;
import com.pridezo.adapter3.ContentListener;
import com.pridezo.adapter3.ContentState;
import com.pridezo.contract.ItemListMvp.ListPresenter;
import com.pridezo.contract.ItemListMvp.ListViewContract;
import com.pridezo.decoration.PreviewItemDecoration;
import com.pridezo.decoration.StateFloatView;
import com.pridezo.account.LoginManager;
import com.pridezo.account.LoginStateListener;
import com.pridezo.floatlist.FloatViewAdapter;
import com.pridezo.gamelist.ItemLoader;
import com.pridezo.module.base.view.widget.ViewStateManager;

public class NoScriptListView extends FrameLayout implements ListViewContract {

    private FloatViewAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Never changed by this class itself; only setHasLoadFirstData writes it.
     */
    private boolean hasLoadFirstData = false;
    private StateFloatView emptyView;

    private LoginStateListener loginStateListener = new LoginStateListener() {
        @Override
        public void onLoginStateChanged(int flag) {
            // The flag is ignored, so any login state change, including logout, refreshes the
            // list.
            adapter.refresh();
        }
    };

    /**
     * Created during field initialization, before initViews, so the adapter is still null when the
     * presenter receives this view.
     */
    private ListPresenter presenter = new ItemLoader(this);


    public NoScriptListView(Context context) {
        super(context);
        initViews();
        // The presenter starts only after initViews has set up the adapter that its page requests
        // depend on.
        presenter.start();
    }

    private void initViews() {
        emptyView = new StateFloatView();
        emptyView.attachContext(getContext());
        emptyView.setNoDataTextResId(R.string.no_script_for_common_type);
        emptyView.setStateListener(new ViewStateManager.StateListener() {
            @Override
            public void onStateClick(int state) {
                // Only state 3 reloads the list; this state view has no login action.
                if (state == 3) {
                    adapter.refresh();
                }
            }
        });

        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(getResources().getColor(R.color.common_list_background));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(recyclerView);

        adapter = new FloatViewAdapter();
        adapter.setStateView(emptyView);
        adapter.setAutoLoadEnabled(true);
        // Auto-load and load-more let the adapter request further pages through the content
        // listener, with its own offset and limit.
        adapter.setLoadMoreEnabled(true);
        adapter.setHeaderEnabled(false);
        adapter.setContentListener(new ContentListener() {
            @Override
            public void loadPage(int offset, int limit, ContentState callback) {
                // Forwards each page request to the presenter, which reports results through the
                // given ContentState.
                presenter.loadPage(offset, limit, callback);
            }
        });

        recyclerView.addItemDecoration(new PreviewItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void reload() {
        adapter.refresh();
    }

    public void register() {
        // Pair each call with unregister. Between the two, login events refresh this list.
        LoginManager.getInstance().addListener(loginStateListener);
    }

    public void unregister() {
        LoginManager.getInstance().removeListener(loginStateListener);
    }

    public void release() {
        // Detaches the state view that initViews attached to this view's context.
        if (emptyView != null) {
            emptyView.onDetach();
        }
    }

    public boolean getHasLoadFirstData() {
        return hasLoadFirstData;
    }

    public void setHasLoadFirstData(boolean hasLoadFirstData) {
        this.hasLoadFirstData = hasLoadFirstData;
    }
}
