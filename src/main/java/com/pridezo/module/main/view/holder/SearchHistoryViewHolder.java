/*
 * Shows one search-history entry in a list row: the constructor registers the history row view as
 * a click target, and binding casts the generic item and writes its keyword into the history text
 * view.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;

import com.pridezo.R;
import com.pridezo.item.SearchHistoryItem;
import com.pridezo.items.ListItem;
import com.pridezo.adapter3.BaseViewHolder;

public class SearchHistoryViewHolder extends BaseViewHolder {

    public SearchHistoryViewHolder(View itemView) {
        super(itemView);

        addClickView(R.id.item_script_search_history);
    }

    @Override
    public void bind(ListItem item) {
        bind((SearchHistoryItem) item);
    }

    public void bind(SearchHistoryItem item) {
        super.bind(item);
        setText(R.id.tv_history, item.getKeyword());
    }
}
