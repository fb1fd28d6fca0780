/*
 * Shows server-supplied ranking lists, one tab and page per rank. onCreate binds views, sets up
 * the title bar and the retry listeners, then calls loadRank. Its callback shows the no-data view,
 * builds tabs and pages through RankPageFactory, or shows the no-network view. hideAllStates hides
 * all four status views before any one is shown, and both retry views show the loading view and
 * request again. A main-thread EventBus subscriber asks the visible page to refresh its data
 * whenever a ScriptRepositoryChangeEvent reaches this object.
 */
package com.pridezo.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.codec.StringDecoder;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.event.ScriptRepositoryChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.RankInfoProtos;
import com.pridezo.proto.RankResponseProtos;
import com.pridezo.rankpage.RankPageFactory;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.tabs.TabContract;
import com.pridezo.tabs.TabPagerAdapter;
import com.pridezo.pager.CustomViewPager;
import com.pridezo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity {

    private TitleBar titleBar; // Title bar

    private TabLayout tabLayout; // Tab layout

    /**
     * Its offscreen page limit is set in setupTitleBar, before any adapter is attached.
     */
    private CustomViewPager viewPager; // Custom view pager

    // No data layout
    private LinearLayout noDataLayout;

    // No net layout
    private LinearLayout noNetLayout;

    // Loading layout
    private FrameLayout loadingLayout;

    /**
     * Stays null until a non-empty rank list arrives; onScriptRepositoryChange checks for that.
     */
    private List pages; // List of pages

    private TabPagerAdapter pagerAdapter;

    // Failed layout
    private FrameLayout loadFailedLayout;

    // Root layout
    private FrameLayout rootLayout;


    /**
     * Unlike the script screen, no login check is made before opening this one.
     */
    public static void start (Context context) {
        Intent starter = new Intent(context, RankActivity.class);
        context.startActivity(starter);
    }


    /**
     * Gives the refresh button a pressed look and a default look; a StateListDrawable uses the
     * first entry whose states match, so the pressed entry must come before the fallback.
     */
    private void setButtonBackground (View btn) {
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(
                new int[]{ android.R.attr.state_pressed },
                new ShapeDrawableBuilder(this)
                        .setFilled(true)
                        .setStroke(true)
                        .setBackgroundColor(StringDecoder.decode(""))
                        .setStrokeColor(StringDecoder.decode("")));

        // An empty state set matches every state, so this entry serves whenever the button is not
        // pressed.
        stateList.addState(
                new int[]{  },
                new ShapeDrawableBuilder(this)
                        .setFilled(true)
                        .setStroke(true)
                        .setBackgroundColor(StringDecoder.decode(""))
                        .setStrokeColor(StringDecoder.decode("")));
        btn.setBackgroundDrawable(stateList);
    }

    /**
     * 设置页面TAB
     * @param ranks List of ranks
     */
    private void setupTabs (List ranks) {
        // Visibility is switched before the empty check, so even an empty list hides the root
        // layout and shows the tabs and pager.
        rootLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        // Null or empty input leaves pages, tabs and adapter untouched.
        if (ranks == null || ranks.size() == 0) {
            return;
        }

        // Only the first tab is added as selected.
        boolean isFirst = true;
        pages = new ArrayList();
        for (RankInfoProtos.Rank rank : (List<RankInfoProtos.Rank>) ranks) {
            // 设置TAB
            if (isFirst) {
                tabLayout.addTab(tabLayout.newTab(), true);
                isFirst = false;
            } else {
                tabLayout.addTab(tabLayout.newTab());
            }

            // 设置PAGE
            pages.add(RankPageFactory.createRankPage(this, rank));
        }
        tabLayout.setupWithViewPager(viewPager);

        // Create new adapter
        pagerAdapter = new TabPagerAdapter(pages, viewPager);

        // The pager receives a new adapter built over the page list just filled.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 绑定点击监听器
     */
    private void bindClickListeners () {
        // Both retry paths behave the same: clear the status views, show loading and request the
        // list again.
        loadFailedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllStates();
                loadingLayout.setVisibility(View.VISIBLE);

                loadRank();
            }
        });

        noNetLayout.findViewById(R.id.button_refresh)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAllStates();
                    loadingLayout.setVisibility(View.VISIBLE);

                    loadRank();
                }
            });
    }

    private void setupTitleBar () {
        titleBar.setTitle(getString(R.string.rank));
        titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * A false return from queryRankList is handled like a network failure, showing the no-network
     * view at once.
     */
    private void loadRank () {
        boolean ret = ScriptRequest.queryRankList(new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                RankResponseProtos.RankResponse response = ((RankResponseProtos.RankResponse) result.data);
                RankResponseProtos.RankList rankList = response.getRankList();
                // The list counts as empty when there is none or it holds zero ranks; either case
                // shows the no-data view instead of tabs.
                boolean isEmpty = rankList == null;
                isEmpty = isEmpty || rankList.getRanksCount() == 0;
                if (isEmpty) {
                    hideAllStates();
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    setupTabs(rankList.getRanksList());
                }
            }

            @Override
            public void onProgress(int dspLoaded, int dataSize) {
            }

            @Override
            public void onFailure(Result result) {
                // A failed request shows the no-network view, not the load-failed view.
                hideAllStates();
                noNetLayout.setVisibility(View.VISIBLE);
            }
        });

        if (!ret) {
            hideAllStates();
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the four status views are hidden; the root layout, tabs and pager keep their
     * visibility.
     */
    private void hideAllStates () {
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * 绑定视图
     */
    private void bindViews () {
        titleBar = findViewById(R.id.titlebar_rank);
        tabLayout = findViewById(R.id.tablayout_rank);
        viewPager = findViewById(R.id.vp_rank);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailedLayout = findViewById(R.id.layout_load_filed);
        noDataLayout = findViewById(R.id.layout_no_data);
        noNetLayout = findViewById(R.id.layout_no_net);
        // The refresh button is found inside noNetLayout, so that layout must be bound before this
        // call.
        setButtonBackground(noNetLayout.findViewById(R.id.button_refresh));
        rootLayout = findViewById(R.id.view_root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_rank);

        bindViews();

        setupTitleBar();

        bindClickListeners();

        loadRank();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScriptRepositoryChange (ScriptRepositoryChangeEvent event) {
        // The bounds check covers pages still being null before a load and a current index past
        // the list; with three pages and index 1, page 1 is told its data changed. Each page is
        // cast to TabContract.TabView, so every page RankPageFactory builds must implement it.
        if (pages != null && pages.size() > viewPager.getCurrentItem()) {
            ((TabContract.TabView)pages.get(viewPager.getCurrentItem()))
                    .notifyDataChanged();
        }
    }
}
