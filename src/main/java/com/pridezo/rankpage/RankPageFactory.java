/*
 * Builds one tab page for a rank: a TabItemView whose list is loaded through a RankListLoader for
 * that rank and shown with MainAdapter in a vertical LinearLayoutManager with top spacing. The tab
 * title is the rank's name.
 */
package com.pridezo.rankpage;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

import com.pridezo.adapter4.MainAdapter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.proto.RankInfoProtos;
import com.pridezo.ranklist.RankListLoader;
import com.pridezo.tabs.TabItemView;
import com.pridezo.widget2.TopSpacingDecoration;

/**
 * 注释：排行榜工厂
 */
public class RankPageFactory {

    /**
     * 创建一个排行榜
     * @param activity Activity
     * @param rank Rank
     * @return Rank page
     */
    public static TabItemView createRankPage (Activity activity, RankInfoProtos.Rank rank) {
        // Each call creates its own loader, so pages never share paging state; auto-load is
        // switched off for every rank page.
        return new  TabItemView.Builder(activity,
                new RankListLoader(activity, rank), MainAdapter.class)
                .setWidgetTitle(StringDecoder.decode(""))
                .setTitle(rank.getName())
                .setItemDecoration(new TopSpacingDecoration(activity))
                .setLayoutManager(new LinearLayoutManager(activity))
                .setAutoLoad(false)
                .build();
    }
}
