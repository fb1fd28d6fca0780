/*
 * Renders a section header with a title, a subtitle and an optional "more" link. The link is a
 * text and an icon that share one click listener supplied by the item. Every bind also sets the
 * subtitle's bottom margin from the item.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridezo.R;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.item.TitleItem;
import com.pridezo.items.ListItem;

public class TitleViewHolder extends BaseViewHolder {

  @BindView(R.id.text_main_title)
  TextView mTextTitle;
  @BindView(R.id.text_sub_title)
  TextView mTextSubTitle;
  @BindView(R.id.text_more)
  TextView mTextMore;
  @BindView(R.id.icon_more)
  ImageView mIconMore;

  public TitleViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bind(ListItem item) {
    bind((TitleItem)item);
  }

  public void bind(TitleItem item) {
    super.bind(item);

    mTextTitle.setText(item.title);
    mTextSubTitle.setText(item.subtitle);
    // When showMore is false both more views are hidden; when true, the text is always shown and
    // the icon only if isShowDivider is true.
    if (item.showMore) {
      mTextMore.setVisibility(View.VISIBLE);
      mTextMore.setText(item.moreText);
      mIconMore.setVisibility(View.VISIBLE);
      if (item.isShowDivider()) {
        // -1 means no custom icon, leaving whatever image the layout or an earlier bind set.
        if (item.getMoreIcon() != -1) {
          mIconMore.setImageResource(item.getMoreIcon());
        }
      } else {
        mIconMore.setVisibility(View.GONE);
      }

      mTextMore.setOnClickListener(item.getMoreClickListener());
      mIconMore.setOnClickListener(item.getMoreClickListener());
    } else {
      mTextMore.setVisibility(View.GONE);
      mIconMore.setVisibility(View.GONE);
    }
    ((ViewGroup.MarginLayoutParams)mTextSubTitle.getLayoutParams()).bottomMargin = item.paddingTop;
  }
}
