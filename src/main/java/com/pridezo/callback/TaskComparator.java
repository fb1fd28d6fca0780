/*
 * Marker interface that extends the raw Comparator type and adds no methods of its own.
 */
package com.pridezo.callback;

import java.util.Comparator;

public interface TaskComparator extends Comparator {
}
