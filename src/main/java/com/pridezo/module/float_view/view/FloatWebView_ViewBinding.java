/*
 * Binds FloatWebView's title bar and web view fields from the inflated layout and nulls them on
 * unbind. Either lookup throws if its id is missing or has the wrong type, and a second unbind
 * throws because target is already cleared.
 */
package com.pridezo.module.float_view.view;

import android.view.View;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.module.base.view.widget.CommonWebView;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.TitleBar;

public class FloatWebView_ViewBinding implements Unbinder {
  private FloatWebView target;

  public FloatWebView_ViewBinding(FloatWebView target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, StringDecoder.decode(""), TitleBar.class);
    target.mCommonWebView = Utils.findRequiredViewAsType(source, R.id.view_web, StringDecoder.decode(""), CommonWebView.class);
  }

  @Override
  public void unbind() {
    FloatWebView target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mTitleBar = null;
    target.mCommonWebView = null;
  }
}
