/*
 * Base list entry with a position, three flags and a subclass-defined type. ItemList.recalculate
 * writes the position. Visible and selectable start true and have no setters here, and the setters
 * that exist return this for chaining.
 */
package com.pridezo.items;

public abstract class ListItem
{
    private int position;

    private boolean visible = true;

    private boolean selectable = true;

    private boolean selected = false;

    public ListItem setPosition(int value)
    {
        position = value;
        return this;
    }

    public ListItem setSelected(boolean selected_value)
    {
        selected = selected_value;
        return this;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public abstract int getItemType();
}
