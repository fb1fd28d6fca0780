/*
 * Gives RecyclerView items of view type 101 horizontal insets that alternate between a wide left
 * and a wide right margin, so neighbouring items form a two-column pair, while other view types
 * get no offsets. Parity is counted from a configurable first adapter position.
 */
package com.pridezo.widget2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridezo.device.ScreenUtils;

/**
 * A Spacing decoration for RecyclerViews stacking items of view type 101 in two columns.
 */
public class AlternatingSpacingDecoration extends RecyclerView.ItemDecoration {

    private int firstPosition = 6;
    private Context context;

    public AlternatingSpacingDecoration(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AlternatingSpacingDecoration setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (parent.getAdapter().getItemViewType(pos) != 101) {
            return;
        }

        // Parity is taken relative to firstPosition: with the default 6, position 6 gives 0 (15dp
        // left, 5dp right) and position 7 gives 1 (5dp left, 15dp right). Java's remainder keeps
        // the sign, so position 5 gives -1 and takes the else branch.
        pos -= firstPosition;

        if (pos % 2 == 0) {
            outRect.left = ScreenUtils.dpToPx(context, 15);
            outRect.right = ScreenUtils.dpToPx(context, 5);
        } else {

            outRect.left = ScreenUtils.dpToPx(context, 5);
            outRect.right = ScreenUtils.dpToPx(context, 15);
        }
    }
}
