/*
 * A row holding one past search keyword, type 107, which MainAdapter renders with
 * SearchHistoryViewHolder.
 */
package com.pridezo.item;

import com.pridezo.items.ListItem;

public class SearchHistoryItem extends ListItem {

    private String keyword;

    public SearchHistoryItem(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemType() {
        return 107;
    }

    public String getKeyword() {
        return keyword;
    }
}
