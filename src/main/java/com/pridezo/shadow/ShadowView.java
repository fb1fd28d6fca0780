/*
 * Draws one rounded rectangle, inset on every side by the blur radius, with a same-coloured shadow
 * layer shifted downward. The blur spreads into that inset margin and stays inside the view's
 * bounds. The shadow colour's alpha is always replaced by 0x66, so only its red, green and blue
 * count.
 */
package com.pridezo.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A soft coloured shadow, drawn under a card or picture laid over this view.
 */
public class ShadowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Only the RGB part of this default is used, because onDraw swaps in its own alpha.
     */
    private int shadowColor = 0x33000000;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shadow layers are drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // A quarter of the shorter side, capped at 10dp. For a 100x60 px view at density 2 this is
        // min(15, 20) = 15 px.
        float blur = Math.min(Math.min(getWidth(), getHeight()) / 4f, 10 * density);
        // A view with zero width or height gets a blur of 0 and draws nothing.
        if (blur <= 0) {
            return;
        }
        int color = Color.argb(0x66, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        paint.setColor(color);
        // The shadow falls downward by half the blur, which is 7.5 px for a 15 px blur.
        paint.setShadowLayer(blur, 0, blur / 2, color);
        // Insetting by the blur leaves room for the shadow inside the view; a 100x60 view with
        // blur 15 gets the rect 15,15 to 85,45, whose corner radius is also 15.
        rect.set(blur, blur, getWidth() - blur, getHeight() - blur);
        canvas.drawRoundRect(rect, blur, blur, paint);
    }
}
