package com.pridezo.module.main.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.binding.ViewFinder;
import com.pridezo.layout.RootLayout;
import com.pridezo.text.StringDecoder;

public class ShortcutViewHolder_ViewBinding implements Unbinder {
  private ShortcutViewHolder target;

  public ShortcutViewHolder_ViewBinding(ShortcutViewHolder target, View source) {
    this.target = target;

    target.mIcon = ViewFinder.findRequiredViewAsType(source, R.id.icon, StringDecoder.decode(""), ImageView.class);
    target.mText = ViewFinder.findRequiredViewAsType(source, R.id.text, StringDecoder.decode(""), TextView.class);
    target.mRoot = ViewFinder.findRequiredViewAsType(source, R.id.root, StringDecoder.decode(""), RootLayout.class);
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
