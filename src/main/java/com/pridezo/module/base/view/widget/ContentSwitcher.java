/*
 * Swaps one content view in a container for the ViewStateManager state root and back. attach must
 * run first: it stores the container and content view and gives the state root the content's
 * layout params. setStatus removes the content and adds the state root; showContent hides all
 * state views and restores the content.
 */
package com.pridezo.module.base.view.widget;

import android.view.View;
import android.view.ViewGroup;

public class ContentSwitcher extends ViewStateManager {
    private ViewGroup container;
    private View contentView;

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        if (contentView.getParent() != null) {
            container.removeView(contentView);
        }

        if (getRootView().getParent() == null) {
            container.addView(getRootView());
        }
    }

    public void attach(ViewGroup container, int viewId) {
        // If no view has this id, findViewById gives null and attach fails on getLayoutParams.
        attach(container, container.findViewById(viewId));
    }

    public void attach(ViewGroup container, View contentView) {
        attachContext(container.getContext());
        this.container = container;
        this.contentView = contentView;
        getRootView().setLayoutParams(this.contentView.getLayoutParams());
    }

    public void showContent() {
        hideAllViews();
        if (this.contentView.getParent() == null) {
            container.addView(this.contentView);
        }

        if (getRootView().getParent() != null) {
            container.removeView(getRootView());
        }
    }
}
