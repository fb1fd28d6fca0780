/*
 * Manager whose views live in system overlay windows obtained from the application context rather
 * than from an activity. It is ready from construction, so every task goes straight to the main
 * handler.
 */
package com.pridezo.floatview;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.pridezo.device.AppContext;

public class GlobalFloatViewManager extends FloatViewManager {
    private static GlobalFloatViewManager instance;
    protected WindowManager windowManager;

    private GlobalFloatViewManager() {
        ready = true;
    }

    public static GlobalFloatViewManager getInstance() {
        if (instance == null) {
            synchronized (GlobalFloatViewManager.class) {
                if (instance == null) {
                    instance = new GlobalFloatViewManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void refreshBarSizes() {
        super.refreshBarSizes();
        // The only place the window manager is set. Until this runs, getWindowManager returns
        // null.
        this.windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void addViewToWindow(View view, WindowManager.LayoutParams layoutParams) {
        // Android O and later do not allow TYPE_PHONE for app overlays and require
        // TYPE_APPLICATION_OVERLAY. The type is forced here, so callers' layout params need not
        // set it.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        getWindowManager().addView(view, layoutParams);
    }

    @Override
    protected void updateViewInWindow(View view, WindowManager.LayoutParams layoutParams) {
        // The same type is forced again, because the params object passed in is handed to
        // updateViewLayout as is.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        getWindowManager().updateViewLayout(view, layoutParams);
    }

    @Override
    protected WindowManager getWindowManager() {
        return this.windowManager;
    }
}
