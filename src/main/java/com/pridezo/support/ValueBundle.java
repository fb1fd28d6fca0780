/*
 * Holds one array reference, null until set; the getter and setter pass it through without
 * copying.
 */
package com.pridezo.support;

/** The values handed to an adjuster, read and replaced as a whole. */
public class ValueBundle {
    private Object[] values;

    public Object[] getValues() {
        return values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }
}
