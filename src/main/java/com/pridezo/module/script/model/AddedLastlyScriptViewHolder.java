/*
 * Binds a script row on the common script layout for adapter view type 0. The base class's final
 * bind fills the shared fields from the ScriptInfo that resolveInfo returns, then calls bindInfo,
 * which here only restyles the button. Both the button and the row view are registered as click
 * targets.
 */
package com.pridezo.module.script.model;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.items.ListItem;
import com.pridezo.proto.ScriptProtos;

public class AddedLastlyScriptViewHolder extends BaseScriptViewHolder {

    @BindView(R.id.button)
    TextView mButton;

    public AddedLastlyScriptViewHolder(View itemView) {
        super(itemView);
        // Injects mButton through the generated binding class; this has to run before any bind,
        // because bindInfo dereferences mButton.
        ButterKnife.bind(this, itemView);
        addClickView(R.id.button);
        addClickView(R.id.view);
    }

    protected ScriptProtos.ScriptInfo getScriptInfo(ScriptItem item) {
        return item.getInfo().getState();
    }

    @Override
    protected void bindInfo(ListItem item) {
        bindInfo((ScriptItem) item);
    }

    protected void bindInfo(ScriptItem item) {
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first matching entry and an empty array matches every state.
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
    protected ScriptProtos.ScriptInfo resolveInfo(ListItem item) {
        // The base bind calls this before bindInfo and throws if it returns null.
        return getScriptInfo((ScriptItem) item);
    }
}
