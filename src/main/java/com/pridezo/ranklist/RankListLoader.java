/*
 * Loads the scripts of one rank page by page for a tab. fetch asks for the first page from offset
 * 0 and fetchPage for the given offset; both go through requestRanks, which wraps each returned
 * rank script in a RecommendScriptItem and hands the list to the callback. A failed or unsent
 * request only calls onFinish, so no items are delivered then.
 */
package com.pridezo.ranklist;

import android.app.Activity;

import com.pridezo.codec.StringDecoder;
import com.pridezo.log.Logger;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.RankInfoProtos;
import com.pridezo.proto.RankResponseProtos;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.tabs.TabPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 注释：排行榜列表加载
 */
public class RankListLoader extends TabPresenter {

    public final static String LOG_TAG = StringDecoder.decode("");

    /**
     * Fixed for the loader's lifetime; its id picks the ranking that every request queries.
     */
    private RankInfoProtos.Rank rank; // Rank

    private Activity activity;

    public RankListLoader(Activity activity, RankInfoProtos.Rank rank) {
        this.activity = activity;
        this.rank = rank;
    }

    /**
     * Logs the result code and ends the load without delivering data.
     */
    private void handleError (Result result, Callback callback) {
        Logger.log(LOG_TAG, StringDecoder.decode("") +
            result.getCode());
        result.getCode();
        callback.onFinish();
    }

    private void requestRanks (final int position, final int pageSize, final Callback callback) {
        // Filled inside onSuccess; when the response has no script page this list reaches the
        // callback empty.
        final List items = new ArrayList();
        boolean ret = ScriptRequest.queryRankScripts(rank.getId(), position,
                pageSize, new ResultCallback() {
            @Override
            public void onProgress(int dspLoaded, int dataSize) {
                // Update loading progress
                // Do nothing now.
            }

            @Override
            public void onSuccess(Result result) {
                RankResponseProtos.RankResponse response = (RankResponseProtos.RankResponse) result.getData();
                if (response != null && response.getScriptPage() != null) {
                    // 添加到列表
                    for (RankInfoProtos.RankScript item :
                            (List<RankInfoProtos.RankScript>) response.getScriptPage().getScriptsList()) {
                        // Each rank script's underlying script is wrapped in a LimitState before
                        // going into the item.
                        items.add(new RecommendScriptItem()
                                .setPosition3(6)
                                .setRecommendScript(new LimitState(item.getScript())));
                    }
                }
                Logger.log(StringDecoder.decode(""),
                    StringDecoder.decode(
                    ""));
                callback.onDataLoaded(items);
            }

            @Override
            public void onFailure(Result result) {
                handleError(result, callback);
            }
        });
        // When the request was not sent, the callback gets only onFinish and no data.
        if (!ret) {
            callback.onFinish();
        }
    }

    /**
     * fetchPage receives count before offset while requestRanks takes position before size, so
     * they are swapped here: count 20 and offset 40 ask for 20 scripts starting at 40.
     */
    @Override
    protected void fetchPage(int count, int offset, Callback callback) {
        // 拉取排行榜
        requestRanks(offset, count, callback);
    }

    @Override
    protected void fetch(int count, Callback callback) {
        // 拉取排行榜
        requestRanks(0, count, callback);
    }
}
