/*
 * Row holder for the user's uploaded scripts, used for adapter view type 1. It follows the base
 * bind path, but suppresses the lock badge and labels the button with the undo string. Its
 * bindInfo shows approval status, replaces the author text with the update time (seconds
 * multiplied by 1000 into milliseconds) and restyles the button. resolveInfo caches the ScriptInfo
 * in this class's own field, which bindInfo reads later in the same base bind.
 */
package com.pridezo.module.script.model;

import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.DateFormatter;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.items.ListItem;
import com.pridezo.proto.ScriptProtos.ScriptInfo;

public class MyUploadScriptViewHolder extends BaseScriptViewHolder {

    @BindView(R.id.button)
    TextView mButton;

    private ScriptInfo scriptInfo;

    public MyUploadScriptViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        ((TextView)itemView.findViewById(R.id.button)).setText(R.string.undo);
        addClickView(R.id.button);
        addClickView(R.id.view);
    }

    @Override
    protected boolean showBadge() {
        return false;
    }

    protected ScriptInfo getScriptInfo(ScriptItem item) {
        // bindInfo reads this cached field for the update time, so it depends on resolveInfo
        // having run first, which the base bind's order ensures.
        this.scriptInfo = item.getInfo().getState();
        return scriptInfo;
    }

    @Override
    protected void bindInfo(ListItem item) {
        bindInfo((ScriptItem) item);
    }

    protected void bindInfo(ScriptItem item) {
        //bind审核状态
        int approvalStatus = item.getInfo().getState().getApprovalStatus();
        String status = "";
        // Status 0 uses the approval string resource and 1 a decoded string; any other value
        // leaves the status empty.
        if (approvalStatus == 0) {
            status = context.getString(R.string.approval_gain);
        } else if (approvalStatus == 1) {
            status = StringDecoder.decode("");
        }

        setText(R.id.tv_approval_status, StringDecoder.decode("") + status);

        //bind脚本描述
        String scriptDes = item.getInfo().getState().getDescription();
        // An empty description keeps the text the base bind already wrote.
        if (!TextUtils.isEmpty(scriptDes)) {
            setText(R.id.text_script_description, scriptDes);
        }


        //bind更新时间
        setText(R.id.text_author, StringDecoder.decode("") + DateFormatter.format(scriptInfo.getUpdateTime() * 1000L));


        // The pressed entry precedes the catch-all empty state set, for the same first-match
        // reason as in the other script holder.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(
                new int[]{android.R.attr.state_pressed},
                new ShapeDrawableBuilder(context)
                        .setRounded(true)
                        .setStroke(true)
                        .setBackgroundColor(StringDecoder.decode(""))
                        .setStrokeColor(StringDecoder.decode(""))
        );
        drawable.addState(
                new int[]{},
                new ShapeDrawableBuilder(context)
                        .setRounded(true)
                        .setStroke(true)
                        .setBackgroundColor(StringDecoder.decode(""))
                        .setStrokeColor(StringDecoder.decode(""))
        );
        mButton.setBackground(drawable);
    }

    @Override
    protected ScriptInfo resolveInfo(ListItem item) {
        return getScriptInfo((ScriptItem) item);
    }
}
