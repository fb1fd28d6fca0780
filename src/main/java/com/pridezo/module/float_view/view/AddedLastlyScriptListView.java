/*
 * Shows a paged list of added scripts in a floating panel. A RecyclerView is backed by a
 * FloatViewAdapter, which forwards page requests to a GameListLoader presenter. A StateFloatView
 * shows the empty, error and login states. The constructor builds the views and then starts the
 * presenter. Between register and unregister, login events refresh the list on flags 1 and 3, and
 * on flag 2 they clear it and show state 5. Clicking state 5 opens a route and marks
 * loginStartedHere, so the next refreshing login event also reports a stat.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridezo.R;
import com.pridezo.cache.StatsReporter;
import com.pridezo.adapter3.ContentListener;
import com.pridezo.adapter3.ContentState;
import com.pridezo.contract.AddedScriptMvp.AddedScriptContract;
import com.pridezo.contract.AddedScriptMvp.AddedScriptPresenter;
import com.pridezo.decoration.PreviewItemDecoration;
import com.pridezo.decoration.StateFloatView;
import com.pridezo.account.LoginManager;
import com.pridezo.account.LoginStateListener;
import com.pridezo.floatlist.FloatViewAdapter;
import com.pridezo.gamelist.GameListLoader;
import com.pridezo.module.base.view.widget.ViewStateManager;
import com.pridezo.router.ContentRouter;
import com.pridezo.codec.StringDecoder;

public class AddedLastlyScriptListView extends FrameLayout implements AddedScriptContract {
    private RecyclerView recyclerView;
    private FloatViewAdapter adapter;
    private StateFloatView emptyView;
    /**
     * Set by the state-5 click. Cleared by the next flag 1 or 3 event, so stat 1818 is reported
     * once per route opened here.
     */
    private boolean loginStartedHere = false;

    private LoginStateListener loginStateListener = new LoginStateListener() {
        @Override
        public void onLoginStateChanged(int flag) {
            // Flags 1 and 3 reload the list. Flag 2 clears the rows and shows state 5, whose click
            // handler starts the route. Any other flag is ignored.
            if (flag == 1
                    || flag == 3) {
                adapter.refresh();
                if (loginStartedHere) {
                    loginStartedHere = false;
                    StatsReporter.getInstance().newBuilder().report(1818);
                }
            } else if (flag == 2) {
                adapter.reset();
                adapter.showState(5);
            }
        }
    };

    /**
     * Field initializers run before the constructor body, so the presenter is created with this
     * view while adapter is still null.
     */
    private AddedScriptPresenter presenter = new GameListLoader(this);

    public AddedLastlyScriptListView(Context context) {
        super(context);

        initViews();
        // start is called after initViews, so the adapter and its content listener exist before
        // the presenter begins.
        presenter.start();
    }

    private void initViews() {
        emptyView = new StateFloatView();
        emptyView.attachContext(getContext());
        emptyView.setNoDataTextResId(R.string.added_lastly_script_no_data_tips);
        emptyView.setStateListener(new ViewStateManager.StateListener() {
            @Override
            public void onStateClick(int state) {
                // State 5 navigates and reports stat 1817. State 3 reloads the list. Other states
                // do nothing.
                if (state == 5) {
                    ContentRouter router = ContentRouter.build(StringDecoder.decode(""));

                    router.navigate(getContext());

                    // remembered so the next finish event is reported as well
                    loginStartedHere = true;
                    StatsReporter.getInstance().newBuilder().report(1817);
                } else if (state == 3) {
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
        // With auto-load and load-more on, the adapter requests further pages through the content
        // listener, choosing the offset and limit itself.
        adapter.setAutoLoadEnabled(true);
        adapter.setLoadMoreEnabled(true);
        adapter.setHeaderEnabled(false);
        adapter.setContentListener(new ContentListener() {
            @Override
            public void loadPage(int offset, int limit, ContentState callback) {
                // Each page request is handed to the presenter together with the ContentState it
                // must report back to.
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
        // Pair each call with unregister. Only between the two do login changes reset or refresh
        // this list.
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
}
