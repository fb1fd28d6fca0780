/*
 * Creates the row holders for the script management list, keyed by the type that ScriptItem
 * carries. ScriptListPresenter uses 1 for added games and 2 for games not yet added, and the
 * name-only ScriptItem rows are type 3.
 */
package com.pridezo.adapter4;

import android.view.ViewGroup;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.codec.StringDecoder;
import com.pridezo.module.main.view.holder.GameItemViewHolder;
import com.pridezo.module.main.view.holder.GameTipsViewHolder;
import com.pridezo.module.main.view.holder.NotAddedGameViewHolder;

public class ScriptAdapter extends BaseRecyclerAdapter {

    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;

        switch (viewType) {
            case 1:
                viewHolder = new GameItemViewHolder(inflate(R.layout.item_added_game,
                        parent));
                break;
            case 2:
                viewHolder = new NotAddedGameViewHolder(inflate(R.layout.item_no_added_game,
                        parent));
                break;
            case 3:
                viewHolder = new GameTipsViewHolder(inflate(R.layout.item_game_tips,
                        parent));
                break;
            default:
                throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        return viewHolder;
    }


}
