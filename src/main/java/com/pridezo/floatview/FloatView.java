/*
 * Contract FloatViewManager drives for each stacked view: it stamps the tag, adds getFloatViewBase
 * with getWinLayoutParams to a window, and calls the lifecycle hooks as the stack changes.
 */
package com.pridezo.floatview;

import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 浮层接口，浮层需要实现此接口
 */
public interface FloatView {
    void onConfigChanged();
    boolean isCached();
    void onShow();
    boolean isSingleton();
    void onResume();
    void setHiddenByManager(boolean hidden);
    ViewGroup getFloatViewBase();
    WindowManager.LayoutParams getWinLayoutParams();
    void setFloatViewTag(int tag);
    int getFloatViewTag();
    void onCreateView();
    void onDestroy();
    /**
     * 为 false 时，被新浮层覆盖后会被隐藏
     */
    boolean isDetachable();
    void setOwnedFloatViewManager(FloatViewManager manager);
}
