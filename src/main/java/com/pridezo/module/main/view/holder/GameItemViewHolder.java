/*
 * Shows a script's game icon and name in a list cell and registers the delete icon as a clickable
 * child. On Android versions below API 22 it pulls the delete icon with negative padding and
 * pushes the name down with a top margin, both given in dp.
 */
package com.pridezo.module.main.view.holder;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.device.AppContext;
import com.pridezo.device.ScreenUtils;
import com.pridezo.game.GameInfo;
import com.pridezo.item.ScriptItem;
import com.pridezo.items.ListItem;
import com.pridezo.widget.UrlImageView;

public class GameItemViewHolder extends BaseViewHolder {
  UrlImageView iconView;
  TextView nameView;
  UrlImageView deleteView;

  public GameItemViewHolder(View itemView) {
    super(itemView);

    iconView = (UrlImageView) itemView.findViewById(R.id.icon_game);
    nameView = (TextView) itemView.findViewById(R.id.text_game_name);
    deleteView = (UrlImageView) itemView.findViewById(R.id.icon_delete);

    // adjust layout for SDK < 22
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
      // A padding of -10dp, converted to pixels, shifts the delete icon's content up and left;
      // right and bottom padding are zero.
      int padding = ScreenUtils.dpToPx(AppContext.getContext(), -10.0F);
      deleteView.setPadding(padding, padding, 0, 0);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)nameView.getLayoutParams();
      int margin = ScreenUtils.dpToPx(AppContext.getContext(), 10.0F);
      params.topMargin = margin;
      nameView.setLayoutParams(params);
    }

    addClickView(R.id.icon_delete);
  }

  @Override
  public void bind(ListItem item) {
    bind((ScriptItem)item);
  }

  public void bind(ScriptItem item) {
    super.bind(item);

    GameInfo gameInfo = item.getScript();
    // The icon is applied as the view's background, not as its image content.
    iconView.setBackground(gameInfo.getIcon());
    nameView.setText(gameInfo.name);
  }
}
