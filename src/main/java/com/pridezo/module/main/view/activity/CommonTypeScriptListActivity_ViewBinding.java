/*
 * Finds the title bar and recycler in the inflated view and stores them in the activity's fields,
 * failing when either is missing or of the wrong type. unbind clears those fields and its own
 * target reference, so a second unbind call throws IllegalStateException.
 */
package com.pridezo.module.main.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.TitleBar;

public class CommonTypeScriptListActivity_ViewBinding implements Unbinder {
    private CommonTypeScriptListActivity target;

    public CommonTypeScriptListActivity_ViewBinding(CommonTypeScriptListActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, StringDecoder.decode(""), TitleBar.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, StringDecoder.decode(""), RecyclerView.class);
    }

    @Override
    public void unbind() {
        CommonTypeScriptListActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.mTitleBar = null;
        target.mRecycler = null;
    }
}
