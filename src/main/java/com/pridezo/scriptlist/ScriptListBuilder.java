/*
 * Builds the two script-list tabs as TabItemView objects. Each is backed by its own
 * ScriptListLoader and a ScriptAdapter, and uses top spacing, a LinearLayoutManager and
 * setAutoLoad(false). createScriptList uses the loader from createMyScriptLoader and handles taps
 * on the item body and on its button. createScriptListCompact uses the shared-script loader and
 * handles only the button. A button tap asks the loader to unload the item. If the loader then
 * returns data, the first returned element is removed from the adapter's list.
 */
package com.pridezo.scriptlist;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.cache.StatsReporter;
import com.pridezo.device.AppContext;
import com.pridezo.device.ToastUtils2;
import com.pridezo.scriptloader.ScriptListLoader;
import com.pridezo.router.ContentRouter;
import com.pridezo.module.script.model.ScriptAdapter;
import com.pridezo.module.script.model.ScriptItem;
import com.pridezo.codec.StringDecoder;
import com.pridezo.tabs.TabItemView;
import com.pridezo.tabs.TabPresenter;
import com.pridezo.widget2.TopSpacingDecoration;

import java.util.List;

/**
 * Builds the script list tabs.
 */

public class ScriptListBuilder {

    public static TabItemView createScriptList(final Activity activity) {
        // Declared final because the item listener captures it and calls unloadScript on later
        // taps.
        final ScriptListLoader loader = ScriptListLoader.createMyScriptLoader(activity);
        return new TabItemView.Builder(activity, loader, ScriptAdapter.class)
                .setWidgetTitle(StringDecoder.decode(""))
                .setTitle(StringDecoder.decode(""))
                .setItemDecoration(new TopSpacingDecoration(activity))
                .setLayoutManager(new LinearLayoutManager(activity))
                .setAutoLoad(false)
                .setItemListener(new BaseRecyclerAdapter.ItemClickListener() {
                    @Override public void onItemClick(final BaseRecyclerAdapter adapter, View view,
                            int position) {
                        // The id of the tapped child picks the action. The adapter item at
                        // position is read first and used by both branches.
                        int id = view.getId();
                        ScriptItem scriptItem = (ScriptItem) adapter.getItem(position);
                        switch (id) {
                            case R.id.view:
                                // Navigates to a routed page, passing the item's script id boxed
                                // as an Integer parameter.
                                ContentRouter.build(StringDecoder.decode(""))
                                        .withParam(StringDecoder.decode(""),
                                                Integer.valueOf(scriptItem.getInfo().getScriptId()))
                                        .navigate(activity);
                                break;
                            case R.id.button:
                                // onFinish is shown as a no-network toast. onDataLoaded removes
                                // data.get(0) from the adapter's items and notifies the adapter;
                                // an empty result removes nothing, so the row stays. The stats
                                // event below is reported right after unloadScript is called,
                                // whatever its outcome.
                                loader.unloadScript(scriptItem, new TabPresenter.Callback() {
                                    @Override public void onFinish() {
                                        ToastUtils2.show(AppContext.getContext().getResources()
                                                .getString(R.string.common_no_net));
                                    }

                                    @Override public void onDataLoaded(List data) {
                                        if (data.size() > 0) {
                                            adapter.getItems().remove(data.get(0));
                                            adapter.notifyDataChanged();
                                        }
                                    }
                                });
                                StatsReporter.getInstance()
                                        .newBuilder()
                                        .report(1401);
                                break;
                        }
                    }
                })
                .build();
    }

    /**
     * Same builder settings as createScriptList, set in a different order, but with the
     * shared-script loader and its own stats event number.
     */
    public static TabItemView createScriptListCompact(final Activity activity) {
        final ScriptListLoader loader = ScriptListLoader.createSharedScriptLoader(activity);
        return new TabItemView.Builder(activity, loader, ScriptAdapter.class)
                .setWidgetTitle(StringDecoder.decode(""))
                .setTitle(StringDecoder.decode(""))
                .setItemDecoration(new TopSpacingDecoration(activity))
                .setItemListener(new BaseRecyclerAdapter.ItemClickListener() {
                    @Override public void onItemClick(final BaseRecyclerAdapter adapter, View view,
                            int position) {
                        int id = view.getId();
                        ScriptItem scriptItem = (ScriptItem) adapter.getItem(position);
                        // Only the button is handled. Taps on the item body do nothing in this
                        // tab, unlike createScriptList.
                        switch (id) {
                            case R.id.button:
                                loader.unloadScript(scriptItem, new TabPresenter.Callback() {
                                    @Override public void onFinish() {
                                        ToastUtils2.show(AppContext.getContext().getResources()
                                                .getString(R.string.common_no_net));
                                    }

                                    @Override public void onDataLoaded(List data) {
                                        if (data.size() > 0) {
                                            adapter.getItems().remove(data.get(0));
                                            adapter.notifyDataChanged();
                                        }
                                    }
                                });
                                StatsReporter.getInstance()
                                        .newBuilder()
                                        .report(1402);
                                break;
                        }
                    }
                })
                .setAutoLoad(false)
                .setLayoutManager(new LinearLayoutManager(activity))
                .build();
    }
}
