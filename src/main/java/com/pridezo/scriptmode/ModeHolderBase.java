/*
 * A list row holder that only passes its view to BaseViewHolder and binds nothing of its own.
 */
package com.pridezo.scriptmode;

import android.view.View;

import com.pridezo.adapter3.BaseViewHolder;

/** A row of the script-mode list that shows nothing of its item (the divider between modes). */
public class ModeHolderBase extends BaseViewHolder {
    public ModeHolderBase(View itemView) {
        super(itemView);
    }
}
