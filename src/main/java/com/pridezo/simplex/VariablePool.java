/*
 * An array of variables indexed by tableIndex, starting with 32 slots.
 */
package com.pridezo.simplex;

/** The variables of one linear system, found by their {@code tableIndex}. */
public class VariablePool {
    Variable[] indexedVariables = new Variable[32];
}
