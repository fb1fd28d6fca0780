/*
 * Binds a recommended script row in the float list. bindInfo and resolveInfo cast the item to
 * RecommendScriptItem and read its ScriptInfo state. bindScript wires the run button and fills in
 * the author and version text. A click reports statistics for some positions, then opens a
 * complaint view for the script.
 */
package com.pridezo.module.float_view.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridezo.R;
import com.pridezo.items.ListItem;
import com.pridezo.cache.StatsReporter;
import com.pridezo.complain.ComplainArgs;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.module.script.model.BaseScriptViewHolder;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.script2.ScriptButtonHelper;
import com.pridezo.codec.StringDecoder;

public class FloatScriptViewHolder extends BaseScriptViewHolder
{
    @BindView(R.id.button)
    TextView mButton;

    public FloatScriptViewHolder(View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    protected ScriptProtos.ScriptInfo getScriptInfo(RecommendScriptItem item)
    {
        return item.getRecommendScript().getState();
    }

    @Override
    protected void bindInfo(ListItem item)
    {
        bindScript((RecommendScriptItem) item );
    }

    protected void bindScript(RecommendScriptItem item)
    {
        // 绑定按钮点击
        ScriptButtonHelper.getInstance().bindRunButton(item.recommendScript, mButton, item.position3);
        // 设置作者名称
        setText(R.id.text_author, ( item.getRecommendScript().getState().getAuthor().getNickname().isEmpty()
                ? context.getString(R.string.unknown)
                : item.getRecommendScript().getState().getAuthor().getNickname()));
        // 设置版本名称
        setText(R.id.text_script_version, StringDecoder.decode("") + item.getRecommendScript().getState().getVersion());
    }

    @Override
    protected ScriptProtos.ScriptInfo resolveInfo(ListItem item)
    {
        return getScriptInfo((RecommendScriptItem) item);
    }

    /**
     * The ViewBinding class wires this to the view with id view through a debouncing listener.
     */
    @OnClick
    public void onItemClick()
    {

        // Only position3 values 3 and 4 are reported under 1809, each with its own position label.
        // Every click then goes on to the addViewWithConfig call below.
        if(((RecommendScriptItem)item).position3 == 3 || ((RecommendScriptItem)item).position3 == 4){
            String position = (3 == ((RecommendScriptItem)item).position3) ? StringDecoder.decode("") : StringDecoder.decode("");
            StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), position)
                    .put(StringDecoder.decode(""), String.valueOf(((RecommendScriptItem)item).getRecommendScript().getState().getId()))
                    .report(1809);
        }
        // The complaint arguments carry only the script id, read from the same ScriptInfo state as
        // the statistics.
        FloatViewController.getInstance().getCurrentManager().addViewWithConfig(2003,
                new ComplainArgs().setScriptId((((RecommendScriptItem)item).getRecommendScript().getState().getId())));
    }
}
