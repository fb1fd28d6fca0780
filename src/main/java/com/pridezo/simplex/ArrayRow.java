/*
 * Holds one sparse row of a linear system as a singly linked list stored in three parallel arrays,
 * kept in ascending tableIndex order. It performs the solver's row arithmetic: setting or
 * accumulating coefficients, scaling, negating, substituting other rows, and choosing pivot or
 * error variables. Insertions and removals also update each Variable's mark count and its row
 * links through addRow and removeRow with the owning SolverRow. Slots are handed out sequentially,
 * then freed slots are reused, and only then do the arrays double.
 */
package com.pridezo.simplex;

import java.util.Arrays;

public class ArrayRow {
    /**
     * Count of live entries; every walk stops at -1 or after size nodes, whichever comes first.
     */
    int size = 0;
    /**
     * Current length of the three parallel arrays; it doubles when no free slot is left.
     */
    private int capacity = 8;
    /**
     * Set back to null when removeVariable drops that variable.
     */
    private Variable pivotVariable = null;
    /**
     * Parallel arrays indexed by slot. variableIds holds a Variable.tableIndex, or -1 for a slot
     * freed by removeVariable. nextIndices holds the next slot in list order, or -1 at the end.
     * coefficients holds the value.
     */
    private int[] variableIds = new int[capacity];
    private int[] nextIndices = new int[capacity];
    private float[] coefficients = new float[capacity];
    /**
     * First slot in list order, or -1 when the row is empty; add and addVariable keep the list
     * sorted by ascending tableIndex.
     */
    private int head = -1;
    /**
     * Highest slot handed out by sequential allocation; once tailFull is set, it instead points at
     * a slot that may be reused.
     */
    private int tail = -1;
    private boolean tailFull = false;
    /**
     * Owning row, passed to Variable.addRow and removeRow; variables maps stored tableIndex values
     * back to Variable objects.
     */
    private final SolverRow row;
    private final VariablePool variables;

    ArrayRow(SolverRow solver, VariablePool cache) {
        this.row = solver;
        this.variables = cache;
    }

    /**
     * True when the variable is counted in at most one row (mark 0 or 1); strength is not
     * consulted.
     */
    private boolean isReusable(Variable variable, Solver strength) {
        return variable.mark <= 1;
    }

    /**
     * Unlinks the variable's node and returns its old coefficient, or 0 when the row is empty or
     * lacks it. The slot is marked -1, and once the arrays have been filled sequentially, tail
     * moves to it so the next insertion reuses it. liveVariable decides whether the Variable is
     * also told to drop this row; its mark drops either way.
     */
    public final float removeVariable(Variable variable, boolean liveVariable) {
        float coefficient;
        int idx;
        int prevIdx;
        int nodeSeq;
        if (pivotVariable == variable) {
            pivotVariable = null;
        }
        if (head != -1) {
            coefficient = 0;
            idx = head;
            nodeSeq = 0;
            prevIdx = -1;
        } else {
            return 0.0f;
        }
        while (idx != -1 && nodeSeq < size) {
            if (variableIds[idx] == variable.tableIndex) {
                if (idx == head) {
                    head = nextIndices[idx];
                } else {
                    nextIndices[prevIdx] = nextIndices[idx];
                }
                if (liveVariable) {
                    variable.removeRow(row);
                }
                variable.mark -= 1;
                size--;
                variableIds[idx] = -1;
                if (tailFull) {
                    tail = idx;
                }
                return coefficients[idx];
            } else {
                prevIdx = idx;
                idx = nextIndices[idx];
                nodeSeq++;
            }
        }
        return coefficient;
    }

    /**
     * Returns the variable at list position index (0-based, ascending tableIndex order), or null
     * when index is negative or not below size.
     */
    final Variable variableAt(int index) {
        int i = 0;
        int node = head;
        Variable v = null;
        while (node != -1 && i < size) {
            if (i == index) {
                v = variables.indexedVariables[variableIds[node]];
                break;
            } else {
                node = nextIndices[node];
            }
            i++;
        }
        return v;
    }

