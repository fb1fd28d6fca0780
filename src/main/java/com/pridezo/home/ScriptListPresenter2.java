/*
 * Backs a script search screen: search runs a paged server query and turns each hit into a
 * RecommendScriptItem, and search history is kept as a stored string list. A first page, at offset
 * 0, hides history and shows a titled list, while later pages go to showList. When the main result
 * group is empty, its fallback items are shown instead and the recommendation tip is turned on.
 * register and unregister attach this presenter to the event bus, where repository change events
 * only hide the loading indicator.
 */
package com.pridezo.home;

import com.pridezo.contract3.ListContract;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.item.SearchHistoryItem;
import com.pridezo.log.Logger;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.ItemProtos;
import com.pridezo.proto.SearchProtos;
import com.pridezo.event.ScriptRepositoryChangeEvent;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class ScriptListPresenter2 implements ListContract.Presenter {
    public final static String TAG = StringDecoder.decode("");
    private ListContract.View2 view;
    public ScriptListPresenter2(ListContract.View2 view) {
        this.view = view;
    }
    @Override
    public void search(final int offset, int count, final String key) {
        fetchScripts(offset, count, key);
    }

    /**
     * Builds a fresh list on each call, which the callback fills; offset decides whether the
     * result starts a new titled list or extends the current one.
     */
    private void fetchScripts(int offset, int count, final String key) {
        final List<Object> list = new ArrayList<Object>();
        boolean send = ScriptRequest.searchScripts(offset, count, key, new ResultCallback() {
            @Override
            public void onProgress(int currLen, int fullLen)
            {

            }

            @Override
            public void onSuccess(Result result)
            {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + result.getCode());
                SearchProtos.SearchResponse response = (SearchProtos.SearchResponse) result.data;
                SearchProtos.ResultGroup group = response.getResultGroup();
                // With a null group nothing is shown and no page state changes.
                if (group != null) {
                    boolean isBottom = false;
                    if (group.getItemsCount() > 0) {
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                        List<ItemProtos.SearchItem> infos = group.getItemsList();
                        int size = infos.size();
                        for (int i = 0; i < size; i++) {
                            ItemProtos.SearchItem info = infos.get(i);
                            RecommendScriptItem item = new RecommendScriptItem();
                            item.setRecommendScript(new LimitState(info.getScriptInfo()));
                            list.add(item);
                        }
                    } else if (group.getFallbackItemsCount() > 0) {
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                        List<ItemProtos.SearchItem> infos = group.getFallbackItemsList();
                        int size = infos.size();
                        for (int i = 0; i < size; i++) {
                            ItemProtos.SearchItem info = infos.get(i);
                            RecommendScriptItem item = new RecommendScriptItem();
                            item.setRecommendScript(new LimitState(info.getScriptInfo()));
                            list.add(item);
                        }
                        isBottom = true;
                    } else
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    // An empty result at offset 0 still hides history and shows an empty titled
                    // list.
                    if (offset == 0) {
                        view.setHistoryVisible(false);
                        view.showListWithTitle(list, key);
                    } else {
                        view.showList(list);
                    }
                    if (isBottom)
                        view.setRecommendTipVisible(true);
                    else
                        view.setRecommendTipVisible(false);
                }
            }

            @Override
            public void onFailure(Result result)
            {
                Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + result.getCode());
                // Code 1005 gives page state 3, the same as an unsent request, and code 1001
                // leaves the page unchanged. Any other code gives state 4.
                switch (result.getCode()) {
                    case 1005:
                        view.onPageChanged(3);
                        break;
                    case 1001:
                        break;
                    default:
                        view.onPageChanged(4);
                        break;
                }
            }
        });
        // A false return means no callback will arrive, so the failure state is set at once.
        if (!send)
            view.onPageChanged(3);
    }

    @Override
    public void loadHistory() {
        List<Object> list = new ArrayList<>();
        List<String> history = PreferenceStore.getList(StringDecoder.decode(""));
        for (int i = 0; i < history.size(); i++) {
            list.add(new SearchHistoryItem(history.get(i)));
        }

        if (list.size() >= 0) {
            view.setHistoryVisible(true);
            view.appendList(list);
        }
    }

    @Override
    public void addHistory(String query) {
        // Passes 20 as the list limit for the stored history.
        PreferenceStore.addToList(StringDecoder.decode(""), query, 20);
    }

    @Override
    public void clearHistory() {
        // The stored list is cleared before the view is hidden and emptied, so a later loadHistory
        // finds nothing.
        PreferenceStore.clearList(StringDecoder.decode(""));
        view.setHistoryVisible(false);
        view.clearList();
    }

    @Override
    public void register() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void unregister() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, as hideLoading touches the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScriptRepositoryChange(ScriptRepositoryChangeEvent event) {
        view.hideLoading();
    }
}
