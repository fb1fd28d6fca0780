/*
 * Fills a shortcut cell with the item's icon resource, title and text color, and gives the root
 * layout the item's own click listener.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridezo.R;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.item.ShortcutItem;
import com.pridezo.layout.RootLayout;
import com.pridezo.items.ListItem;

public class ShortcutViewHolder extends BaseViewHolder {
  @BindView(R.id.icon)
  ImageView mIcon;
  @BindView(R.id.text)
  TextView mText;
  @BindView(R.id.root)
  RootLayout mRoot;

  public ShortcutViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bind(ListItem item) {
    bind((ShortcutItem)item);
  }

  public void bind(ShortcutItem item) {
    super.bind(item);

    // Each bind replaces the previous listener, so a recycled cell never keeps another item's
    // action.
    mRoot.setOnClickListener(item.getClickListener());
    mIcon.setImageResource(item.iconRes);
    mText.setText(item.getTitle());
    mText.setTextColor(item.textColor);
  }
}
