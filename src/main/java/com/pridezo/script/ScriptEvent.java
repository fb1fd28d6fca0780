/*
 * Carries an event's type, action code and script id; the setters return this, so a delete event
 * can be built in one chain.
 */
package com.pridezo.script;

/**
 * A script event on the bus: posted by the script client of this process when the engine reports
 * that a script has started or has ended (getType), and by the script buttons when the user has
 * deleted a script (action 5, with the script's id).
 */
public class ScriptEvent {
    public enum Type {
        SCRIPT_RUN_SUCCESS,
        SCRIPT_RUN_END
    }

    private Type type;

    private int action;

    private int scriptId;

    /**
     * Leaves type null; the delete event sets action and scriptId instead.
     */
    public ScriptEvent() {
    }

    public ScriptEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public ScriptEvent setAction(int action) {
        this.action = action;
        return this;
    }

    public ScriptEvent setScriptId(int scriptId) {
        this.scriptId = scriptId;
        return this;
    }
}
