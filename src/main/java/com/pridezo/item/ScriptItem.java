/*
 * A row in the script management list whose type is fixed at construction. A game row takes the
 * type passed in, which ScriptListPresenter sets to 1 for added games or 2 for others. A name-only
 * row is always type 3 and has a null script.
 */
package com.pridezo.item;

import com.pridezo.items.ListItem;
import com.pridezo.game.GameInfo;

public class ScriptItem extends ListItem {

    private GameInfo script;
    private int type;
    private String name;

    public ScriptItem(GameInfo script, int type) {
        this.script = script;
        this.type = type;
    }

    public ScriptItem(String name) {
        this.name = name;
        this.type = 3;
    }

    /**
     * Lets the presenter rename the reused header row in place.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public GameInfo getScript() {
        return script;
    }

}
