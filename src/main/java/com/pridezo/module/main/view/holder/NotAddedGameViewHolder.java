/*
 * A list row for a game the user has not added yet. It shows the game's icon and name and an add
 * button, and registers that button through addClickView so that taps on it go through the base
 * holder's click handling.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.badge.BadgeFactory;
import com.pridezo.game.GameInfo;
import com.pridezo.item.ScriptItem;
import com.pridezo.items.ListItem;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.widget.UrlImageView;

@SuppressWarnings("FieldCanBeLocal")
public class NotAddedGameViewHolder extends BaseViewHolder {

    private UrlImageView gameIcon;
    private TextView addButton;

    public NotAddedGameViewHolder(View itemView) {
        super(itemView);

        gameIcon = (UrlImageView) itemView.findViewById(R.id.icon_game);
        addButton = (TextView) itemView.findViewById(R.id.text_add);
        addClickView(R.id.text_add);
    }

    @Override
    public void bind(ListItem item) {
        // Any item bound here must be a ScriptItem; any other type fails the cast.
        bind((ScriptItem) item);
    }

    public void bind(ScriptItem item) {
        super.bind(item);
        GameInfo info = item.getScript();

        gameIcon.setImageDrawable(info.getIcon());

        setText(R.id.text_game_name, info.name);

        // The add button's background is rebuilt on every bind.
        addButton.setBackground(BadgeFactory.createBadge(13));
    }
}
