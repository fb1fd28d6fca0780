/*
 * One creation step: returns a view for a tag and config, or null to decline.
 */
package com.pridezo.floatview;

/**
 * 浮层创建工厂
 */
public interface FloatViewFactory {
    FloatView createFloatView(int tag, FloatViewConfigs.BaseConfig config);
}
