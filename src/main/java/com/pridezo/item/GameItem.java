/*
 * A non-selectable row for one game, type 101, which MainAdapter shows with GameViewHolder. It is
 * filled through the chainable setters setScript and setPosition2.
 */
package com.pridezo.item;

import com.pridezo.items.ListItem;
import com.pridezo.game.GameInfo;

public class GameItem extends ListItem {
    public GameInfo script;
    public int position2 = 0;

    /**
     * Two static instances are created when the class loads. Each starts with a null script and a
     * position2 of 0.
     */
    public static GameItem defaultInstance = new GameItem();
    public static GameItem sharedInstance = new GameItem();

    public GameItem setScript(GameInfo script) {
        this.script = script;
        return this;
    }

    public GameItem setPosition2(int position) {
        this.position2 = position;
        return this;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getItemType() {
        return 101;
    }

    public GameInfo getScript() {
        return script;
    }
}
