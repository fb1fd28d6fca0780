/*
 * Counts occurrences per color key in a HashMap. An absent key reads as 0, and the first increment
 * stores 1.
 */
package com.pridezo.palette;

import java.util.HashMap;
import java.util.Iterator;

public class ColorHistogram extends HashMap {
	public int countOf(Object color) {
		return get(color) == null ? 0 : (int) get(color);
	}

	public Iterator colorIterator() {
		return keySet().iterator();
	}

	public void increment(Object color) {
		if (get(color) == null) {
			put(color, 1);
		} else {
			put(color, (int) get(color) + 1);
		}
	}
}
