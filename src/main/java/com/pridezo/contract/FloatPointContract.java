/*
 * The view side sets the point's icon and shows, hides or toggles it. The presenter refreshes the
 * icon, exposes toggleScript and isRunning, and is detached.
 */
package com.pridezo.contract;

/** The small float point (SmallPointView) and its presenter (ScriptStatusPresenter). */
public interface FloatPointContract {

    interface FloatPointCallback {
        void setSmallPointIcon(int iconRes);

        void toggleVisibility();

        void show();

        void hide();
    }

    interface FloatPointPresenter {
        void refreshIcon();

        void toggleScript();

        boolean isRunning();

        void onDetach();
    }
}
