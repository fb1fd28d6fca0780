/*
 * Creates row holders for record lists, mapping each RecordItem view type to its layout and holder
 * class.
 */
package com.pridezo.recordlist;

import android.view.ViewGroup;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.recordholder.ConsumeRecordHolder;
import com.pridezo.recordholder.RechargeRecordHolder;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.BaseViewHolder;

public class RecordAdapter extends BaseRecyclerAdapter {
    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType values match RecordItem.getItemType: 1 gives a consume holder and 2 a recharge
        // holder, while any other value throws RuntimeException.
        switch (viewType) {
            case 1:
                return new ConsumeRecordHolder(inflate(R.layout.item_script_consume, parent));
            case 2:
                return new RechargeRecordHolder(inflate(R.layout.item_recharge_record, parent));
            default:
                throw new RuntimeException(StringDecoder.decode(""));
        }
    }
}
