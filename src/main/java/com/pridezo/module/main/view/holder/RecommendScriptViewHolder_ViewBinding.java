package com.pridezo.module.main.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.binding.DebouncedClickListener;
import com.pridezo.binding.ViewFinder;
import com.pridezo.text.StringDecoder;

public class RecommendScriptViewHolder_ViewBinding implements Unbinder {
  private RecommendScriptViewHolder target;

  private View itemClickView;

  public RecommendScriptViewHolder_ViewBinding(final RecommendScriptViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mButton = ViewFinder.findRequiredViewAsType(source, R.id.button, StringDecoder.decode(""), TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.view, StringDecoder.decode(""));
    itemClickView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    RecommendScriptViewHolder target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mButton = null;

    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
