package com.pridezo.module.script.model;

import com.pridezo.items.ListItem;
import com.pridezo.script3.LimitState;

public class ScriptItem extends ListItem {

    private LimitState info;
    private int position;

    public ScriptItem(LimitState info, int position) {
        this.info = info;
        this.position = position;
    }

    @Override
    public int getItemType() {
        return position;
    }

    public LimitState getInfo() {
        return info;
    }
}
