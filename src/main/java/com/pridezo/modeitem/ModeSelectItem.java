/*
 * A list row holding one runtime mode. setMode returns the item for chaining, and item type 1
 * makes ScriptModeAdapter build a ScriptModeViewHolder for it.
 */
package com.pridezo.modeitem;

import com.pridezo.floatclient.ScriptRuntime;
import com.pridezo.items.ListItem;

public class ModeSelectItem extends ListItem {

    public ScriptRuntime.RuntimeMode mode;

    public ModeSelectItem setMode(ScriptRuntime.RuntimeMode mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public ScriptRuntime.RuntimeMode getMode() {
        return mode;
    }
}
