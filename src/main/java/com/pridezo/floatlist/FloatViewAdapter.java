/*
 * Maps recycler view types to holders: type 101 inflates the game float layout into a
 * FloatGameViewHolder, 102 inflates the common script layout into a FloatScriptViewHolder, and any
 * other type throws.
 */
package com.pridezo.floatlist;

import android.view.ViewGroup;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.codec.StringDecoder;
import com.pridezo.module.float_view.view.holder.FloatGameViewHolder;
import com.pridezo.module.float_view.view.holder.FloatScriptViewHolder;

public class FloatViewAdapter extends BaseRecyclerAdapter {
    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 101:
                return new FloatGameViewHolder(inflate(R.layout.item_game_float, parent));
            case 102:
                return new FloatScriptViewHolder(inflate(R.layout.item_script_common, parent));
            default:
                // An unknown view type fails at once instead of returning a null holder.
                throw new IllegalStateException(StringDecoder.decode(""));
        }
    }
}
