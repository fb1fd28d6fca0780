/*
 * Looks up the title, subtitle, more-text and more-icon views in the source layout and assigns
 * them to TitleViewHolder's fields; each must exist and match its declared type. No listeners are
 * attached here, since the holder sets them when it binds. unbind nulls all four fields and throws
 * IllegalStateException if the holder was already unbound.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;

public class TitleViewHolder_ViewBinding implements Unbinder {
  private TitleViewHolder target;

  public TitleViewHolder_ViewBinding(TitleViewHolder target, View source) {
    this.target = target;

    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_main_title, StringDecoder.decode(""), TextView.class);
    target.mTextSubTitle = Utils.findRequiredViewAsType(source, R.id.text_sub_title, StringDecoder.decode(""), TextView.class);
    target.mTextMore = Utils.findRequiredViewAsType(source, R.id.text_more, StringDecoder.decode(""), TextView.class);
    target.mIconMore = Utils.findRequiredViewAsType(source, R.id.icon_more, StringDecoder.decode(""), ImageView.class);
  }

  @Override
  public void unbind() {
    TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mTextTitle = null;
    target.mTextSubTitle = null;
    target.mTextMore = null;
    target.mIconMore = null;
  }
}
