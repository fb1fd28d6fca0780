/*
 * Binds a recharge row (view type 2) from a RecordItem's RecordInfo, filling pay time, pay type,
 * combo type, price and detail text after the base holder's own binding.
 */
package com.pridezo.recordholder;

import android.view.View;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.DateFormatter;
import com.pridezo.items.ListItem;
import com.pridezo.proto.RecordModel;
import com.pridezo.record.RecordItem;
import com.pridezo.adapter3.BaseViewHolder;

public class RechargeRecordHolder extends BaseViewHolder {
    public RechargeRecordHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ListItem item) {
        bindRecharge((RecordItem) item);
    }

    public void bindRecharge(RecordItem item) {
        // super.bind reaches BaseViewHolder's version, not the override above, so this does not
        // recurse back into bindRecharge.
        super.bind(item);
        RecordModel.RecordInfo record = item.getRecord();
        // The timestamp is scaled by 1000L in long arithmetic before formatting.
        setText(R.id.tv_pay_time, StringDecoder.decode("") + DateFormatter.format(record.getTimestamp() * 1000L));
        setText(R.id.tv_pay_type, record.getPayType());
        setText(R.id.tv_combo_type, StringDecoder.decode("") + record.getComboType());
        setText(R.id.tv_price, StringDecoder.decode("") + record.getPrice() + StringDecoder.decode(""));
        setText(R.id.tv_detail, StringDecoder.decode("") + record.getDetail());
    }
}
