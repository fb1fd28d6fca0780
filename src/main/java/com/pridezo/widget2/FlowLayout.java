/*
 * Lays out children in rows. onMeasure walks the visible children in order and packs each into the
 * current row until the next one would pass the available width, then sums the row heights into
 * the size it asks for. onLayout repeats the same walk against the width it was actually given and
 * places each child. Both passes skip GONE children and use the same two spacing fields, so their
 * row breaks agree only while the laid-out width equals the measured one.
 */
package com.pridezo.widget2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children left to right and starts a new line when the next one doesn't fit.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Gap between neighbours in a row. It is zero until set and is only added between children,
     * never before the first one.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * requestLayout makes both measure and layout rerun with the new gap.
     */
    public void setHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every child fits, so all content stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The lineWidth > 0 guard keeps a child wider than maxWidth on a row of its own
            // instead of breaking before it and leaving an empty row. Example: maxWidth 100, gap
            // 10, widths 40, 40, 40: the second fits (90), the third gives 90 + 10 + 40 = 140 >
            // 100 and breaks, so the rows are 90 and 40.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + verticalSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Closes the last row, which the loop never closes; with no visible children both sums
        // stay zero.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // resolveSize caps the wanted size at an AT_MOST limit and replaces it with an EXACTLY
        // one.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxRight is the right edge of the content area. Since x already holds the gap after the
        // previous child, x + childWidth > maxRight is the same test onMeasure makes.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x > getPaddingLeft() plays the part of lineWidth > 0: the first child of a row is
            // placed even when it overflows.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            // The gap is added now so that the next child's wrap check already includes it.
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
