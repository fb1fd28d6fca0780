/*
 * Binding class that ButterKnife.bind uses for AddedLastlyScriptViewHolder: the constructor
 * requires a TextView with the button id in the source view and stores it in the holder, and
 * unbind releases that reference.
 */
package com.pridezo.module.script.model;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;

public class AddedLastlyScriptViewHolder_ViewBinding implements Unbinder {
    private AddedLastlyScriptViewHolder target;

    public AddedLastlyScriptViewHolder_ViewBinding(AddedLastlyScriptViewHolder target, View source) {
        this.target = target;

        target.mButton = Utils.findRequiredViewAsType(source, R.id.button, StringDecoder.decode(""), TextView.class);
    }

    @Override
    public void unbind() {
        AddedLastlyScriptViewHolder target = this.target;
        // A second unbind finds the target already cleared and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.mButton = null;
    }
}
