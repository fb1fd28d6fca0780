package com.pridezo.module.main.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.binding.ViewFinder;
import com.pridezo.text.StringDecoder;

public class TitleViewHolder_ViewBinding implements Unbinder {
  private TitleViewHolder target;

  public TitleViewHolder_ViewBinding(TitleViewHolder target, View source) {
    this.target = target;

    target.mTextTitle = ViewFinder.findRequiredViewAsType(source, R.id.text_main_title, StringDecoder.decode(""), TextView.class);
    target.mTextSubTitle = ViewFinder.findRequiredViewAsType(source, R.id.text_sub_title, StringDecoder.decode(""), TextView.class);
    target.mTextMore = ViewFinder.findRequiredViewAsType(source, R.id.text_more, StringDecoder.decode(""), TextView.class);
    target.mIconMore = ViewFinder.findRequiredViewAsType(source, R.id.icon_more, StringDecoder.decode(""), ImageView.class);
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
