/*
 * An AppCompatImageView with the three standard constructors passed straight through, so it can be
 * inflated from XML or subclassed; it adds no behaviour.
 */
package com.pridezo.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Base of the app's image views.
 */
public class ImageViewBase extends AppCompatImageView {

    public ImageViewBase(Context context) {
        super(context);
    }

    public ImageViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
