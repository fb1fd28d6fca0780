/*
 * A non-selectable section heading row, type 104, shown by MainAdapter with TitleViewHolder. It
 * has an optional subtitle, an optional "more" action with text, icon and click listener, a
 * divider and top padding. All of these are set through chainable setters that return this.
 */
package com.pridezo.item;

import android.view.View;

import com.pridezo.items.ListItem;
import com.pridezo.device.AppContext;
import com.pridezo.device.ScreenUtils;

public class TitleItem extends ListItem {

    public String title;
    public String subtitle;
    public boolean showMore;
    public String moreText;
    public View.OnClickListener moreClickListener;
    /**
     * By default the divider is shown, the more action is hidden and no more icon is set.
     */
    public boolean showDivider = true;
    /**
     * -1 is the value used when no icon is set, and setMoreIcon replaces it.
     */
    public int moreIcon = -1;
    /**
     * Defaults to 15 dp, converted to pixels with the application context each time an item is
     * created. setPaddingTop overwrites this same pixel value, so it takes pixels too.
     */
    public int paddingTop = ScreenUtils.dpToPx(AppContext.getContext(), 15.0F);

    public TitleItem setMoreClickListener(View.OnClickListener clickListener) {
        this.moreClickListener = clickListener;
        return this;
    }

    public TitleItem setTitle(String text) {
        this.title = text;
        return this;
    }

    public TitleItem setMoreIcon(int moreIcon) {
        this.moreIcon = moreIcon;
        return this;
    }

    public TitleItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public TitleItem setShowMore(boolean showMore) {
        this.showMore = showMore;
        return this;
    }

    public TitleItem setMoreText(String moreText) {
        this.moreText = moreText;
        return this;
    }

    public TitleItem setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public TitleItem setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getItemType() {
        return 104;
    }

    public int getMoreIcon() {
        return moreIcon;
    }


    public boolean isShowDivider() {
        return showDivider;
    }

    public View.OnClickListener getMoreClickListener() {
        return moreClickListener;
    }
}
