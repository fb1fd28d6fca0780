/*
 * Provides a full-screen, detachable floating layer that only paints contentRoot with the
 * common_float_mask colour. Its outside-touch, prepare, show and dismiss hooks are empty
 * overrides.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;

import com.pridezo.R;
import com.pridezo.floatwindow.BaseFloatView;

public class FloatMaskView extends BaseFloatView {

    public FloatMaskView(Context context) {
        super(context);
        contentRoot.setBackgroundColor(getResources().getColor(R.color.common_float_mask));
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isDetachable() {
        return true;
    }

    @Override
    protected void onTouchOutside() {
    }

    @Override
    protected void prepare() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
    }
}
