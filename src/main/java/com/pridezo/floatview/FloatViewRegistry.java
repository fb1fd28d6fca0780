/*
 * Composite factory that asks its registered factories in turn. FloatViewManager calls it both to
 * add a view and to recreate one after rotation.
 */
package com.pridezo.floatview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 浮层工厂
 */
public class FloatViewRegistry implements FloatViewFactory {
    private static FloatViewRegistry instance;
    private List factories = new ArrayList();

    private FloatViewRegistry() { }

    public static FloatViewRegistry getInstance() {
        if (instance == null) {
            synchronized (FloatViewRegistry.class) {
                if (instance == null) {
                    instance = new FloatViewRegistry();
                }
            }
        }
        return instance;
    }

    @Override
    public FloatView createFloatView(int tag, FloatViewConfigs.BaseConfig config) {
        FloatView floatView = null;
        Iterator it = factories.iterator();
        while (it.hasNext()) {
            floatView = ((FloatViewFactory) it.next()).createFloatView(tag, config);
            if (floatView != null) {
                break;
            }
        }
        if (floatView != null) {
            floatView.setFloatViewTag(tag);
        }
        return floatView;
    }

    public void registerFactory(FloatViewFactory factory) {
        factories.add(factory);
    }
}
