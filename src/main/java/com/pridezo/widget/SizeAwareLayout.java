/*
 * A RelativeLayout that reports each size change to an optional listener, split by whether the
 * height got smaller.
 */
package com.pridezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SizeAwareLayout extends RelativeLayout {
    /**
     * Set through setSizeChangeListener; while it is null, size changes are not reported.
     */
    SizeChangeListener listener;

    public SizeAwareLayout(Context context) {
        super(context);
    }

    public SizeAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public SizeAwareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh); // 此处的w,h即表示当前界面的宽高
        if (listener != null) {
            // Only height is compared. A smaller height calls onShrink, and every other change
            // calls onExpand, including an equal height, a width-only change and the first sizing
            // from 0.
            if (h < oldh) {
                listener.onShrink();
            } else {
                listener.onExpand();
            }
        }
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Its methods are called from onSizeChanged, during layout.
     */
    public interface SizeChangeListener {
        public void onShrink();

        public void onExpand();
    }
}
