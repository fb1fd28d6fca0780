/*
 * Reusable row view that inflates item_user_info into itself and exposes an icon, a title, a
 * trailing arrow and a click listener. Each constructor runs initViews, and callers then configure
 * the row through setItem. The three-argument form of setItem always shows the arrow.
 */
package com.pridezo.usercenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.device.AppContext;

public class UserInfoItemView extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private ImageView arrowView;

    public UserInfoItemView(Context context) {
        super(context);
        initViews();
    }

    public UserInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with the application context from AppContext, not the view's own context, and
        // attaches the layout as children of this FrameLayout.
        LayoutInflater.from(AppContext.getContext()).inflate(R.layout.item_user_info, this);
        iconView = (ImageView) findViewById(R.id.item_user_info_icon);
        titleView = (TextView) findViewById(R.id.item_user_info_title);
        arrowView = (ImageView) findViewById(R.id.item_user_info_arrow);
    }

    public void setItem(int iconResId, CharSequence text, OnClickListener l) {
        setItem(iconResId, text, true, l);
    }

    public void setItem(int iconResId, CharSequence text, boolean showArrow, OnClickListener l) {
        // An icon id of 0 or below leaves whatever image the layout already shows. Each view is
        // null-checked in case the layout lacks that id.
        if (iconView != null && iconResId > 0) {
            iconView.setImageResource(iconResId);
        }
        if (titleView != null) {
            titleView.setText(text);
        }
        if (arrowView != null) {
            arrowView.setVisibility(showArrow ? VISIBLE : GONE);
        }
        // Passing null as the listener is allowed and clears any earlier click handler.
        setOnClickListener(l);
    }
}
