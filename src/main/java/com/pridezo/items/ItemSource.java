/*
 * Contract for an item collection: its emptiness, its item list and its size.
 */
package com.pridezo.items;

import java.util.List;

public interface ItemSource
{
    boolean isEmpty();

    List getItems();

    int size();
}
