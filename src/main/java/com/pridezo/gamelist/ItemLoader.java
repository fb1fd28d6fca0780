/*
 * Loads pages of recommended scripts into a ContentState, along the same path as the owned-script
 * loader but with queryRecommendScripts and ScriptEntry items. A response carrying a script list
 * waits for ProcessRegistry.loadProcesses. On success, entries for the primary or secondary
 * process are kept only if that process record is null or allows this app's package; on failure,
 * every entry is kept. Items get no position value. A failed request, a missing list or an unsent
 * request shows the error state.
 */
package com.pridezo.gamelist;

import com.pridezo.contract.ItemListMvp.ListPresenter;
import com.pridezo.contract.ItemListMvp.ListViewContract;
import com.pridezo.adapter3.ContentState;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.codec.StringDecoder;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.ListProtos;
import com.pridezo.proto.RecommendProtos;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ProcessRegistry;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.log.Logger;
import com.pridezo.app.ActivityHolder;

import java.util.ArrayList;
import java.util.List;

public class ItemLoader implements ListPresenter {
    public static final String TAG = StringDecoder.decode("");

    private ListViewContract callback;

    public ItemLoader(ListViewContract callback) {
        this.callback = callback;
    }

    @Override
    public void start() {}

    @Override
    public void loadPage(int page, int pageSize, final ContentState contentState) {
        Logger.debug(TAG,StringDecoder.decode("")+page);
        Logger.debug(TAG,StringDecoder.decode("")+pageSize);
        // Start time for the round-trip debug log in onSuccess.
        final long startTime=System.currentTimeMillis();
        Logger.debug(TAG,StringDecoder.decode("")+startTime);
        if(!ScriptRequest.queryRecommendScripts(page, pageSize, new ResultCallback() {
            @Override
            public void onProgress(int requestId, int callbackId) {

            }

            @Override
            public void onSuccess(Result result) {
                Logger.debug(StringDecoder.decode(""),StringDecoder.decode("")+(System.currentTimeMillis()-startTime));

                RecommendProtos.RecommendResponse pb=(RecommendProtos.RecommendResponse)result.getData();
                // There is no result or subcommand check here. Any non-null response with a script
                // list is accepted, and an empty list is delivered as an empty page.
                if(pb!=null&&pb.getScriptList()!=null) {
                    final List<ListProtos.ScriptEntry> itemList =pb.getScriptList().getItemsList();
                    // Populated only inside the process callbacks, so contentState receives the
                    // page after process loading resolves.
                    final List items = new ArrayList();
                    ProcessRegistry.loadProcesses(new ProcessRegistry.ProcessCallback() {
                        @Override
                        public void onSuccess() {
                            for (ListProtos.ScriptEntry item : itemList) {
                                // Each entry's nested script is wrapped; nothing else from the
                                // entry is kept.
                                LimitState limitState = new LimitState(item.getScript());
                                RecommendScriptItem recommendScriptItem = new RecommendScriptItem().setRecommendScript(limitState);
                                // The id is tested against the secondary process, then the primary
                                // one. A package the process does not allow drops the item, and a
                                // null process record keeps it.
                                if (recommendScriptItem.getRecommendScript().getScriptId() == ProcessRegistry.getSecondaryProcessId()) {
                                    if (ProcessRegistry.secondaryProcess != null) {
                                        if (ProcessRegistry.secondaryProcess.isAllowed(ActivityHolder.getContext().getPackageName()))
                                            items.add(recommendScriptItem);
                                    }else{
                                        items.add(recommendScriptItem);
                                    }

                                } else if (recommendScriptItem.getRecommendScript().getScriptId() == ProcessRegistry.getPrimaryProcessId()) {
                                    if (ProcessRegistry.primaryProcess != null) {
                                        if (ProcessRegistry.primaryProcess.isAllowed(ActivityHolder.getContext().getPackageName()))
                                            items.add(recommendScriptItem);
                                    }else{
                                        items.add(recommendScriptItem);
                                    }

                                } else {
                                    items.add(recommendScriptItem);
                                }
                            }
                            contentState.onLoaded(items);
                        }

                        @Override
                        public void onFailure() {
                            // Without process data no filtering is done.
                            for (ListProtos.ScriptEntry item : itemList) {
                                LimitState limitState = new LimitState(item.getScript());
                                RecommendScriptItem recommendScriptItem = new RecommendScriptItem().setRecommendScript(limitState);
                                items.add(recommendScriptItem);
                            }
                            contentState.onLoaded(items);
                        }
                    });
                }else {
                    contentState.showError();
                }
            }

            @Override
            public void onFailure(Result result) {
                // Unlike the owned-script loader, no error code gets special handling here.
                contentState.showError();
            }
        }))
            contentState.showError();
    }
}