    /**
     * 挑选下一个代入的变量
     * 同时还会把系统中绝对值小于1E-3 的系数置为0，并忽略掉这些值
     */
    Variable pickPivot(Solver strength) {
        // Two candidates are tracked: an unrestricted one, preferred whenever any exists, and a
        // restricted one taken only from negative coefficients. In each group a smaller
        // coefficient replaces the pick. An equal or larger one replaces it only when the current
        // pick is not reusable and the new one is. Example: unrestricted coefficients 2 then -3
        // pick the -3 variable.
        Variable restrictPickedOne = null;
        float restrictCurPivotValue = 0.0f;
        boolean restrictedCheckOk = false;
        Variable unrestrictPickedOne = null;
        float unrestrictCurPivotValue = 0.0f;
        boolean unrestrictedCheckOk = false;
        int i = 0;
        int node = head;
        while (node != -1 && i < size) {
            float coefficient = coefficients[node];
            Variable v = variables.indexedVariables[variableIds[node]];
            // 增加容错度，当系数小到0.001的时候直接当作0去忽略掉，不进行后续处理了
            if (coefficient < 0) {
                if (coefficient > -0.001f) {
                    coefficients[node] = 0.0f;
                    v.removeRow(row);
                    coefficient = 0.0f;
                }
            } else if (coefficient < 0.001f) {
                coefficients[node] = 0.0f;
                v.removeRow(row);
                coefficient = 0.0f;
            }
            if (coefficient != 0.0f) {
                if (v.type == Variable.Type.UNRESTRICTED) {
                    if (unrestrictPickedOne == null) {
                        unrestrictedCheckOk = isReusable(v, strength);
                        unrestrictPickedOne = v;
                        unrestrictCurPivotValue = coefficient;
                    }
                    else if (unrestrictCurPivotValue > coefficient) {
                        unrestrictedCheckOk = isReusable(v, strength);
                        unrestrictPickedOne = v;
                        unrestrictCurPivotValue = coefficient;
                    }
                    else if (!unrestrictedCheckOk && isReusable(v, strength)) {
                        unrestrictedCheckOk = true;
                        unrestrictPickedOne = v;
                        unrestrictCurPivotValue = coefficient;
                    }
                }
                else if (unrestrictPickedOne == null && coefficient < 0.0f) {
                    if (restrictPickedOne == null) {
                        restrictedCheckOk = isReusable(v, strength);
                        restrictPickedOne = v;
                        restrictCurPivotValue = coefficient;
                    }
                    else if (restrictCurPivotValue > coefficient) {
                        restrictedCheckOk = isReusable(v, strength);
                        restrictPickedOne = v;
                        restrictCurPivotValue = coefficient;
                    }
                    else if (!restrictedCheckOk && isReusable(v, strength)) {
                        restrictedCheckOk = true;
                        restrictPickedOne = v;
                        restrictCurPivotValue = coefficient;
                    }
                }
            }
            node = nextIndices[node];
            i++;
        }
        // null when no unrestricted variable kept a nonzero coefficient and no other variable had
        // a negative one.
        if (unrestrictPickedOne == null) {
            return restrictPickedOne;
        }
        else {
            return unrestrictPickedOne;
        }
    }

    /**
     * Returns the SLACK or ERROR variable with the most negative coefficient, skipping noChoice
     * and any variable flagged in excludeVars (indexed by tableIndex; null excludes none). The
     * strict comparison keeps the earlier of equal values, and the result is null when no
     * candidate is negative.
     */
    Variable pickErrorVariable(boolean[] excludeVars, Variable noChoice) {
        float currentLowest = 0;
        int i = 0;
        int node = head;
        Variable r = null;
        while (node != -1 && i < size) {
            Variable to_check;
            float coefficient;
            if (coefficients[node] < 0) {
                to_check = variables.indexedVariables[variableIds[node]];
                if ((excludeVars == null || !excludeVars[to_check.tableIndex]) && to_check != noChoice
                        && (to_check.type == Variable.Type.SLACK || to_check.type == Variable.Type.ERROR)
                        && (coefficient = coefficients[node]) < currentLowest) {
                    r = to_check;
                    currentLowest = coefficient;
                }
            }
            node = nextIndices[node];
            i++;
        }
        return r;
    }

