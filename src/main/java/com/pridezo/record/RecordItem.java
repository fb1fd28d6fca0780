/*
 * Wraps one list row as either a consume entry holding a RecordCallback or a recharge entry
 * holding a RecordInfo; the constructor used fixes getItemType, which RecordAdapter uses to pick
 * the row holder.
 */
package com.pridezo.record;

import com.pridezo.items.ListItem;
import com.pridezo.proto.RecordModel;

public class RecordItem extends ListItem {
    /**
     * Only one of callback and record is set, depending on the constructor used; the other stays
     * null.
     */
    private RecordModel.RecordCallback callback;
    private RecordModel.RecordInfo record;
    // view type: 1 for a consume record, 2 for a recharge record
    private int type;

    public RecordItem(RecordModel.RecordCallback callback) {
        this.callback = callback;
        this.type = 1;
    }

    public RecordItem(RecordModel.RecordInfo record) {
        this.record = record;
        this.type = 2;
    }

    @Override
    public int getItemType() {
        return this.type;
    }

    public RecordModel.RecordCallback getCallback() {
        return this.callback;
    }

    public RecordModel.RecordInfo getRecord() {
        return this.record;
    }
}
