/*
 * STAND-IN for the outside script engine's core class (com.xxtengine.core.TEngine). The app only
 * looks it up by name (ScriptEngineRunnerProxy.checkInject) to learn whether the engine is loaded;
 * this stand-in is on the class path, so it is. It holds the stand-in engine's shared state.
 */
package com.xxtengine.core;

public class TEngine {
    /** "Stand-in" version reported to the app (About page). */
    public static final String VERSION = "standin-1.0";
    /** Whether the engine's own views (its script UI) are shown. */
    public static boolean viewsShown = true;
}
