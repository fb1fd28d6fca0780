/*
 * Binds and releases the icon field of SmallPointView: the constructor finds the required
 * icon_float ImageView in the source view and assigns it, and unbind clears it once, throwing
 * IllegalStateException if called again.
 */
package com.pridezo.module.float_view.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;

public class SmallPointView_ViewBinding implements Unbinder {
  private SmallPointView target;

  public SmallPointView_ViewBinding(SmallPointView target, View source) {
    this.target = target;

    target.mIconFloat = Utils.findRequiredViewAsType(source, R.id.icon_float, StringDecoder.decode(""), ImageView.class);
  }

  @Override
  public void unbind() {
    SmallPointView target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mIconFloat = null;
  }
}