    /**
     * Unlinks every variable from this row and resets the list to empty. The arrays keep their
     * capacity and old contents, and the next add writes from slot 0.
     */
    public final void clear() {
        int i = 0;
        int node = head;
        while (node != -1 && i < size) {
            Variable v = variables.indexedVariables[variableIds[node]];
            if (v != null) {
                v.removeRow(row);
            }
            node = nextIndices[node];
            i++;
        }
        head = -1;
        tail = -1;
        tailFull = false;
        size = 0;
    }

    /**
     * amount must be nonzero, because float division by 0 gives Infinity or NaN, not an exception.
     */
    void divideAll(float amount) {
        int node;
        int i;
        for (i = 0, node = head; node != -1 && i < size; node = nextIndices[node], i++) {
            coefficients[node] = coefficients[node] / amount;
        }
    }

    /**
     * If this row holds other.variable with coefficient a, replaces it by a times other's
     * expression. Each term c of other.rowVariables is added as a*c, and a*other.constantValue is
     * added to stored.constantValue. Example: a = 2, with other holding z at 4 and constant 3,
     * adds 8 to z and 6 to the constant.
     */
    final void substitute(SolverRow stored, SolverRow other, boolean withSlackVariable) {
        int node = head;
        int i = 0;
        while (node != -1 && i < size) {
            if (variableIds[node] == other.variable.tableIndex) {
                float amount = coefficients[node];
                // removeVariable frees this node, and addVariable may reuse that slot or relink
                // others, so node is stale from here on.
                removeVariable(other.variable, withSlackVariable);
                ArrayRow rows = (ArrayRow) other.rowVariables;
                int innerNode;
                int j;
                for (j = 0, innerNode = rows.head; innerNode != -1 && j < rows.size; innerNode = rows.nextIndices[innerNode], j++) {
                    addVariable(variables.indexedVariables[rows.variableIds[innerNode]], rows.coefficients[innerNode] * amount, withSlackVariable);
                }
                stored.constantValue += other.constantValue * amount;
                if (withSlackVariable) {
                    other.variable.removeRow(stored);
                }
                // 链表已改变，从头重新扫描
                node = head;
                i = 0;
                continue;
            }
            node = nextIndices[node];
            i++;
        }
    }

    /**
     * Repeats the substitution for each variable with index != -1, taking its defining row from
     * rows[v.index]; the loop ends only once no such variable is left in this row.
     */
    void substituteAll(SolverRow target, SolverRow[] rows) {
        int node = head;
        int i = 0;
        while (node != -1 && i < size) {
            Variable v = variables.indexedVariables[variableIds[node]];
            if (v.index != -1) {
                float val = coefficients[node];
                removeVariable(v, true);
                SolverRow r = rows[v.index];
                // A simple row contributes only its constant, no terms.
                if (!r.isSimple) {
                    ArrayRow ro = (ArrayRow) r.rowVariables;
                    int innerNode;
                    int j;
                    for (j = 0, innerNode = ro.head; innerNode != -1 && j < ro.size; innerNode = ro.nextIndices[innerNode], j++) {
                        addVariable(variables.indexedVariables[ro.variableIds[innerNode]], ro.coefficients[innerNode] * val, true);
                    }
                }
                target.constantValue += r.constantValue * val;
                // Always unlinks, unlike substitute, where this depends on withSlackVariable.
                r.variable.removeRow(target);
                // 链表已改变，从头重新扫描
                node = head;
                i = 0;
                continue;
            }
            node = nextIndices[node];
            i++;
        }
    }

