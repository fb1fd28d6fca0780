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
import com.pridezo.strings.StringDecoder;

public class FloatScriptViewHolder extends BaseScriptViewHolder
{
    @BindView
    TextView mButton;

    public FloatScriptViewHolder(View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    protected ScriptProtos.ScriptInfo getScriptInfo(RecommendScriptItem item)
    {
        return item.getRecommendScript().getScript();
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
        setText(R.id.text_author, ( item.getRecommendScript().getScript().getAuthor().getNickname().isEmpty()
                ? context.getString(R.string.unknown)
                : item.getRecommendScript().getScript().getAuthor().getNickname()));
        // 设置版本名称
        setText(R.id.text_script_version, StringDecoder.decode("") + item.getRecommendScript().getScript().getVersionName());
    }

    @Override
    protected ScriptProtos.ScriptInfo resolveInfo(ListItem item)
    {
        return getScriptInfo((RecommendScriptItem) item);
    }

    @OnClick
    public void onItemClick()
    {

        if(((RecommendScriptItem)data).position3 == 3 || ((RecommendScriptItem)data).position3 == 4){
            String position = (3 == ((RecommendScriptItem)data).position3) ? StringDecoder.decode("") : StringDecoder.decode("");
            StatsReporter.getInstance().newBuilder().put(StringDecoder.decode(""), position)
                    .put(StringDecoder.decode(""), String.valueOf(((RecommendScriptItem)data).getRecommendScript().getScript().getId()))
                    .report(1809);
        }
        FloatViewController.getInstance().getCurrentManager().openWindow(2003,
                new ComplainArgs().setScriptId((((RecommendScriptItem)data).getRecommendScript().getScript().getId())));
    }
}
