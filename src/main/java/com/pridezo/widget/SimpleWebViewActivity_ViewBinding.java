/*
 * Sets SimpleWebViewActivity's title bar and web view fields from views found by id, throwing if
 * either id is absent; unbind clears them again.
 */
package com.pridezo.widget;

import android.view.View;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.module.base.view.widget.CommonWebView;
import com.pridezo.codec.StringDecoder;

public class SimpleWebViewActivity_ViewBinding implements Unbinder {
  private SimpleWebViewActivity target;

  public SimpleWebViewActivity_ViewBinding(SimpleWebViewActivity target, View source) {
    this.target = target;

    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.title_bar, StringDecoder.decode(""), TitleBar.class);
    target.mCommonWebView = Utils.findRequiredViewAsType(source, R.id.view_web, StringDecoder.decode(""), CommonWebView.class);
  }

  @Override
  public void unbind() {
    SimpleWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    // Clearing target first means a second unbind call fails the null check above and throws.
    this.target = null;

    target.mActionBar = null;
    target.mCommonWebView = null;
  }
}