    /**
     * Sets, rather than adds to, v's coefficient; a value of 0 removes the entry through
     * removeVariable.
     */
    public final void add(Variable v, float value) {
        if (value == 0.0f) {
            removeVariable(v, true);
        } else {
            if (head != -1) {
                int i = 0;
                int node = head;
                // Slot choice: normally the one after tail. After sequential filling, it is the
                // tail slot if removeVariable freed it, otherwise past the end, which forces the
                // scan for a -1 slot or the growth below.
                int idx = tail + 1;
                int last_node = -1;
                if (tailFull) {
                    if (variableIds[tail] == -1) {
                        idx = tail;
                    } else {
                        idx = variableIds.length;
                    }
                }
                while (node != -1 && i < size) {
                    if (variableIds[node] == v.tableIndex) {
                        coefficients[node] = value;
                        return;
                    }
                    // The list is ascending, so the last node with a smaller tableIndex is the new
                    // node's predecessor. Example: ids 2, 5, 9 with new id 7 leave last_node at
                    // the 5 node and link 5, 7, 9. With no smaller id, the node becomes head.
                    if (variableIds[node] < v.tableIndex) {
                        last_node = node;
                    }
                    node = nextIndices[node];
                    i++;
                }
                int sz = variableIds.length;
                if (idx >= sz && size < sz) {
                    for (i = 0; i < sz; i++) {
                        if (variableIds[i] == -1) {
                            idx = i;
                            break;
                        }
                    }
                }
                // No free slot: doubling keeps the old slots and puts the new node at the old
                // length. Example: capacity 8 with 8 entries gives capacity 16, idx 8, and tail 8
                // after the increment below.
                if (idx >= sz) {
                    idx = variableIds.length;
                    capacity = capacity * 2;
                    tailFull = false;
                    tail = idx - 1;
                    coefficients = Arrays.copyOf(coefficients, capacity);
                    variableIds = Arrays.copyOf(variableIds, capacity);
                    nextIndices = Arrays.copyOf(nextIndices, capacity);
                }
                variableIds[idx] = v.tableIndex;
                coefficients[idx] = value;
                if (last_node != -1) {
                    nextIndices[idx] = nextIndices[last_node];
                    nextIndices[last_node] = idx;
                } else {
                    nextIndices[idx] = head;
                    head = idx;
                }
                v.mark += 1;
                v.addRow(row);
                size++;
                if (!tailFull) {
                    tail++;
                }
                // tailFull also turns on when every slot is live, so the next insertion goes past
                // the end and grows.
                if (size >= variableIds.length) {
                    tailFull = true;
                }
                if (tail >= variableIds.length) {
                    tailFull = true;
                    tail = variableIds.length - 1;
                }
                return;
            } else {
                // Empty row: slot 0 is written, whatever it held before.
                head = 0;
                coefficients[head] = value;
                variableIds[head] = v.tableIndex;
                nextIndices[head] = -1;
                v.mark += 1;
                v.addRow(row);
                size++;
                if (!tailFull) {
                    tail++;
                    if (tail >= variableIds.length) {
                        tailFull = true;
                        tail = variableIds.length - 1;
                    }
                }
            }
        }
    }

