/*
 * A non-selectable list row that holds the entries for one banner. It reports type 106, which
 * MainAdapter shows with BannerViewHolder.
 */
package com.pridezo.item;

import com.pridezo.items.ListItem;

import java.util.ArrayList;
import java.util.List;

public class BannerItem extends ListItem {

    public List items = new ArrayList<>();

    public BannerItem setItems(List items) {
        this.items = items;
        return this;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getItemType() {
        return 106;
    }

    /**
     * Returns the size of the list passed to setItems, or zero for the initial empty list.
     */
    public int getCount() {
        return items.size() ;
    }


}
