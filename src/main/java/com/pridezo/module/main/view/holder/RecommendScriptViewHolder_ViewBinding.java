/*
 * Binds RecommendScriptViewHolder to its layout by storing the required button view and routing
 * debounced clicks on R.id.view to onItemClick. unbind clears the button field and that listener,
 * and throws if called a second time.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;

public class RecommendScriptViewHolder_ViewBinding implements Unbinder {
  private RecommendScriptViewHolder target;

  private View itemClickView;

  public RecommendScriptViewHolder_ViewBinding(final RecommendScriptViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mButton = Utils.findRequiredViewAsType(source, R.id.button, StringDecoder.decode(""), TextView.class);
    // The clickable view is kept in a field only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.view, StringDecoder.decode(""));
    itemClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
