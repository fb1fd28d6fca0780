/*
 * Connects a GameViewHolder to its layout. The constructor finds the root, shadow, icon, name and
 * script-count views, stores them in the holder's fields, and routes root clicks, root long clicks
 * and script-count clicks to holder methods. The two clickable views are also kept here so unbind
 * can remove their listeners after clearing the fields; unbind may run only once.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.shadow.ShadowView;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.UrlImageView;

public class GameViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private GameViewHolder target;

  private View rootGameView;

  private View scriptCountView;

  public GameViewHolder_ViewBinding(final GameViewHolder target, View source) {
    this.target = target;

    View view;
    // A missing required view makes the lookup fail during binding instead of leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.root_game, StringDecoder.decode(""));
    target.mRootView = view;
    rootGameView = view;
    // A debounced listener drops a rapid repeat tap before onClickRoot runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRoot();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The holder's return value decides whether the long press is consumed.
        return target.onLongClickRoot();
      }
    });
    target.mShadowView = Utils.findRequiredViewAsType(source, R.id.shadow_view, StringDecoder.decode(""), ShadowView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.image_game_icon, StringDecoder.decode(""), UrlImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_app_name, StringDecoder.decode(""), TextView.class);
    view = Utils.findRequiredView(source, R.id.text_script_count, StringDecoder.decode(""));
    // The same view is cast to TextView for the field and kept as a plain View for the listener.
    target.mTextScriptCount = Utils.castView(view, R.id.text_script_count, StringDecoder.decode(""), TextView.class);
    scriptCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickScriptCount();
      }
    });
  }

  @Override
  public void unbind() {
    GameViewHolder target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mRootView = null;
    target.mShadowView = null;
    target.mIcon = null;
    target.mTextName = null;
    target.mTextScriptCount = null;

    rootGameView.setOnClickListener(null);
    rootGameView.setOnLongClickListener(null);
    rootGameView = null;
    scriptCountView.setOnClickListener(null);
    scriptCountView = null;
  }
}
