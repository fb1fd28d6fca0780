/*
 * Creates script row holders from the item type that ScriptItem.getItemType returns. The inflate
 * helper comes from the base adapter.
 */
package com.pridezo.module.script.model;

import android.view.ViewGroup;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.BaseViewHolder;

public class ScriptAdapter extends BaseRecyclerAdapter {

    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseScriptViewHolder holder = null;
        // Type 0 gets the common layout and type 1 the upload layout; any other type leaves the
        // holder null, and null is returned.
        switch (viewType) {
            case 0:
                holder = new AddedLastlyScriptViewHolder(inflate(R.layout.item_script_common, parent));
                break;
            case 1:
                // 我上传的
                holder = new MyUploadScriptViewHolder(inflate(R.layout.item_my_upload_script, parent));
                break;
        }
        return holder;
    }

}
