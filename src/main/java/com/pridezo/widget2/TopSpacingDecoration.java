/*
 * Adds a 5dp top offset to the item at adapter position 0 when its view type is 102, 0 or 1. Other
 * items of those types get an explicit top of 0, and other view types are left untouched.
 */
package com.pridezo.widget2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridezo.device.ScreenUtils;

/**
 * Adds top spacing to the first item for view types 102, 0 and 1.
 */
public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public TopSpacingDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int viewType = parent.getAdapter().getItemViewType(pos);
        if (viewType != 102 && viewType != 0 && viewType != 1) {
            return;
        }
        // Only position 0 gets the gap: a type 1 item at position 3 gets a top offset of 0.
        if (pos == 0)
        outRect.top = ScreenUtils.dpToPx(context,5);
        else
            outRect.top = ScreenUtils.dpToPx(context,0);
    }

}
