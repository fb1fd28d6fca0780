/*
 * List entry that pairs a LimitState with a caller-chosen item type. The adapter switches on that
 * type, and the holders read the ScriptInfo through getInfo().getState().
 */
package com.pridezo.module.script.model;

import com.pridezo.items.ListItem;
import com.pridezo.script3.LimitState;

public class ScriptItem extends ListItem {

    private LimitState info;
    private int itemType;

    public ScriptItem(LimitState info, int itemType) {
        this.info = info;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public LimitState getInfo() {
        return info;
    }
}
