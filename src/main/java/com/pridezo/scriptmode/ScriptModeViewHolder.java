/*
 * Binds one script-mode row by picking the name string for the item's runtime mode and showing the
 * check mark when that mode equals ScriptRuntime's current one.
 */
package com.pridezo.scriptmode;

import android.view.View;

import com.pridezo.R;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.floatclient.ScriptRuntime;
import com.pridezo.items.ListItem;
import com.pridezo.modeitem.ModeSelectItem;

/** A script-mode row: the mode's name, and a mark when it is the mode scripts run in now. */
public class ScriptModeViewHolder extends BaseViewHolder {
    public ScriptModeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ListItem item) {
        super.bind(item);
        // The item must be a ModeSelectItem; any other ListItem fails here with a
        // ClassCastException.
        ScriptRuntime.RuntimeMode mode = ((ModeSelectItem) item).getMode();
        // Any mode other than IN_GAME or HYBRID, null included, is shown with the shell-server
        // name.
        int name = mode == ScriptRuntime.RuntimeMode.IN_GAME ? R.string.script_mode_in_game
                : mode == ScriptRuntime.RuntimeMode.HYBRID ? R.string.script_mode_hybrid : R.string.script_mode_shell_server;
        setText(R.id.text_script_mode_name, getString(name));
        // The current mode is read at bind time, so the mark moves only when rows are bound again.
        setViewVisible(R.id.image_script_mode_checked, mode == ScriptRuntime.getRuntimeMode());
    }
}
