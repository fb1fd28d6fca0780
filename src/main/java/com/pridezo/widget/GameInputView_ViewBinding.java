/*
 * Links a GameInputView's three child fields to views found by id under source, sends clicks on
 * the clear button to onClickClearText, and unbind undoes both steps.
 */
package com.pridezo.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;

public class GameInputView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call throws IllegalStateException.
   */
  private GameInputView target;

  /**
   * Kept here so unbind can still remove the click listener after it has cleared the target's own
   * field.
   */
  private View clearTextView;

  public GameInputView_ViewBinding(final GameInputView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so the layout must contain all three ids.
    view = Utils.findRequiredView(source, R.id.widget_game_input_btn_clear_text, StringDecoder.decode(""));
    target.mBtnClearText = Utils.castView(view, R.id.widget_game_input_btn_clear_text, StringDecoder.decode(""), ImageView.class);
    clearTextView = view;
    // Once one debounced click is handled, further clicks are ignored until a posted re-enable
    // runs, so a fast double tap clears only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearText();
      }
    });
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.widget_game_input_right_text, StringDecoder.decode(""), TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.widget_game_input_edit, StringDecoder.decode(""), EditText.class);
  }

  @Override
  public void unbind() {
    GameInputView target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mBtnClearText = null;
    target.mRightText = null;
    target.mEditText = null;

    clearTextView.setOnClickListener(null);
    clearTextView = null;
  }
}
