/*
 * Wraps one FontItem result as a list entry of view type 1, the only type RecognitionAdapter can
 * build a holder for.
 */
package com.pridezo.history;

import com.pridezo.items.ListItem;
import com.pridezo.proto.ScriptProtos;

/**
 * 包裹有识别结果的列表项
 */

public class RecognitionItem extends ListItem {

    private ScriptProtos.FontItem result;

    public RecognitionItem(ScriptProtos.FontItem result) {
        this.result = result;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public ScriptProtos.FontItem getResult() {
        return result;
    }
}
