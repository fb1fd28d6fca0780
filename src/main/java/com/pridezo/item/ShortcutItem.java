/*
 * A non-selectable shortcut row, type 105, shown by MainAdapter with ShortcutViewHolder. It
 * carries a title, an icon resource, a text color and a click listener. Each setter returns this,
 * so an item can be built in a single chained expression.
 */
package com.pridezo.item;

import android.view.View;

import com.pridezo.items.ListItem;

public class ShortcutItem extends ListItem {

    /**
     * Fields that are never set keep the Java defaults: 0 for textColor and iconRes, and null for
     * title and clickListener.
     */
    public int textColor;
    public int iconRes;
    public String title;
    public View.OnClickListener clickListener;

    public ShortcutItem setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public ShortcutItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShortcutItem setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public ShortcutItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getItemType() {
        return 105;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
