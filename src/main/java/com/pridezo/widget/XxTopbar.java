/*
 * A top bar whose left and right areas pass clicks on to listeners stored in it, with setters for
 * title, text colours and root background that act directly on bound child views.
 */
package com.pridezo.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

public class XxTopbar extends RelativeLayout {
    @BindView(com.pridezo.R.id.xx_widget_topbar_root)
    View mTopBarRoot;
    @BindView(com.pridezo.R.id.xx_widget_topbar_left)
    View mTopBarLeft;
    @BindView(com.pridezo.R.id.xx_widget_topbar_left_icon)
    ImageView mTopBarLeftIcon;
    @BindView(com.pridezo.R.id.xx_widget_topbar_left_text)
    TextView mTopBarLeftText;
    @BindView(com.pridezo.R.id.xx_widget_topbar_right)
    View mTopBarRight;
    @BindView(com.pridezo.R.id.xx_widget_topbar_right_icon)
    ImageView mTopBarRightIcon;
    @BindView(com.pridezo.R.id.xx_widget_topbar_right_text)
    TextView mTopBarRightText;
    @BindView(com.pridezo.R.id.xx_widget_topbar_right_pb)
    ProgressBar mTopBarRightPb;
    @BindView(com.pridezo.R.id.xx_widget_topbar_title)
    TextView mTopBarTitle;
    @BindView(com.pridezo.R.id.xx_widget_topbar_divider)
    View mTopBarDivider;

    /**
     * Both stay null until their setters are called; a click with no listener does nothing.
     */
    private OnClickListener leftClickListener;

    private OnClickListener rightClickListener;


    protected XxTopbar() {
        super(null);
    }

    /**
     * Returns the left area's visibility constant, for example View.GONE.
     */
    public int getLeftVisibility() {
        return mTopBarLeft.getVisibility();
    }


    @OnClick
    public void onClickLeft() {
        if (leftClickListener != null) {
            // Passes the bound left area view as the clicked view.
            leftClickListener.onClick(mTopBarLeft);
        }
    }

    @OnClick
    public void onClickRight() {
        // Passes the bound right area view as the clicked view.
        if (rightClickListener != null) {
            rightClickListener.onClick(mTopBarRight);
        }
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftClickListener = listener;
    }

    public void setLeftTextColor(int color) {
        mTopBarLeftText.setTextColor(color);
    }

    public void setRightClickListener(OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setRightTextColor(int color) {
        mTopBarRightText.setTextColor(color);
    }

    /**
     * Replaces the root's whole background with the given drawable resource.
     */
    public void setRootViewBackground(int resId) {
        mTopBarRoot.setBackgroundResource(resId);
    }

    /**
     * resId is a string resource id, as opposed to the CharSequence overload below.
     */
    public void setTitle(int resId) {
        mTopBarTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTopBarTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTopBarTitle.setTextColor(color);
    }
}
