/*
 * Binds a recommended script entry to its row. The add button is set up through
 * ScriptButtonHelper, and the script info shown comes from the recommend script's state. A tap on
 * the row navigates through ContentRouter with the script id as a parameter. Click reports are
 * sent only for entries whose position3 is zero. ButterKnife connects the view fields and the
 * click handler in the constructor through the generated binding class.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridezo.R;
import com.pridezo.cache.StatsReporter;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.items.ListItem;
import com.pridezo.module.script.model.BaseScriptViewHolder;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.router.ContentRouter;
import com.pridezo.script2.ScriptButtonHelper;
import com.pridezo.codec.StringDecoder;

public class RecommendScriptViewHolder extends BaseScriptViewHolder {
  @BindView(R.id.button)
  TextView mButton;


  public RecommendScriptViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  protected ScriptProtos.ScriptInfo getRecommendInfo(RecommendScriptItem recommendScriptItem) {
    return recommendScriptItem.getRecommendScript().getState();
  }

  @Override
  protected void bindInfo(ListItem item) {
    RecommendScriptItem scriptItem = (RecommendScriptItem)item;

    bindScript(scriptItem);
  }

  protected void bindScript(RecommendScriptItem scriptItem) {
    // Reads position3 from the holder's stored item, not from the scriptItem argument, so the
    // stored item must already be set when this runs.
    ScriptButtonHelper.getInstance().bindAddButton(scriptItem.recommendScript, mButton, ((RecommendScriptItem) item).position3);
  }

  @Override
  protected ScriptProtos.ScriptInfo resolveInfo(ListItem item) {
    RecommendScriptItem scriptItem = (RecommendScriptItem)item;

    return getRecommendInfo(scriptItem);
  }

  /**
   * Attached to R.id.view by the generated binding, with rapid repeat taps dropped.
   */
  @OnClick
  public void onItemClick() {
    ContentRouter.build(StringDecoder.decode(""))
        .withParam(StringDecoder.decode(""), ((RecommendScriptItem) item).getRecommendScript().getState().getId())
        .navigate(context);

    // Only entries with position3 equal to zero send report 1207, carrying the script's name and
    // id.
    if (((RecommendScriptItem) item).position3 == 0) {
      StatsReporter.getInstance().newBuilder()
          .put(StringDecoder.decode(""), ((RecommendScriptItem) item).getRecommendScript().getState().getName())
          .put(StringDecoder.decode(""), String.valueOf(((RecommendScriptItem) item).getRecommendScript().getState().getId()))
          .report(1207);
    }
  }
}
