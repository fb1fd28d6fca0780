/*
 * A row of type 102 that wraps one script's LimitState, shown by MainAdapter with
 * RecommendScriptViewHolder. The presenters create one row per server entry through
 * setRecommendScript.
 */
package com.pridezo.item;

import com.pridezo.items.ListItem;
import com.pridezo.script3.LimitState;

public class RecommendScriptItem extends ListItem {
    public LimitState recommendScript;
    /**
     * Stays 0 until setPosition3 is called. The presenters here never set it.
     */
    public int position3;

    public RecommendScriptItem setRecommendScript(LimitState recommendScript) {
        this.recommendScript = recommendScript;
        return this;
    }

    public RecommendScriptItem setPosition3(int position) {
        this.position3 = position;
        return this;
    }

    @Override
    public int getItemType() {
        return 102;
    }

    public LimitState getRecommendScript() {
        return recommendScript;
    }

}
