/*
 * Shows one status view at a time. attachContext inflates the layout, creates the map, lets the
 * subclass bind views by key in initViews, and hides them all. setStatus hides every view and
 * shows the one bound to the given key, so attachContext must run first.
 */
package com.pridezo.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class StatusView {

    protected int layoutId;
    protected View rootView;
    protected Map viewMap;
    protected int status;

    /**
     * 返回当前状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置当前状态
     */
    public void setStatus(int status) {
        // The status must already be bound, because the looked-up view is dereferenced without a
        // check.
        this.status = status;
        hideAllViews();
        ((View) viewMap.get(status)).setVisibility(View.VISIBLE);
    }

    /**
     * 绑定view
     */
    protected void bindView(int status, int viewResId) {
        putView(status, rootView.findViewById(viewResId));
    }

    /**
     * 绑定view
     */
    protected void putView(int status, View view) {
        // Binding the same status key again replaces the earlier view.
        viewMap.put(status, view);
    }

    public void attachContext(Context context) {
        // Inflated without a parent and not attached, so the caller adds getRootView to a view
        // tree to display it.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        viewMap = new HashMap();
        initViews();
        hideAllViews();
    }

    /**
     * 初始化子View
     */
    protected abstract void initViews();

    /**
     * 返回status布局layout_id
     */
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * 自定义状态页布局layoutId
     */
    public void setLayoutId(int id) {
        layoutId = id;
    }

    public void hideAllViews() {
        Set keySet = viewMap.keySet();
        Iterator keys = keySet.iterator();
        while (keys.hasNext()) {
            View view = (View) viewMap.get((Integer) keys.next());
            view.setVisibility(View.GONE);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
