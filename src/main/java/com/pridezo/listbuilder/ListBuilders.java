/*
 * Builds the two list tabs, scripts and records. Each wraps a new ScriptListFragment of the
 * matching mode in a TabItemView that uses RecordAdapter, a vertical LinearLayoutManager and
 * setAutoLoad(false), with titles from StringDecoder. Only the script tab adds a
 * TopSpacingDecoration.
 */
package com.pridezo.listbuilder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

import com.pridezo.codec.StringDecoder;
import com.pridezo.recordlist.RecordAdapter;
import com.pridezo.scripts.ScriptListFragment;
import com.pridezo.tabs.TabItemView;
import com.pridezo.widget2.TopSpacingDecoration;

public class ListBuilders {


    /**
     * Each call creates a new fragment and builder, so repeated calls give separate tabs that
     * share only the activity.
     */
    public static TabItemView buildScriptList(Activity activity) {
        return new TabItemView.Builder(activity, ScriptListFragment.createScriptList(activity), RecordAdapter.class)
                .setTitle(StringDecoder.decode(""))
                .setWidgetTitle(StringDecoder.decode(""))
                .setAutoLoad(false)
                .setLayoutManager(new LinearLayoutManager(activity))
                .setItemDecoration(new TopSpacingDecoration(activity))
                .build();
    }

    public static TabItemView buildRecordList(Activity activity) {
        return new TabItemView.Builder(activity, ScriptListFragment.createRecordList(activity), RecordAdapter.class)
                .setTitle(StringDecoder.decode(""))
                .setWidgetTitle(StringDecoder.decode(""))
                .setAutoLoad(false)
                .setLayoutManager(new LinearLayoutManager(activity))
                .build();
    }
}
