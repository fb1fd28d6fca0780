/*
 * Binds a game row in the float list, reusing GameViewHolder's display but making the script count
 * plain disabled text. Clicking the root posts a GameClickEvent carrying the item's script on the
 * default EventBus.
 */
package com.pridezo.module.float_view.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridezo.R;
import com.pridezo.items.ListItem;
import org.greenrobot.eventbus.EventBus;
import com.pridezo.gameselect.GameClickEvent;
import com.pridezo.item.GameItem;
import com.pridezo.module.main.view.holder.GameViewHolder;

public class FloatGameViewHolder extends GameViewHolder
{

    @BindView(R.id.text_script_count)
    TextView mTextScriptCount;

    public FloatGameViewHolder(View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(ListItem item)
    {
        // Assumes every bound item is a GameItem.
        GameItem gameItem = (GameItem) item;
        updateItem(gameItem);
    }

    @Override
    public void updateItem(GameItem item)
    {
        super.updateItem(item);
        // Runs after super.updateItem, so the disabled state, cleared background and text colour
        // replace whatever the base class set.
        mTextScriptCount.setEnabled(false);
        mTextScriptCount.setBackground(null);
        mTextScriptCount.setTextColor(getColor(R.color.common_text_third));
    }

    @Override
    public void onClickRoot()
    {
        EventBus.getDefault().post(new GameClickEvent().setGame(((GameItem) item).script));
    }
}
