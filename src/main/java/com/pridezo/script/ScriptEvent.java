package com.pridezo.script;

/**
 * Posted on the event bus by the script client of this process when the engine reports that a
 * script has started or has ended.
 */
public class ScriptEvent {
    public enum Type {
        SCRIPT_RUN_SUCCESS,
        SCRIPT_RUN_END
    }

    private final Type type;

    public ScriptEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
