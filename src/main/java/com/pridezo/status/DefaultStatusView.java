package com.pridezo.status;

import com.pridezo.res.ResIds;

public class DefaultStatusView extends StatusView {

    // status keys: 1 loading, 2 no data, 3 no network, 4 failed
    @Override
    protected void initViews() {
        bindView(4, ResIds.ViewIds.load_filed);
        bindView(1, ResIds.ViewIds.load_loading);
        bindView(2, ResIds.ViewIds.load_no_data);
        bindView(3, ResIds.ViewIds.load_no_net);
    }

    @Override
    public int getLayoutId() {
        return ResIds.LayoutIds.quick_view_load_status;
    }
}
