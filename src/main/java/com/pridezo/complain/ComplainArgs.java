/*
 * Argument object for opening a script page. It carries either only a script id, or a LimitState
 * whose id it copies.
 */
package com.pridezo.complain;

import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.script3.LimitState;

/**
 * What a script page of the float menu is opened for: the script's id (detail page, tag 2003) or
 * the script itself (complain page, tag 2008).
 */
public class ComplainArgs extends FloatViewConfigs.BaseConfig {
    private int id;
    private LimitState state;

    public ComplainArgs setScriptId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public ComplainArgs setState(LimitState state) {
        this.state = state;
        // Keeps id in step with the state, so getId works for either page; a null state throws
        // NullPointerException here.
        this.id = state.getScriptId();
        return this;
    }

    public LimitState getState() {
        return state;
    }
}
