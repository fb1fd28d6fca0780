/*
 * Binds a consume row (view type 1) from the ScriptDetail inside a RecordItem's callback, filling
 * pay type and name, begin and expiry times, and an add button driven by a LimitState. resolveInfo
 * hands the same ScriptInfo to BaseScriptViewHolder.
 */
package com.pridezo.recordholder;

import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.DateFormatter;
import com.pridezo.items.ListItem;
import com.pridezo.script3.LimitState;
import com.pridezo.module.script.model.BaseScriptViewHolder;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.record.RecordItem;
import com.pridezo.script2.ScriptButtonHelper;

public class ConsumeRecordHolder extends BaseScriptViewHolder {
    private TextView actionButton;

    public ConsumeRecordHolder(View itemView) {
        super(itemView);
        this.actionButton = (TextView) itemView.findViewById(R.id.button);
    }

    /**
     * Assumes the item came from the callback constructor; a recharge item has a null callback,
     * and this call would throw NullPointerException.
     */
    protected ScriptProtos.ScriptInfo extractInfo(RecordItem item) {
        return item.getCallback().getScriptDetail().getScriptInfo();
    }

    @Override
    protected void bindInfo(ListItem item) {
        bindConsume((RecordItem) item);
    }

    protected void bindConsume(RecordItem item) {
        ScriptProtos.ScriptDetail detail = item.getCallback().getScriptDetail();
        LimitState state = new LimitState(item.getCallback().getScriptDetail().getScriptInfo());
        ScriptButtonHelper.getInstance().bindAddButton(state, this.actionButton, 1);
        setText(R.id.tv_pay_type, StringDecoder.decode("") + detail.getPayType() + StringDecoder.decode("") + detail.getPayName());
        // The L suffix keeps the product long: 1,600,000,000 times 1000 gives 1,600,000,000,000,
        // which would overflow an int.
        setText(R.id.tv_pay_time, StringDecoder.decode("") + DateFormatter.format(detail.getBeginTime() * 1000L));
        setText(R.id.tv_expriy_time, StringDecoder.decode("") + DateFormatter.format(detail.getExpireTime() * 1000L));
    }

    @Override
    protected ScriptProtos.ScriptInfo resolveInfo(ListItem item) {
        return extractInfo((RecordItem) item);
    }
}
