/*
 * Builds its three children in code in the constructor and stacks them in the FrameLayout by
 * gravity: a hidden left ImageView, a centred single-line title, and a horizontal container for
 * the right-hand actions. setLeftButton reveals the left button. Each addAction call builds one
 * view from a TitleBarActionBuilder and appends it on the right, so actions appear left to right
 * in the order added. The title is centred over the whole bar, with 48dp margins on both sides.
 */
package com.pridezo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.device.ScreenUtils;

/**
 * A page's title row: one left button (usually "back"), a centred title and actions on the right.
 */
public class TitleBar extends FrameLayout {
    private ImageView leftButton;
    private TextView titleView;
    private LinearLayout rightActions;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar is at least 48dp tall, which is 144 px at density 3.
        setMinimumHeight(ScreenUtils.dpToPx(context, 48));
        // A background set in XML or by a style is kept; the default colour applies only when
        // there is none.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.frame_title_bar_background));
        }

        int buttonSize = ScreenUtils.dpToPx(context, 48);
        leftButton = new ImageView(context);
        // The fixed ids let other code find the children with findViewById.
        leftButton.setId(R.id.left_img);
        leftButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Stays GONE until setLeftButton is called, so a bar with no left button shows nothing
        // there.
        leftButton.setVisibility(GONE);
        // 48dp wide, full height and pinned to the start edge; the same size is used for the
        // title's margins below.
        addView(leftButton, new LayoutParams(buttonSize, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setId(R.id.mid_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(getResources().getColor(R.color.frame_title_bar_text));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Equal 48dp margins on both sides keep the text centred on the bar while clear of the
        // left button; a long title is cut with an ellipsis at its end.
        titleParams.leftMargin = buttonSize;
        titleParams.rightMargin = buttonSize;
        addView(titleView, titleParams);

        rightActions = new LinearLayout(context);
        rightActions.setOrientation(LinearLayout.HORIZONTAL);
        rightActions.setGravity(Gravity.CENTER_VERTICAL);
        // Wraps its content and is pinned to the end edge, so it grows leftward as actions are
        // added.
        addView(rightActions, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        // Takes a string resource id, not a number to show.
        titleView.setText(titleRes);
    }

    /**
     * Shows the left button with this icon; a click runs the listener.
     */
    public void setLeftButton(int iconRes, View.OnClickListener listener) {
        leftButton.setImageResource(iconRes);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(VISIBLE);
    }

    /**
     * Each call builds and appends a new view, so passing the same builder twice adds two actions.
     */
    public void addAction(TitleBarPosition position, TitleBarActionBuilder builder) {
        if (position == TitleBarPosition.RIGHT) {
            rightActions.addView(builder.build(getContext()), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public enum TitleBarPosition {
        RIGHT
    }

    /**
     * One action: an icon when one is given, otherwise its text.
     */
    public static class TitleBarActionBuilder {
        /**
         * The fields keep their values after build, so one builder can make several identical
         * views.
         */
        private String text;
        private int iconRes;
        private int textColor;
        /**
         * A separate flag is needed because any int, 0 included, is a valid colour, so no value
         * can mean "unset".
         */
        private boolean hasTextColor;
        private View.OnClickListener listener;

        public TitleBarActionBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public TitleBarActionBuilder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public TitleBarActionBuilder setTextColor(int color) {
            this.textColor = color;
            this.hasTextColor = true;
            return this;
        }

        public TitleBarActionBuilder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        View build(Context context) {
            int padding = ScreenUtils.dpToPx(context, 12);
            View view;
            // An iconRes of 0 means no icon, and the text is shown instead; when both are set, the
            // icon wins and the text is ignored.
            if (iconRes != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconRes);
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                view = icon;
            } else {
                TextView label = new TextView(context);
                label.setText(text);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Without setTextColor the label uses the title bar's own text colour.
                label.setTextColor(hasTextColor ? textColor : context.getResources().getColor(R.color.frame_title_bar_text));
                label.setGravity(Gravity.CENTER);
                view = label;
            }
            // 12dp of padding on each side, which is 36 px at density 3.
            view.setPadding(padding, 0, padding, 0);
            view.setOnClickListener(listener);
            return view;
        }
    }
}
