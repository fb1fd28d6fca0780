/*
 * Mutable wrapper for a single int index, set through the chainable setIndex.
 */
package com.pridezo.download2;

public class IndexHolder {
    /**
     * Stays -1 until setIndex is called, so callers can tell an unset index from index 0.
     */
    private int index = -1;

    public IndexHolder() {
    }

    public int getIndex() {
        return this.index;
    }

    public IndexHolder setIndex(int index) {
        this.index = index;
        return this;
    }
}
