/*
 * Shows the bound script item's name as tip text in R.id.tv_game_tips, set through the base
 * holder's setText.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;

import com.pridezo.R;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.item.ScriptItem;
import com.pridezo.items.ListItem;

public class GameTipsViewHolder extends BaseViewHolder {


  public GameTipsViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(ListItem item) {
    bind((ScriptItem)item);
  }

  public void bind(ScriptItem item) {
    super.bind(item);

    setText(R.id.tv_game_tips, item.getName());
  }
}
