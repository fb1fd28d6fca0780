/*
 * Maps status keys to views in one status layout; initViews runs after attachContext inflates that
 * layout, so the id lookups search the inflated root.
 */
package com.pridezo.status;

import com.pridezo.R;

public class DefaultStatusView extends StatusView {

    // status keys: 1 loading, 2 no data, 3 no network, 4 failed
    @Override
    protected void initViews() {
        bindView(4, R.id.load_filed);
        bindView(1, R.id.load_loading);
        bindView(2, R.id.load_no_data);
        bindView(3, R.id.load_no_net);
    }

    @Override
    public int getLayoutId() {
        return R.layout.quick_view_load_status;
    }
}
