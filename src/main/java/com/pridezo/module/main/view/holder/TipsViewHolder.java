/*
 * Holds a tips row whose only behavior is set up once in the constructor: tapping the tips text
 * opens the store through AppLauncher with the tapped view's context, while binding adds nothing
 * beyond the base class.
 */
package com.pridezo.module.main.view.holder;

import android.view.View;

import com.pridezo.R;
import com.pridezo.item.GetMoneyTipsItem;
import com.pridezo.items.ListItem;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.task.AppLauncher;

public class TipsViewHolder extends BaseViewHolder {

    public TipsViewHolder(View itemView) {
        super(itemView);

        itemView.findViewById(R.id.tv_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLauncher.openStore(v.getContext());
            }
        });
    }

    @Override
    public void bind(ListItem item) {
        bind((GetMoneyTipsItem) item);
    }

    public void bind(GetMoneyTipsItem item) {
        super.bind(item);
    }
}
