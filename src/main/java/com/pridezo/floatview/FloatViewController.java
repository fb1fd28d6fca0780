/*
 * Process-wide entry point. init wires the local manager to activity lifecycle callbacks and loads
 * screen metrics and the window manager for the global one. Orientation changes are then forwarded
 * to both managers, and setScope picks which manager getCurrentManager returns.
 */
package com.pridezo.floatview;

import android.app.Application;
import android.content.res.Configuration;

/**
 * 浮层管理的控制器
 */
public class FloatViewController {
    private static FloatViewController instance;
    private FloatViewController.ViewScope scope = ViewScope.LOCAL;
    private boolean initialized = false;
    /**
     * -1 matches no Configuration orientation value, so the first configuration change after init
     * always counts as a rotation.
     */
    private int orientation = -1;

    private FloatViewController() {
    }

    public static FloatViewController getInstance() {
        if (instance == null) {
            synchronized (FloatViewController.class) {
                if (instance == null) {
                    instance = new FloatViewController();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        LocalFloatViewManager.getInstance().registerLifecycle(application);
        GlobalFloatViewManager.getInstance().refreshBarSizes();
        this.initialized = true;
    }

    /**
     * Ignored before init and while the orientation is unchanged, so other configuration changes
     * do not rebuild the stacks.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (this.initialized && configuration.orientation != this.orientation) {
            this.orientation = configuration.orientation;
            LocalFloatViewManager.getInstance().onScreenRotated();
            GlobalFloatViewManager.getInstance().onScreenRotated();
        }
    }

    public void setScope(FloatViewController.ViewScope scope) {
        this.scope = scope;
    }

    public FloatViewManager getCurrentManager() {
        if (this.scope == ViewScope.LOCAL) {
            return LocalFloatViewManager.getInstance();
        }
        if (this.scope == ViewScope.GLOBAL) {
            return GlobalFloatViewManager.getInstance();
        }
        return null;
    }

    public enum ViewScope {
        LOCAL,
        GLOBAL
    }
}
