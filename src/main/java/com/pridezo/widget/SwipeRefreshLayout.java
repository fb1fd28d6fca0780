/*
 * A same-named subclass of the support layout. Both constructors end in the two-argument one,
 * which sets the spinner colour, so layouts built from XML and from code get it alike.
 */
package com.pridezo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pridezo.R;

/**
 * The support library's pull-to-refresh layout, with the app's colour on its spinner.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.common_purple);
    }
}
