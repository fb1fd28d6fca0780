/*
 * A text view that draws a vertical quote bar in its left padding, about one line tall, in a
 * configurable colour and width with rounded or square ends. The constructor reads the attributes,
 * sets the left padding to the bar width plus a gap, and builds the bar's path once. onDraw draws
 * the text and then fills that path when showQuote is set.
 */
package com.pridezo.widget2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pridezo.R;
import com.pridezo.device.ScreenUtils;

public class QuoteTextView extends AppCompatTextView {

    private boolean showQuote;
    private boolean roundedQuote;
    private Paint quotePaint;
    private Path quotePath;
    private int quoteColor;
    private float quoteWidth;
    private int bodyHeight;
    private int descentOffset = 0;

    public QuoteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuoteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuoteTextView);

        quoteColor = a.getColor(R.styleable.QuoteTextView_qtv_quoteColor, getResources().getColor(R.color.common_purple));
        quoteWidth = a.getDimension(R.styleable.QuoteTextView_qtv_quoteWidth, ScreenUtils.dpToPx(context, 3));
        showQuote = a.getBoolean(R.styleable.QuoteTextView_qtv_showQuote, true);
        roundedQuote = a.getBoolean(R.styleable.QuoteTextView_qtv_roundedQuote, true);

        // Replaces any existing left padding: a 3dp bar and a 10dp gap give 13dp, truncated to
        // whole pixels.
        int pl = (int) (quoteWidth + a.getDimension(R.styleable.QuoteTextView_qtv_quotePadding, ScreenUtils.dpToPx(context, 10)));
        setPadding(pl, getPaddingTop(), getPaddingRight(), getPaddingBottom());

        a.recycle();

        initQuotePath();

    }

    private void initQuotePath() {
        quotePaint = new Paint();
        quotePaint.setStyle(Paint.Style.FILL);
        quotePaint.setColor(quoteColor);
        quotePaint.setAntiAlias(true);

        // The bar is one line tall minus descent. With line height 40 and descent 9, descentOffset
        // is 4 (4.5 truncated), the body is 40-8=32, and descentOffset becomes 8, so the bar spans
        // y 8 to 40.
        bodyHeight = getLineHeight();
        descentOffset = ((int) (getPaint().descent() / 2));
        bodyHeight -= descentOffset * 2;
        descentOffset *= 2;

        quotePath = new Path();

        quotePath.moveTo(quoteWidth, quoteWidth/2);
        if (roundedQuote) {
            // With forceMoveTo false, arcTo joins the arc to the current point with a straight
            // line. The negative sweep runs from the right side over the top to the left, forming
            // a rounded cap.
            quotePath.arcTo(new RectF(0, descentOffset, quoteWidth, quoteWidth+descentOffset), 0, -180, false);
        } else {
            quotePath.lineTo(quoteWidth, descentOffset);
            quotePath.lineTo(0, descentOffset);
            quotePath.lineTo(0, descentOffset+quoteWidth/2);
        }

        quotePath.lineTo(0, descentOffset+bodyHeight - quoteWidth/2);
        if (roundedQuote) {
            // Starting on the left and sweeping -180 passes under the bottom to the right side,
            // mirroring the top cap.
            quotePath.arcTo(new RectF(0, descentOffset+bodyHeight - quoteWidth, quoteWidth, descentOffset+bodyHeight), -180, -180, false);
        } else {
            quotePath.lineTo(0, descentOffset+bodyHeight);
            quotePath.lineTo(quoteWidth, descentOffset+bodyHeight);
            quotePath.lineTo(quoteWidth, descentOffset+bodyHeight - quoteWidth/2);
        }

        // The closing edge runs up the right side to where the top cap began.
        quotePath.lineTo(quoteWidth, descentOffset+quoteWidth/2);
    }

    public int getQuoteColor() {
        return quoteColor;
    }

    public float getQuoteWidth() {
        return quoteWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (showQuote) {
            canvas.drawPath(quotePath, quotePaint);
        }
    }

    public void setQuoteColor(int quoteColor) {
        this.quoteColor = quoteColor;
    }

    public void setQuoteWidth(int quoteWidth) {
        this.quoteWidth = quoteWidth;
    }
}
