/*
 * Solver variable holding its kind, a value, table and row indices, a reference count, a mark and
 * the rows it appears in. Rows sit in a growable array whose live length is rowCount. addRow
 * ignores duplicates, removeRow shifts later entries down, and clearRows calls substitute on each
 * recorded row's rowVariables with the given row before forgetting them all. reset puts the fields
 * back to their unused defaults.
 */
package com.pridezo.simplex;

import java.util.Arrays;

public class Variable {

    public enum Type {
        UNRESTRICTED, CONSTANT, SLACK, ERROR, UNKNOWN
    }

    private static int initialSeedA = 1;
    private static int creationCount = 1;
    private static int initialSeedC = 1;
    private static int initialSeedD = 1;
    private static int initialSeedE = 1;

    static void bumpCreationCount() {
        ++creationCount;
    }

    private String name;
    Type type;
    public float value;
    public int tableIndex = -1;
    int index = -1;
    public int refCount = 0;
    float[] strengths = new float[7];
    SolverRow[] rows = new SolverRow[8];
    int rowCount = 0;

    public int mark = 0;

    public Variable(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public final void addRow(SolverRow row) {
        for (int i = 0; i < rowCount; i++)
            if (rows[i] == row)
                return;
        if (rowCount >= rows.length)
            rows = Arrays.copyOf(rows, rows.length * 2);
        rows[rowCount] = row;
        rowCount++;
    }

    public void setType(Type type, String name) {
        this.type = type;
    }


    public void reset() {
        this.name = null;
        this.type = Type.UNKNOWN;
        refCount = 0;
        tableIndex = -1;
        index = -1;
        value = 0;
        rowCount = 0;
        mark = 0;
    }



    public final void removeRow(SolverRow row) {
        int rowCount = this.rowCount;
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == row) {
                // Shifts every entry after i one slot left. With rowCount 4 and a match at i 1, j
                // runs 0 and 1, copying slots 2 and 3 into 1 and 2.
                for (int j = 0; j < rowCount - i - 1; j++) {
                    rows[i + j] = rows[i + j + 1];
                }
                --this.rowCount;
                break;
            }
        }
    }

    public final void clearRows(SolverRow row) {
        int rowCount = this.rowCount;
        for (int i = 0; i < rowCount; i++) {
            rows[i].rowVariables.substitute(rows[i], row, false);
        }
        this.rowCount = 0;

    }

    @Override
    public String toString() {
        return "" + name;
    }
}
