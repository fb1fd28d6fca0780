package com.pridezo.history;

import com.pridezo.items.ListItem;
import com.pridezo.proto.ScriptProtos;

/**
 * 包裹有识别结果的列表项
 */

public class RecognitionItem extends ListItem {

    private ScriptProtos.RecognitionResult result;

    public RecognitionItem(ScriptProtos.RecognitionResult result) {
        this.result = result;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public ScriptProtos.RecognitionResult getResult() {
        return result;
    }
}
