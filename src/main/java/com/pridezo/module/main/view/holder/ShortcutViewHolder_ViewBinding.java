/*
 * Assigns the icon, text and root views found in the source layout to ShortcutViewHolder's fields,
 * attaching no listeners. Each lookup requires the view to exist and to have the stated type.
 * unbind nulls all three fields and throws IllegalStateException if the holder was already
 * unbound.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.layout.RootLayout;
import com.pridezo.codec.StringDecoder;

public class ShortcutViewHolder_ViewBinding implements Unbinder {
  private ShortcutViewHolder target;

  public ShortcutViewHolder_ViewBinding(ShortcutViewHolder target, View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, StringDecoder.decode(""), ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, StringDecoder.decode(""), TextView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, StringDecoder.decode(""), RootLayout.class);
  }

  @Override
  public void unbind() {
    ShortcutViewHolder target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mIcon = null;
    target.mText = null;
    target.mRoot = null;
  }
}
