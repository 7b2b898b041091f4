package com.elveza.android.lib.hybrid.support.react.plugin.design;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;

/**
 * Turns a layout_behavior name from a React page into a behavior: the app bar's scrolling view
 * behavior by its resource or class name, else any behavior class by its full name. An empty or
 * unknown name gives null (no behavior).
 */
final class BehaviorResolver {

    private BehaviorResolver() {
    }

    static CoordinatorLayout.Behavior resolve(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if ("appbar_scrolling_view_behavior".equals(name) || "@string/appbar_scrolling_view_behavior".equals(name)
                || AppBarLayout.ScrollingViewBehavior.class.getName().equals(name)) {
            return new AppBarLayout.ScrollingViewBehavior();
        }
        try {
            Class<?> type = Class.forName(name);
            if (CoordinatorLayout.Behavior.class.isAssignableFrom(type)) {
                return (CoordinatorLayout.Behavior) type.newInstance();
            }
        } catch (Exception e) {
            // an unknown or unusable class name gives no behavior
        }
        return null;
    }
}
