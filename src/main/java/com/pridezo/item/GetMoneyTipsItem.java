/*
 * A tip row of type 108 with no data of its own, which MainAdapter renders with TipsViewHolder.
 */
package com.pridezo.item;

import com.pridezo.items.ListItem;

public class GetMoneyTipsItem extends ListItem {

    @Override
    public int getItemType() {
        return 108;
    }
}
