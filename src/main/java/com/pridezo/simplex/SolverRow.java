/*
 * A plain data holder for one row; its ArrayRow is built once with a back reference to this row
 * and the shared pool, and the field is final.
 */
package com.pridezo.simplex;

/**
 * One row of the linear system: {@code variable = constantValue + sum(coefficient * v)} over the
 * variables held in {@code rowVariables}. A simple row defines its variable by the constant alone.
 */
public class SolverRow {
    Variable variable = null;
    float constantValue = 0;
    boolean isSimple = false;
    final ArrayRow rowVariables;

    SolverRow(VariablePool pool) {
        rowVariables = new ArrayRow(this, pool);
    }
}