    /**
     * Adds value to v's coefficient instead of setting it, and 0 is a no-op. substitute and
     * substituteAll use it to merge scaled terms; liveValue decides only whether a cancelled entry
     * also unlinks v from this row.
     */
    final void addVariable(Variable v, float value, boolean liveValue) {
        if (value != 0.0f) {
            if (head != -1) {
                int i = 0;
                int node = head;
                int idx = tail + 1;
                int last_node = -1;
                if (tailFull) {
                    if (variableIds[tail] == -1) {
                        idx = tail;
                    } else {
                        idx = variableIds.length;
                    }
                }
                while (node != -1 && i < size) {
                    if (variableIds[node] == v.tableIndex) {
                        coefficients[node] += value;
                        // Exact float cancellation, for example 1.5 plus -1.5, unlinks the node
                        // and decrements mark and size.
                        if (coefficients[node] == 0) {
                            if (node == head) {
                                head = nextIndices[node];
                            } else {
                                // last_node is the predecessor here, since every node before this
                                // one has a smaller id.
                                nextIndices[last_node] = nextIndices[node];
                            }
                            if (liveValue) {
                                v.removeRow(row);
                            }
                            if (tailFull) {
                                tail = node;
                            }
                            v.mark -= 1;
                            size--;
                        }
                        return;
                    }
                    if (variableIds[node] < v.tableIndex) {
                        last_node = node;
                    }
                    node = nextIndices[node];
                    i++;
                }
                int sz = variableIds.length;
                if (idx >= sz && size < sz) {
                    for (i = 0; i < sz; i++) {
                        if (variableIds[i] == -1) {
                            idx = i;
                            break;
                        }
                    }
                }
                if (idx >= sz) {
                    idx = variableIds.length;
                    capacity = capacity * 2;
                    tailFull = false;
                    tail = idx - 1;
                    coefficients = Arrays.copyOf(coefficients, capacity);
                    variableIds = Arrays.copyOf(variableIds, capacity);
                    nextIndices = Arrays.copyOf(nextIndices, capacity);
                }
                variableIds[idx] = v.tableIndex;
                coefficients[idx] = value;
                if (last_node != -1) {
                    nextIndices[idx] = nextIndices[last_node];
                    nextIndices[last_node] = idx;
                } else {
                    nextIndices[idx] = head;
                    head = idx;
                }
                v.mark += 1;
                v.addRow(row);
                size++;
                if (!tailFull) {
                    tail++;
                }
                if (tail >= variableIds.length) {
                    tailFull = true;
                    tail = variableIds.length - 1;
                }
            } else {
                head = 0;
                coefficients[head] = value;
                variableIds[head] = v.tableIndex;
                nextIndices[head] = -1;
                v.mark += 1;
                v.addRow(row);
                size++;
                if (!tailFull) {
                    tail++;
                    if (tail >= variableIds.length) {
                        tailFull = true;
                        tail = variableIds.length - 1;
                    }
                }
            }
        }
    }

    final boolean contains(Variable variable) {
        boolean found = false;
        for (int i = 0, node = head; node != -1 && i < size; i++, node = nextIndices[node]) {
            if (variableIds[node] == variable.tableIndex) {
                return true;
            }
        }
        return found;
    }

    /**
     * Position-based like variableAt; 0 when idx is out of range.
     */
    final float coefficientAt(int idx) {
        int i;
        int node;
        for (i = 0, node = head; node != -1 && i < size; i++, node = nextIndices[node]) {
            if (i == idx) {
                return coefficients[node];
            }
        }
        return 0.0f;
    }

    /**
     * 0 when the variable is absent, the same as an explicit zero coefficient.
     */
    public final float getCoefficient(Variable key) {
        int i;
        int node;
        for (i = 0, node = head; node != -1 && i < size; i++, node = nextIndices[node]) {
            if (variableIds[node] == key.tableIndex) {
                return coefficients[node];
            }
        }
        return 0.0f;
    }

    void negate() {
        int i;
        int node;
        for (i = 0, node = head; node != -1 && i < size; i++, node = nextIndices[node]) {
            coefficients[node] = coefficients[node] * -1;
        }
    }

    /**
     * Lists entries in list order as " -> coefficient : variable"; an empty row gives an empty
     * string.
     */
    @Override
    public String toString() {
        String result = "";
        int i;
        int node;
        for (i = 0, node = head; node != -1 && i < size; i++, node = nextIndices[node]) {
            result += " -> ";
            result += coefficients[node];
            result += " : ";
            result += variables.indexedVariables[variableIds[node]];
        }
        return result;
    }
}
