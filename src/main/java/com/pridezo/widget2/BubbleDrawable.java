/*
 * Draws a rounded bubble split by a slanted line into a gradient-filled left part and a
 * solid-filled right part. Dimensions are converted from dp once, at construction. setColors
 * stores the colours, rebuilds both paints and drops the cached gradient, so draw recreates the
 * shader lazily on its next call. draw rebuilds both paths from the current bounds on every call.
 */
package com.pridezo.widget2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.pridezo.codec.StringDecoder;
import com.pridezo.device.ScreenUtils;

public class BubbleDrawable extends Drawable {

    private static final String TAG = StringDecoder.decode("");

    private int radius;
    private int tipOffset;
    private int bodyWidth;
    private int startColor;
    private int endColor;
    private int solidColor;

    private Paint gradientPaint;
    private Paint solidPaint;
    private LinearGradient gradient;

    public BubbleDrawable(Context context) {
        initDimensions(context);
        initPaints();
    }

    private void initPaints() {
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        solidPaint = new Paint();
        solidPaint.setAntiAlias(true);
        solidPaint.setStyle(Paint.Style.FILL);
        solidPaint.setColor(solidColor);
    }

    private void initDimensions(Context context) {
        radius = ScreenUtils.dpToPx(context, 12);
        // tipOffset and bodyWidth are stored minus radius. At 2px per dp, radius is 24, tipOffset
        // is 48-24=24 and bodyWidth is 200-24=176. The slant therefore runs from x=48 at the top
        // (tipOffset+radius) to x=176 at the bottom.
        tipOffset = ScreenUtils.dpToPx(context, 24) - radius;
        bodyWidth = ScreenUtils.dpToPx(context, 100) - radius;

        // Until setColors is called, both gradient ends are 0, which is fully transparent as ARGB,
        // and solidColor keeps its field default of 0.
        startColor = 0;
        endColor = 0;
    }

    public BubbleDrawable setGradient(int startColor, int endColor) {
        // Fixes the right part to opaque white (0xffffffff as ARGB).
        setColors(startColor, endColor, 0xffffffff);
        return this;
    }

    public BubbleDrawable setColors(int startColor, int endColor, int solidColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.solidColor = solidColor;
        // Clearing the cached gradient makes draw build a new shader with the new colours.
        // initPaints also replaces both paints, so the old shader is no longer attached.
        gradient = null;
        initPaints();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // Uses right and bottom rather than width() and height(), so the shape is laid out as if
        // the bounds start at 0,0.
        final int height = bounds.bottom;
        final int width = bounds.right;

        Path leftPath = new Path();
        leftPath.moveTo(radius, 0);
        // The left path starts just past the top-left corner and uses negative sweeps to arc
        // counter-clockwise around the top-left and bottom-left corners. It then runs along the
        // bottom to bodyWidth and climbs the slant back to tipOffset+radius on the top edge.
        leftPath.arcTo(new RectF(0, 0, radius * 2, radius * 2), -90, -90, false);
        leftPath.lineTo(0, height - radius);
        leftPath.arcTo(new RectF(0, height - radius * 2, radius * 2, height), -180, -90, false);
        leftPath.lineTo(bodyWidth, height);
        leftPath.lineTo(tipOffset + radius, 0);
        leftPath.lineTo(radius, 0);
        if (gradient == null) {
            // The gradient spans x from 0 to bodyWidth+radius and is clamped beyond it; it is
            // reused until setColors clears it.
            gradient = new LinearGradient(0, 0, bodyWidth + radius, 0, startColor, endColor, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);
        }
        canvas.drawPath(leftPath, gradientPaint);

        Path rightPath = new Path();
        // The right path shares the same slant edge, so the two fills meet along one line.
        rightPath.moveTo(bodyWidth, height);
        rightPath.lineTo(width - radius, height);
        // Corner arcs are skipped when radius is 0, leaving square corners on this side.
        if (radius != 0) {
            rightPath.arcTo(new RectF(width - radius * 2, height - radius * 2, width, height), -270, -90, false);
        }
        rightPath.lineTo(width, radius);
        if (radius != 0) {
            rightPath.arcTo(new RectF(width - radius * 2, 0, width, radius * 2), -360, -90, false);
        }
        rightPath.lineTo(tipOffset + radius, 0);
        rightPath.lineTo(bodyWidth, height);
        canvas.drawPath(rightPath, solidPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
        gradientPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        gradientPaint.setColorFilter(colorFilter);
    }
}
