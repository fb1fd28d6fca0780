/*
 * A ViewStateManager that uses the floating state-view layout and does nothing extra on detach.
 */
package com.pridezo.decoration;

import com.pridezo.R;
import com.pridezo.module.base.view.widget.ViewStateManager;

public class StateFloatView extends ViewStateManager {
    public StateFloatView() {
        setLayoutId(R.layout.view_state_float);
    }

    public void onDetach() {

    }
}
