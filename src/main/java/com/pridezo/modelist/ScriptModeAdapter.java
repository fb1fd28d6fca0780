/*
 * Builds view holders for the script-mode list by view type: 1 inflates a mode row and 2 a
 * divider, both through the base adapter's inflate helper.
 */
package com.pridezo.modelist;

import android.view.ViewGroup;

import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.R;
import com.pridezo.scriptmode.ModeHolderBase;
import com.pridezo.scriptmode.ScriptModeViewHolder;

public class ScriptModeAdapter extends BaseRecyclerAdapter {

    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ScriptModeViewHolder(inflate(R.layout.script_item_script_mode, parent));
        }
        if (viewType == 2) {
            return new ModeHolderBase(inflate(R.layout.script_item_script_mode_divider, parent));
        }
        // Any other type fails at once with an exception instead of returning null, so a new item
        // type needs its own branch here.
        throw new IllegalStateException("invalid type");
    }
}
