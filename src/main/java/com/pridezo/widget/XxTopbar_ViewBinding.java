/*
 * Fills XxTopbar's ten view fields from ids under source and throws if any id is missing or has
 * the wrong type. It also attaches debounced click listeners to the left and right areas, which
 * call onClickLeft and onClickRight. unbind sets every field to null and removes those two
 * listeners, and it can run only once.
 */
package com.pridezo.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;

public class XxTopbar_ViewBinding implements Unbinder {
  private XxTopbar target;

  /**
   * leftView and rightView keep their own references so that unbind can remove the listeners after
   * clearing the target's fields.
   */
  private View leftView;

  private View rightView;

  public XxTopbar_ViewBinding(final XxTopbar target, View source) {
    this.target = target;

    // The root and the divider are fetched as plain Views, so no type check applies to them.
    target.mTopBarRoot = Utils.findRequiredView(source, R.id.xx_widget_topbar_root, StringDecoder.decode(""));
    View view;
    view = Utils.findRequiredView(source, R.id.xx_widget_topbar_left, StringDecoder.decode(""));
    target.mTopBarLeft = view;
    leftView = view;
    // After one debounced click, further clicks are ignored until a posted re-enable runs, so a
    // fast double tap calls onClickLeft once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeft();
      }
    });
    // findRequiredViewAsType also casts, and throws if the view found is not of the given class.
    target.mTopBarLeftIcon = Utils.findRequiredViewAsType(source, R.id.xx_widget_topbar_left_icon, StringDecoder.decode(""), ImageView.class);
    target.mTopBarLeftText = Utils.findRequiredViewAsType(source, R.id.xx_widget_topbar_left_text, StringDecoder.decode(""), TextView.class);
    view = Utils.findRequiredView(source, R.id.xx_widget_topbar_right, StringDecoder.decode(""));
    target.mTopBarRight = view;
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRight();
      }
    });
    target.mTopBarRightIcon = Utils.findRequiredViewAsType(source, R.id.xx_widget_topbar_right_icon, StringDecoder.decode(""), ImageView.class);
    target.mTopBarRightText = Utils.findRequiredViewAsType(source, R.id.xx_widget_topbar_right_text, StringDecoder.decode(""), TextView.class);
    target.mTopBarRightPb = Utils.findRequiredViewAsType(source, R.id.xx_widget_topbar_right_pb, StringDecoder.decode(""), ProgressBar.class);
    target.mTopBarTitle = Utils.findRequiredViewAsType(source, R.id.xx_widget_topbar_title, StringDecoder.decode(""), TextView.class);
    target.mTopBarDivider = Utils.findRequiredView(source, R.id.xx_widget_topbar_divider, StringDecoder.decode(""));
  }

  @Override
  public void unbind() {
    XxTopbar target = this.target;
    // A second unbind call fails here because target was already set to null.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mTopBarRoot = null;
    target.mTopBarLeft = null;
    target.mTopBarLeftIcon = null;
    target.mTopBarLeftText = null;
    target.mTopBarRight = null;
    target.mTopBarRightIcon = null;
    target.mTopBarRightText = null;
    target.mTopBarRightPb = null;
    target.mTopBarTitle = null;
    target.mTopBarDivider = null;

    // The anonymous listeners capture target, so removing them lets the views drop their last
    // reference to the bar.
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
