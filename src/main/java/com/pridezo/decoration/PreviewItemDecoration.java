/*
 * Sets per-item spacing in a RecyclerView by view type. Type-101 items get unequal side margins
 * chosen by position parity. The first items of types 101, 102, 0 and 1 get a top margin. Other
 * types keep whatever outRect already holds.
 */
package com.pridezo.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridezo.device.ScreenUtils;

public class PreviewItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    /**
     * Subtracted from the position before the parity test. It stays 0 here, so even positions get
     * the wider left margin.
     */
    private int offset = 0;
    public PreviewItemDecoration(Context context){
        this.context = context;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int postion = parent.getChildAdapterPosition(view);
        int viewType = parent.getAdapter().getItemViewType(postion);
        // two-column items: alternate the wider margin between left and right
        if(viewType == 101){
            // Example: position 2 gets 15dp left and 5dp right, and position 3 gets 5dp left and
            // 15dp right. Neighbours are therefore 10dp apart, with 15dp at both outer edges.
            if((postion-offset) % 2 == 0){
                outRect.left = ScreenUtils.dpToPx(context,15);
                outRect.right = ScreenUtils.dpToPx(context,5);
            }
            else {
                outRect.left = ScreenUtils.dpToPx(context,5);
                outRect.right = ScreenUtils.dpToPx(context,15);
            }


            // Only positions 0 and 1 get 10dp of top space; every later type-101 item gets none.
            if(postion == 0 || postion == 1) {
                outRect.top = ScreenUtils.dpToPx(context,10);
            }
            else
            {
                outRect.top = ScreenUtils.dpToPx(context,0);
            }
        }

        if(viewType == 102 ||
           viewType == 0 ||
           viewType == 1
                ){
            // Only adapter position 0 gets 5dp above it. Side margins for these types are not set.
            if(postion == 0) {
                outRect.top = ScreenUtils.dpToPx(context, 5);
            }
            else
            {
                outRect.top = ScreenUtils.dpToPx(context,0);
            }
        }
    }
}
