/*
 * Builds a small rounded, dark message box centered in a float view, and sets how long it stays
 * from its config. The constructor lays out an optional spinner and the text. initLayoutParams
 * keeps the window unfocusable unless the message is cancelable. onShow schedules removal only for
 * auto-hiding messages, and onDismiss cancels that pending removal, so the two bracket the view's
 * time on screen.
 */
package com.pridezo.floatwindow;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridezo.device.ScreenUtils;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.floatview.FloatViewConfigs;

/**
 * The float message (tag 100002) over the current float view: its text, with a spinner while it
 * waits to be removed. An auto-hiding message goes after two seconds; a cancelable one takes key focus and goes on Back.
 */
public class FloatMessageView extends BaseFloatView {
    /**
     * In milliseconds: 2000 removes the message two seconds after onShow.
     */
    private static final long AUTO_HIDE_DELAY = 2000;

    /**
     * Kept in a field so that the instance posted in onShow is the same one that removeCallbacks
     * in onDismiss can find; a new Runnable each time could not be cancelled.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            removeSelf();
        }
    };

    public FloatMessageView(Context context, FloatViewConfigs.MessageConfig config) {
        super(context, config);
        int padding = ScreenUtils.dpToPx(context, 16);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        // With 16 dp as padding, the sides get 16 dp and the top and bottom get 8 dp.
        body.setPadding(padding, padding / 2, padding, padding / 2);
        body.setBackground(new ShapeDrawableBuilder(context).setRounded(true).setBackgroundColor(0xCC000000));
        // The spinner is added only when the message does not hide by itself, that is, when it
        // stays until it is removed some other way.
        if (!config.autoHide) {
            ProgressBar spinner = new ProgressBar(context);
            int size = ScreenUtils.dpToPx(context, 20);
            LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(size, size);
            spinnerParams.rightMargin = padding / 2;
            body.addView(spinner, spinnerParams);
        }
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setText(config.text);
        // Null or empty text hides the TextView, leaving just the spinner, or an empty box for an
        // auto-hiding message.
        text.setVisibility(config.text == null || config.text.isEmpty() ? View.GONE : View.VISIBLE);
        body.addView(text);
        addView(body, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void initLayoutParams() {
        super.initLayoutParams();
        // Without FLAG_NOT_FOCUSABLE the window can take key focus, which a cancelable message
        // needs in order to receive Back.
        if (!((FloatViewConfigs.MessageConfig) config).cancelable) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }

    @Override
    public void onShow() {
        if (((FloatViewConfigs.MessageConfig) config).autoHide) {
            // Posted on this view's own queue, so removeCallbacks on the same view can take it
            // back.
            postDelayed(hideTask, AUTO_HIDE_DELAY);
        }
    }

    /**
     * Left empty: a touch outside the message does not remove it.
     */
    @Override
    protected void onTouchOutside() {
    }

    @Override
    public void onDismiss() {
        // Drops a pending auto-hide so that removeSelf does not run after the view has already
        // been dismissed.
        removeCallbacks(hideTask);
    }
}
