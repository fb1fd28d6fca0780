/*
 * Comparable key that orders first by name, then by group, then by tag, using String.compareTo at
 * each level.
 */
package com.pridezo.download2;

public class SortKey implements Comparable {
    public String name;
    public String group;
    public String tag;

    /**
     * Leaves all three fields null, so comparing a key built this way throws NullPointerException.
     */
    public SortKey() {
    }

    /**
     * Null arguments become empty strings, so keys built here compare without null checks, and an
     * empty field sorts before any non-empty one.
     */
    public SortKey(String name, String group, String tag) {
        if (group == null) {
            group = "";
        }

        if (tag == null) {
            tag = "";
        }

        if (name == null) {
            name = "";
        }

        this.name = name;
        this.group = group;
        this.tag = tag;
    }

    public int compareKeys(SortKey other) {
        // Example: ("a","x","") against ("a","y",""). The names tie at 0, the groups give 'x'
        // minus 'y', which is -1, so the first key sorts earlier.
        int result = this.name.compareTo(other.name);
        if (result == 0) {
            result = this.group.compareTo(other.group);
        }

        if (result == 0) {
            result = this.tag.compareTo(other.tag);
        }

        return result;
    }

    /**
     * With the raw Comparable, the argument is cast, so a non-SortKey argument throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        return this.compareKeys((SortKey) other);
    }
}
