/*
 * Runs a search screen in which one RecyclerView shows the search-history header, a recommendation
 * tips header and paged results in turn. A query from the search button or from a tapped history
 * entry is stored in keyword, and the adapter is refreshed. The adapter's ContentListener keeps
 * the ContentState callback it is given and asks the presenter to search. The presenter answers
 * through the ListContract.View2 methods, which pass results or errors back to that saved
 * callback. The presenter is registered in onCreate and unregistered in onDestroy.
 */
package com.pridezo.module.main.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.adapter4.MainAdapter;
import com.pridezo.cache.StatsReporter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.contract3.ListContract;
import com.pridezo.device.ScreenUtils;
import com.pridezo.device.ToastUtils2;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.home.ScriptListPresenter2;
import com.pridezo.loadmore.DefaultLoadMoreView;
import com.pridezo.log.Logger;
import com.pridezo.item.SearchHistoryItem;
import com.pridezo.module.base.view.widget.ViewStateManager;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.ContentListener;
import com.pridezo.adapter3.ContentState;
import com.pridezo.anim.ActivityTransitionUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, ListContract.View2 {
    public static final String SEARCH_TAG = StringDecoder.decode("");
    private ImageView backView;
    private EditText searchInput;
    private TextView searchButton;
    private RecyclerView resultList;
    private TextView tipsView;
    private ImageView clearView;
    private View historyHeader;
    private ListContract.Presenter presenter;
    private MainAdapter adapter;
    /**
     * Callback from the latest loadPage call, replaced on every page request; showList and
     * showListWithTitle use it without a null check, so they rely on a page load having started.
     */
    private ContentState loadCallback;
    /**
     * Becomes true on the first search and never goes back; it turns on the adapter's empty state,
     * so the no-data view appears only after a search and never over the bare history list.
     */
    private boolean hasSearched = false;
    /**
     * Current query, written by the search button and by history taps and read in loadPage; while
     * it is empty, loadPage starts no search.
     */
    private String keyword;

    private void bindListeners() {
        backView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        historyHeader.findViewById(R.id.tv_clear_history).setOnClickListener(this);
        // Only history rows start a search, but every tap, history or not, closes the keyboard.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int itemPosition) {
                if (adapter.getItem(itemPosition) instanceof SearchHistoryItem) {
                    // Set here as well, so a search started from history also enables the empty
                    // view, just as the search button does.
                    hasSearched = true;
                    SearchActivity.this.adapter.setEmptyEnabled(hasSearched);
                    keyword = ((SearchHistoryItem) adapter.getItem(itemPosition)).getKeyword();
                    StatsReporter.getInstance().newBuilder()
                            .put(StringDecoder.decode(""), keyword)
                            .report(1211);
                    searchInput.setText(keyword);
                    // Puts the cursor after the copied keyword.
                    searchInput.setSelection(keyword.length());
                    searchInput.requestFocus();
                    // The adapter's paging state is cleared before the refresh for the new
                    // keyword.
                    SearchActivity.this.adapter.reset();
                    SearchActivity.this.adapter.refresh();
                }
                hideKeyboard();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the box holds text. It reads the EditText, not
                // s, though both hold the same text here.
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    clearView.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearView.setOnClickListener(this);
    }

    private void initPresenter() {
        // The presenter and adapter must exist before initViews, which attaches this adapter, and
        // before bindListeners, which registers on it.
        presenter = new ScriptListPresenter2(this);
        adapter = new MainAdapter();

        ViewStateManager viewStateManager = new ViewStateManager();
        viewStateManager.attachContext(this);
        viewStateManager.setNoNetTextResId(R.string.script_search_no_net);
        viewStateManager.setNoDataText(StringDecoder.decode(""));
        adapter.setStateView(viewStateManager);
        // hasSearched is still false here, so the first screen shows history rather than the
        // no-data view.
        adapter.setEmptyEnabled(hasSearched);
        adapter.setLoadMoreEnabled(false);
        adapter.setLoadMoreView(new DefaultLoadMoreView());
        adapter.setContentListener(new ContentListener() {
            @Override
            public void loadPage(int offset, int pageSize, ContentState callback) {
                // Saved so that showList, appendList and onPageChanged can later deliver this
                // page's data or error.
                loadCallback = callback;
                // With no keyword the callback is never answered, as on a refresh before any
                // query.
                if (!TextUtils.isEmpty(keyword)) {
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + offset);
                    presenter.search(offset, pageSize, keyword);
                }
            }
        });
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        clearView = (ImageView) findViewById(R.id.iv_clear);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        resultList = (RecyclerView) findViewById(R.id.rv_search);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);

        // Inflated without a parent so setHistoryVisible can add and remove it as an adapter
        // header.
        historyHeader = LayoutInflater.from(this).inflate(R.layout.item_script_search_history_header, null, false);

        // Built in code as the header used by setRecommendTipVisible; its height is 44 dp
        // converted to pixels.
        tipsView = new TextView(this);
        tipsView.setTextSize(14);
        tipsView.setTextColor(getResources().getColor(R.color.common_text_second));
        tipsView.setText(getString(R.string.search_recommon_tips));
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(this, 44)));
    }

    private void hideKeyboard() {
        // Hides the keyboard only when it is currently shown for the search box.
        if (searchInput != null && ActivityTransitionUtils.isKeyboardShown(this, searchInput)) {
            ActivityTransitionUtils.hideKeyboard(this, searchInput);
        }
    }

    @Override
    public void clearList() {
        // Empties the list and stops the loading indicator without going through loadCallback.
        adapter.setData(new ArrayList<>());
        adapter.finishLoading();
    }

    @Override
    public void showList(List list) {
        loadCallback.onLoaded(list);
    }

    @Override
    public void showListWithTitle(List list, String title) {
        // A titled result page also saves the keyword to history; the data is emptied before
        // delivery, so the page replaces the list.
        presenter.addHistory(keyword);
        adapter.setData(new ArrayList<>());
        loadCallback.onLoaded(list);
    }

    @Override
    public void hideLoading() {
        if (adapter != null) {
            adapter.finishLoading();
        }
    }

    @Override
    public void appendList(List list) {
        // Data is emptied before delivery here too, so the delivered page is what remains shown;
        // the null check covers calls made before any loadPage.
        adapter.setData(new ArrayList<>());
        if (loadCallback != null) {
            loadCallback.onLoaded(list);
        }
    }

    @Override
    public void setRecommendTipVisible(boolean isRefreshing) {
        // true swaps every header for the tips view; false removes only the tips view and leaves
        // any other header.
        if (isRefreshing) {
            adapter.removeAllHeaders();
            adapter.addHeaderView(tipsView);
        } else {
            adapter.removeHeaderView(tipsView);
        }
    }

    @Override
    public void onPageChanged(int state) {
        // State 2 is answered with an empty page and states 3 and 4 with the error state; any
        // other value leaves the callback pending.
        switch (state) {
            case 2:
                if (loadCallback != null) {
                    loadCallback.onLoaded(new ArrayList<>());
                }
                break;
            case 3:
            case 4:
                if (loadCallback != null) {
                    loadCallback.showError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setHistoryVisible(boolean visible) {
        // Same pattern as the tips header: showing replaces all headers, hiding removes only this
        // one.
        if (visible) {
            adapter.removeAllHeaders();
            adapter.addHeaderView(historyHeader);
        } else {
            adapter.removeHeaderView(historyHeader);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Trimmed, so a query of only spaces counts as empty and shows a toast instead of
                // searching.
                keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils2.show(StringDecoder.decode(""));
                    return;
                }

                StatsReporter.getInstance().newBuilder()
                        .put(StringDecoder.decode(""), keyword)
                        .report(1210);
                // Only the first search resets the adapter and enables its empty view; later
                // searches just refresh.
                if (!hasSearched) {
                    hasSearched = true;
                    adapter.setEmptyEnabled(hasSearched);
                    adapter.reset();
                }
                adapter.refresh();
                break;
            case R.id.iv_clear:
                searchInput.setText("");
                clearView.setVisibility(View.GONE);
                break;
            case R.id.tv_clear_history:
                // The confirmation uses dialog slot 100001. Only negativeListener is set, and it
                // belongs to the button whose text is common_ok; it clears history through the
                // presenter.
                FloatViewConfigs.DialogConfig config = new FloatViewConfigs.DialogConfig();
                config.title = getString(R.string.common_tips);
                config.content = getString(R.string.clear_history_tips);
                config.positiveText = getString(R.string.common_cancel);
                config.negativeText = getString(R.string.common_ok);
                config.negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.clearHistory();
                    }
                };
                LocalFloatViewManager.getInstance().addViewWithConfig(100001, config);
                break;
            default:
                break;
        }
        // Runs after every click except the empty-keyword early return.
        hideKeyboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initPresenter builds the adapter that initViews attaches and
        // bindListeners wires up.
        setContentView(R.layout.activity_search);
        initPresenter();
        initViews();
        bindListeners();

        // Registered before history is requested; onDestroy undoes the registration.
        presenter.register();
        presenter.loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }
}
