/*
 * Mutable event holding a script id and an action code, filled through chained setters that return
 * this.
 */
package com.pridezo.script2;

public class ScriptEvent {

    private int action;

    private int scriptId;

    public ScriptEvent setAction(int action) {
        this.action = action;
        return this;
    }

    public ScriptEvent setScriptId(int scriptId) {
        this.scriptId = scriptId;
        return this;
    }
}
