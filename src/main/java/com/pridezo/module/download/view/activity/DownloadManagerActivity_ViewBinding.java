/*
 * Fills the three ButterKnife-bound fields of a DownloadManagerActivity from a root view and
 * clears them again on unbind. The constructor looks up each view by id and type, failing if it is
 * absent or of another type; unbind releases the target once.
 */
package com.pridezo.module.download.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.TitleBar;

public class DownloadManagerActivity_ViewBinding implements Unbinder {

    /**
     * Held until unbind; null afterwards marks this binding as released.
     */
    private DownloadManagerActivity target;

    /**
     * mNoDataLayout is not assigned here; the activity looks it up itself.
     */
    public DownloadManagerActivity_ViewBinding(DownloadManagerActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source,
                R.id.download_manager_title_bar, StringDecoder.decode(""), TitleBar.class);
        target.mProcessNum =
                Utils.findRequiredViewAsType(source, R.id.download_manager_process_num, StringDecoder.decode(""), TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.download_manager_recycler_view, StringDecoder.decode(""), RecyclerView.class);
    }

    @Override
    public void unbind() {
        DownloadManagerActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.mTitleBar = null;
        target.mProcessNum = null;
        target.mRecyclerView = null;
    }

}
