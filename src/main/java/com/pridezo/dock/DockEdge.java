package com.pridezo.dock;

/**
 * The screen edge a floating view is docked to.
 */
public enum DockEdge {
    NONE,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
