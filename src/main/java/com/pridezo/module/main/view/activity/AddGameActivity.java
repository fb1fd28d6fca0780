/*
 * Shows script items in a four-column grid where the user adds or removes games, with pages loaded
 * through a presenter. onCreate runs initData first, which creates the handler, presenter and
 * adapter, then initViews, which attaches the adapter to the RecyclerView, and then the click
 * listener; both later steps rely on the adapter already existing. When the adapter asks for a
 * page, its ContentState is stored and the presenter loads from that offset. showGames then posts
 * the result through the handler to the stored state. On destroy, pending posts are dropped and
 * the presenter is asked to refresh.
 */
package com.pridezo.module.main.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.ContentListener;
import com.pridezo.adapter3.ContentState;
import com.pridezo.contract3.ScriptListContract;
import com.pridezo.adapter4.ScriptAdapter;
import com.pridezo.item.ScriptItem;
import com.pridezo.home.ScriptListPresenter;
import com.pridezo.module.base.view.widget.ViewStateManager;
import com.pridezo.widget.TitleBar;

import java.util.List;

public class AddGameActivity extends BaseActivity implements ScriptListContract.View2 {

    ScriptListContract.Presenter presenter;

    ScriptAdapter adapter;

    RecyclerView recyclerView;

    TitleBar toolbar;

    Handler handler;

    /**
     * The ContentState from the most recent loadPage request, and the only one kept. It is null
     * until the adapter first asks for a page, so results arriving before that are dropped by
     * showGames.
     */
    ContentState callbackState;

    private void setupItemClickListener() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                ScriptItem item = (ScriptItem) adapter.getItem(position);
                // The clicked child view's id picks the action: the add text adds the item and the
                // delete icon removes it. Any other id does nothing.
                switch (view.getId()){
                    case R.id.text_add: presenter.addGame(item);
                        break;
                    case R.id.icon_delete: presenter.removeGame(item);
                        break;
                }
            }
        });
    }

    private void initData() {

        handler = new Handler();
        presenter = new ScriptListPresenter(this);
        adapter = new ScriptAdapter();
        adapter.setHeaderEnabled(false);
        adapter.setFooterEnabled(false);

        ViewStateManager viewStateManager = new ViewStateManager();
        viewStateManager.attachContext(this);
        adapter.setStateView(viewStateManager);
        adapter.setContentListener(new ContentListener() {
            @Override
            public void loadPage(int offset, int pageSize, ContentState state) {
                // An earlier state is overwritten, so results always go to the latest request.
                // pageSize is not forwarded; the presenter receives only the offset.
                callbackState = state;
                presenter.loadPage(offset);
            }
        });
    }

    private void initViews() {

        toolbar = (TitleBar) findViewById(R.id.tb_add_game);
        toolbar.setTitle(R.string.edit_app);
        toolbar.setLeftButton(R.drawable.icon_back,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_add_game);
        // Four spans per row, so a span size of 1 puts four items side by side and 4 fills a whole
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,4,GridLayoutManager.VERTICAL,false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ScriptItem item = (ScriptItem) adapter.getItem(position);
                // A position with no item takes the full row of 4 spans.
                if (item==null) return 4;
                // only type 1 items share a row, four per row
                switch (((ScriptItem) adapter.getItem(position)).getItemType()) {
                    case 1:
                        return 1;
                    case 2:
                        return 4;

                    case 3:
                        return 4;
                }
                // Item types other than 1, 2 and 3 also fill the whole row.
                return 4;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);
        initData();
        initViews();
        setupItemClickListener();
    }

    @Override
    public void showGames(final List scripts) {
        // The handler was created during onCreate, so it posts to the main thread. onLoaded
        // therefore touches the adapter on the main thread whatever thread the presenter calls
        // from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbackState!=null) callbackState.onLoaded(scripts);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending runnable, so no showGames result reaches the adapter
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        presenter.requestRefresh();
    }
}
