/*
 * A RelativeLayout with the three standard view constructors and no added behavior, so it can be
 * built in code or inflated from XML.
 */
package com.pridezo.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root container of a page or row. ContentSwitcher swaps a page's content and its state view in
 * it; the copied layout params keep the state view where the content was.
 */
public class RootLayout extends RelativeLayout {

    public RootLayout(Context context) {
        super(context);
    }

    /**
     * Used when the layout is inflated from XML.
     */
    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
