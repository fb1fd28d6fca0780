/*
 * Keeps an ordered list of ListItem objects and, after every change made through its mutators,
 * renumbers the items that are both selectable and visible. recalculate gives those items
 * consecutive positions from 0 and records the first and last such position. visibleCount counts
 * every selectable item, hidden or not.
 */
package com.pridezo.items;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ItemList
{
    private int visibleCount = 0;

    private int firstVisiblePos = 0;

    private int lastVisiblePos = 0;

    /**
     * getItems exposes this list directly, so edits made through it are not renumbered until the
     * next mutating call.
     */
    private List items = new ArrayList();

    public int indexOf(ListItem item)
    {
        return items.indexOf(item);
    }

    public ListItem getItem(int position)
    {
        return (ListItem)items.get(position);
    }

    protected void recalculate()
    {
        visibleCount = 0;
        // -1 marks that no position has been found yet; both values stay -1 when no item is both
        // selectable and visible.
        firstVisiblePos = -1;
        lastVisiblePos = -1;
        int realPos = 0;
        // For example, items A (visible), B (not selectable), C (hidden) and D (visible) give
        // visibleCount 3, A position 0, D position 1, first 0 and last 1.
        for (int i = 0; i < items.size(); i++)
        {
            ListItem item = (ListItem)items.get(i);
            if (item.isSelectable())
            {
                visibleCount++;
                if (item.isVisible())
                {
                    item.setPosition(realPos);
                    if (firstVisiblePos == -1)
                    {
                        firstVisiblePos = realPos;
                    }
                    lastVisiblePos = realPos;
                    realPos++;
                }
            }
        }
    }

    public void addItem(int position, ListItem item)
    {
        items.add(position, item);
        recalculate();
        return;
    }

    public void setItems(List value)
    {
        items.clear();
        items.addAll(value);
        recalculate();
        return;
    }

    public boolean addItems(Collection value)
    {
        boolean result = items.addAll(value);
        recalculate();
        return result;
    }

    public ListItem removeItem(int index)
    {
        ListItem result = (ListItem)items.remove(index);
        recalculate();
        return result;
    }

    public boolean isEmpty()
    {
        return items.size() == 0;
    }

    public int size()
    {
        return items.size();
    }

    public void clear()
    {
        items.clear();
        recalculate();
    }

    public List getItems()
    {
        return items;
    }

    public int getLastVisiblePos()
    {
        return lastVisiblePos;
    }

    public int getVisibleCount()
    {
        return visibleCount;
    }
}
