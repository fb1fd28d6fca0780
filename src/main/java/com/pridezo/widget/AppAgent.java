/*
 * Supplies a BaseAgentView with its agent values: a decoded extra string, the fixed product id
 * 139, and the app's version name, which is read through AppContext from the view's own context.
 */
package com.pridezo.widget;

import android.content.Context;

import com.pridezo.device.AppContext;
import com.pridezo.codec.StringDecoder;
import com.pridezo.ui.BaseAgentView;

public class AppAgent extends BaseAgentView {
    private static final String agentKey = StringDecoder.decode("");

    public AppAgent(Context context) {
        super(context);
    }

    @Override
    protected String getExtraAgentString() {
        return StringDecoder.decode("");
    }

    @Override
    protected int getProductId() {
        return 139;
    }

    @Override
    protected String getProductVersion() {
        return AppContext.getVersionName(getContext());
    }

}
