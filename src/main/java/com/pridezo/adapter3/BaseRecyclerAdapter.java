/*
 * Drives a RecyclerView list that pages its data from a ContentListener. refresh and loadNextPage
 * send a request that carries a PageState, and the listener answers through it. Only the answer to
 * the latest request reaches onPageLoaded or onPageFailed, which update the items, the status
 * shown by the state view and the load-more footer's mode, then redraw. getItemCount and
 * getItemViewType lay out the rows from those fields, and binding the last item schedules the next
 * page. Attaching to a RecyclerView wires up the state view, pull-to-refresh and decoration, and
 * can start the first load.
 */
package com.pridezo.adapter3;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.pridezo.device.NetworkUtil;
import com.pridezo.items.ListItem;
import com.pridezo.loadmore.DefaultLoadMoreView;
import com.pridezo.loadmore.LoadMoreView;
import com.pridezo.status.Refreshable;
import com.pridezo.status.StatusView;
import com.pridezo.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A paged list. Rows are: header views, then the items (or, while there are none, the state view
 * of the current status), then the load-more footer. Pages are asked from the ContentListener with
 * the number of items already shown as offset; a page shorter than the page size ends paging.
 * Positions given to getItem and to the ItemClickListener are adapter positions.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * These negative types keep the state and footer rows apart; header types start at -100 and
     * count down, so they never meet these two.
     */
    private static final int TYPE_STATE = -2;
    private static final int TYPE_LOAD_MORE = -3;
    /**
     * A page of exactly 20 items means more may follow; a shorter page ends paging (see
     * onPageLoaded).
     */
    private static final int PAGE_SIZE = 20;

    private final List<ListItem> items = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    /**
     * Each header gets its own view type, so RecyclerView makes a separate holder per header and
     * never puts one header's view in another's row.
     */
    private final Map<View, Integer> headerTypes = new HashMap<>();
    /**
     * Header types are never reused, even after a header is removed.
     */
    private int nextHeaderType = -100;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RecyclerView recyclerView;
    private ContentListener contentListener;
    private ItemClickListener itemClickListener;
    private StatusView stateView;
    private LoadMoreView loadMoreView = new DefaultLoadMoreView();
    private Refreshable refreshable;
    private RecyclerView.ItemDecoration itemDecoration;

    private boolean loadMoreEnabled = false;
    private boolean emptyEnabled = true;
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    private boolean refreshEnabled = false;
    private boolean autoLoadEnabled = true;
    private boolean animationEnabled = false;
    private boolean clickEnabled = true;

    /**
     * 0 shows the items (or nothing), 1-5 the state view of that status while there are no items.
     */
    private int status = 0;
    /**
     * loading blocks a second request while one is out; hasMore is true only after a full page
     * with load-more on.
     */
    private boolean loading = false;
    private boolean hasMore = false;
    /**
     * Set by the first refresh and never cleared, so the automatic first load runs at most once
     * per adapter.
     */
    private boolean requested = false;
    /**
     * Counts requests; an answer to any but the latest one is dropped.
     */
    private int requestSeq = 0;
    /**
     * The highest position that has faded in; only positions beyond it animate, so rows scrolled
     * back into view don't fade again.
     */
    private int lastAnimatedPosition = -1;

    protected abstract BaseViewHolder createItemHolder(ViewGroup parent, int viewType);

    protected View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public interface ItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public void setContentListener(ContentListener listener) {
        this.contentListener = listener;
        // A listener set after the adapter is attached still gets the automatic first load, once.
        if (recyclerView != null && autoLoadEnabled && !requested) {
            refresh();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setStateView(StatusView stateView) {
        this.stateView = stateView;
        // The state view needs a context to make its root; before a RecyclerView is attached, this
        // waits for onAttachedToRecyclerView.
        if (recyclerView != null && stateView.getRootView() == null) {
            stateView.attachContext(recyclerView.getContext());
        }
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /**
     * Whether pages after the first are asked for when the list is scrolled to its end.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Whether an empty answer shows the "no data" state (otherwise the list just stays empty).
     */
    public void setEmptyEnabled(boolean enabled) {
        this.emptyEnabled = enabled;
    }

    public void setHeaderEnabled(boolean enabled) {
        this.headerEnabled = enabled;
    }

    /**
     * Whether the load-more row (loading, failed, no more) is shown under the items.
     */
    public void setFooterEnabled(boolean enabled) {
        this.footerEnabled = enabled;
    }

    /**
     * Pull-to-refresh: the RecyclerView is wrapped in a SwipeRefreshLayout that calls refresh.
     */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        // The wrapper is created once, and later calls only switch it on or off. It is attached
        // now if the list is known, otherwise in onAttachedToRecyclerView.
        if (enabled && refreshable == null) {
            refreshable = new RefreshWrapper();
            refreshable.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
            if (recyclerView != null) {
                refreshable.attach(recyclerView);
            }
        }
        if (refreshable != null) {
            refreshable.setEnabled(enabled);
        }
    }

    /**
     * Whether the first page is asked for as soon as the adapter is set on its RecyclerView.
     */
    public void setAutoLoadEnabled(boolean enabled) {
        this.autoLoadEnabled = enabled;
    }

    /**
     * Item rows fade in the first time they appear.
     */
    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        // The old decoration is removed first, so swapping decorations doesn't stack them.
        if (recyclerView != null && itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        this.itemDecoration = decoration;
        if (recyclerView != null && decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    public void addHeaderView(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
            // The first header gets type -100 and the second -101.
            headerTypes.put(view, nextHeaderType--);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view)) {
            headerTypes.remove(view);
            notifyDataSetChanged();
        }
    }

    public void removeAllHeaders() {
        if (!headers.isEmpty()) {
            headers.clear();
            headerTypes.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Asks for the first page again. The items shown stay until the answer replaces them; with none
     * shown the loading state appears.
     */
    public void refresh() {
        if (contentListener == null) {
            return;
        }
        // Existing items are not cleared. With items present, only the footer is hidden (mode 1);
        // with none, status 1 shows the loading state.
        requested = true;
        loading = true;
        hasMore = false;
        loadMoreView.setMode(1);
        if (items.isEmpty()) {
            status = 1;
        }
        notifyDataSetChanged();
        // The new sequence number makes PageState drop any answer still due for an older request.
        int seq = ++requestSeq;
        contentListener.loadPage(0, PAGE_SIZE, new PageState(seq, 0));
    }

    /**
     * Drops the items and any answer still on its way.
     */
    public void reset() {
        // Bumping the sequence without sending anything makes every outstanding PageState drop its
        // answer.
        requestSeq++;
        loading = false;
        hasMore = false;
        status = 0;
        items.clear();
        loadMoreView.setMode(1);
        setRefreshing(false);
        notifyDataSetChanged();
    }

    /**
     * Ends a load that the loader answered outside its ContentState.
     */
    public void finishLoading() {
        loading = false;
        // Only the loading status and the loading footer are undone; an empty or error state
        // stays.
        if (status == 1) {
            status = 0;
        }
        if (loadMoreView.getMode() == 2) {
            loadMoreView.setMode(1);
        }
        setRefreshing(false);
        notifyDataSetChanged();
    }

    /**
     * Shows the state view of this status while there are no items.
     */
    public void showState(int status) {
        this.status = status;
        loading = false;
        setRefreshing(false);
        notifyDataSetChanged();
    }

    /**
     * Drops the items and any pending answer, then asks for the first page again: the lists call it
     * once the user has logged in again after the session expired.
     */
    public void reload() {
        // Unlike reset, the status is left for refresh to set; with the items cleared, refresh
        // shows the loading state.
        requestSeq++;
        loading = false;
        items.clear();
        setRefreshing(false);
        notifyDataSetChanged();
        refresh();
    }

    public void setData(List data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The live list of items: callers may change it and then call notifyDataChanged.
     */
    public List<ListItem> getItems() {
        // Changes made through this list skip the empty-state check until notifyDataChanged is
        // called.
        return items;
    }

    public void addItem(int index, ListItem item) {
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds the item at this index of the item list.
     */
    public void refreshItem(int index) {
        if (index >= 0 && index < items.size()) {
            // Item indexes are shifted by the enabled headers: with two headers, index 0 is
            // adapter position 2.
            notifyItemChanged(getHeaderCount() + index);
        }
    }

    /**
     * Redraws the list after its items were changed through getItems.
     */
    public void notifyDataChanged() {
        // An emptied list turns into the no-data state (2) only after a request has finished, when
        // no other status is set and emptyEnabled allows it.
        if (items.isEmpty() && status == 0 && requested && !loading && emptyEnabled) {
            status = 2;
        }
        notifyDataSetChanged();
    }

    /**
     * The item at this adapter position; null for header, state and load-more rows.
     */
    public ListItem getItem(int position) {
        // With two headers, position 5 gives item index 3; header, state and footer positions fall
        // outside the items and give null.
        int index = position - getHeaderCount();
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    private int getHeaderCount() {
        // Disabled headers count as none, so they drop out of the positions without being removed.
        return headerEnabled ? headers.size() : 0;
    }

    private boolean isStateShown() {
        // The state row needs no items, a non-zero status and a state view whose root has been
        // made.
        return items.isEmpty() && status != 0 && stateView != null && stateView.getRootView() != null;
    }

    private boolean isFooterShown() {
        // Mode 1 hides the footer; modes 2 (loading), 3 (failed) and 4 (no more) show it, but only
        // under a non-empty list with load-more on.
        return footerEnabled && loadMoreEnabled && !items.isEmpty() && loadMoreView.getMode() != 1;
    }

    @Override
    public int getItemCount() {
        // Example: two headers and 20 items with a loading footer give 23 rows; two headers, no
        // items and a shown state give 3.
        int count = getHeaderCount();
        if (!items.isEmpty()) {
            count += items.size();
        } else if (isStateShown()) {
            count += 1;
        }
        if (isFooterShown()) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return headerTypes.get(headers.get(position));
        }
        int index = position - headerCount;
        if (index < items.size()) {
            return items.get(index).getItemType();
        }
        // Past the headers and items, the row is the state row when it is shown, otherwise the
        // footer.
        if (items.isEmpty() && isStateShown() && index == 0) {
            return TYPE_STATE;
        }
        return TYPE_LOAD_MORE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == TYPE_STATE) {
            // There is a single state root for all holders, so it is taken off any previous parent
            // before RecyclerView adds it, and it is sized to fill the list.
            View stateRoot = detach(stateView.getRootView());
            stateRoot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new BaseViewHolder(stateRoot);
        } else if (viewType == TYPE_LOAD_MORE) {
            holder = new BaseViewHolder(inflate(loadMoreView.getLayoutId(), parent));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failed page is asked for again by tapping the row.
                    if (loadMoreView.getMode() == 3) {
                        loadNextPage();
                    }
                }
            });
        } else if (headerTypes.containsValue(viewType)) {
            View header = null;
            // Looks up the header view registered under this type; each header has a type of its
            // own.
            for (Map.Entry<View, Integer> entry : headerTypes.entrySet()) {
                if (entry.getValue() == viewType) {
                    header = entry.getKey();
                }
            }
            header = detach(header);
            // RecyclerView needs its own LayoutParams; the header's own height is kept and its
            // width is set to match the list.
            if (!(header.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                int height = header.getLayoutParams() != null ? header.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT;
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            holder = new BaseViewHolder(header);
        } else {
            holder = createItemHolder(parent, viewType);
            final BaseViewHolder itemHolder = holder;
            // A holder whose view already has a click listener keeps it. Otherwise a tap uses the
            // holder's current adapter position, which is NO_POSITION while the row is being
            // removed, so such taps are ignored.
            if (itemClickListener != null && !holder.itemView.hasOnClickListeners()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = itemHolder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            dispatchItemClick(v, position);
                        }
                    }
                });
            }
        }
        holder.adapter = this;
        return holder;
    }

    private View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_STATE) {
            // The one shared state root shows whichever status is current.
            stateView.setStatus(status);
        } else if (viewType == TYPE_LOAD_MORE) {
            loadMoreView.apply(holder);
        } else {
            ListItem item = getItem(position);
            if (item != null) {
                holder.bind(item);
            }
        }
        // Reaching the last item asks for the next page.
        if (loadMoreEnabled && hasMore && !loading && !items.isEmpty()
                && position >= getHeaderCount() + items.size() - 1) {
            // The load is posted because loadNextPage calls notifyDataSetChanged, which must not
            // run while RecyclerView is binding. The flags are checked again when it runs, since
            // another load may have started in the meantime.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (hasMore && !loading) {
                        loadNextPage();
                    }
                }
            });
        }
    }

    private void loadNextPage() {
        if (contentListener == null) {
            return;
        }
        loading = true;
        loadMoreView.setMode(2);
        notifyDataSetChanged();
        // The offset is the number of items held: after two full pages the next request asks from
        // offset 40.
        int offset = items.size();
        int seq = ++requestSeq;
        contentListener.loadPage(offset, PAGE_SIZE, new PageState(seq, offset));
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // getItem rules out header, state and footer rows; since the threshold only rises, each
        // item position fades in once.
        if (animationEnabled && getItem(position) != null && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (stateView != null && stateView.getRootView() == null) {
            stateView.attachContext(recyclerView.getContext());
        }
        // Pull-to-refresh is attached here only if it was enabled earlier; setRefreshEnabled
        // attaches it itself when enabled later.
        if (refreshable != null) {
            refreshable.attach(recyclerView);
            refreshable.setEnabled(refreshEnabled);
        }
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        // The first automatic load; requested stays true afterwards, so detaching and reattaching
        // won't load again.
        if (autoLoadEnabled && !requested) {
            refresh();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removing the decoration here keeps a later reattach from adding it twice.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        this.recyclerView = null;
    }

    void dispatchItemClick(View view, int position) {
        if (clickEnabled && itemClickListener != null) {
            itemClickListener.onItemClick(this, view, position);
        }
    }

    private void setRefreshing(boolean refreshing) {
        if (refreshable != null) {
            refreshable.setRefreshing(refreshing);
        }
    }

    private void onPageLoaded(int offset, List page) {
        loading = false;
        setRefreshing(false);
        if (offset == 0) {
            // A first page replaces the items; later pages are appended.
            items.clear();
        }
        if (page != null) {
            items.addAll(page);
        }
        // Example: a page of 20 leaves hasMore true, while a page of 7 or a null page ends paging.
        hasMore = loadMoreEnabled && page != null && page.size() >= PAGE_SIZE;
        if (hasMore) {
            loadMoreView.setMode(1);
        } else {
            // Once paging is over, the footer takes mode 4 (shown), or mode 1 (hidden) when
            // loadMoreView.isLoadMoreEnabled() is true.
            loadMoreView.setMode(loadMoreView.isLoadMoreEnabled() ? 1 : 4);
        }
        // A non-empty list always clears the status; an empty one shows no-data (2) only when
        // emptyEnabled, otherwise nothing.
        status = items.isEmpty() && emptyEnabled ? 2 : 0;
        notifyDataSetChanged();
    }

    private void onPageFailed(int offset) {
        loading = false;
        setRefreshing(false);
        // When a later page fails, the footer shows failed (mode 3), and tapping it retries. When
        // the first page fails, the status changes only if no items are shown, so earlier items
        // stay on screen.
        if (offset > 0) {
            loadMoreView.setMode(3);
        } else if (items.isEmpty()) {
            // Status 3 when no network is available, 4 when it is.
            status = NetworkUtil.isNetworkAvailable() ? 4 : 3;
        }
        notifyDataSetChanged();
    }

    /**
     * The answer sink of one request. Calls from other threads are passed to the main thread.
     */
    private class PageState implements ContentState {
        /**
         * seq ties the answer to one request; offset tells onPageLoaded whether to replace or
         * append.
         */
        private final int seq;
        private final int offset;

        PageState(int seq, int offset) {
            this.seq = seq;
            this.offset = offset;
        }

        private void runLatest(final Runnable task) {
            Runnable guarded = new Runnable() {
                @Override
                public void run() {
                    // The check runs on the main thread at delivery time, so an answer is still
                    // dropped if refresh, reset or reload overtook its request after it was
                    // posted.
                    if (seq == requestSeq) {
                        task.run();
                    }
                }
            };
            // Answers already on the main thread apply at once and others are posted, so answers
            // touch the adapter's fields only on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                guarded.run();
            } else {
                mainHandler.post(guarded);
            }
        }

        @Override
        public void onLoaded(final List page) {
            runLatest(new Runnable() {
                @Override
                public void run() {
                    onPageLoaded(offset, page);
                }
            });
        }

        @Override
        public void showError() {
            runLatest(new Runnable() {
                @Override
                public void run() {
                    onPageFailed(offset);
                }
            });
        }

        @Override
        public void showStatus(final int status) {
            runLatest(new Runnable() {
                @Override
                public void run() {
                    // The items are dropped first because the state row appears only when the list
                    // is empty.
                    items.clear();
                    showState(status);
                }
            });
        }
    }
}
