/*
 * Base for helpers that wrap an existing view, keeping the view and its context for subclasses.
 * The view must not be null, since the constructor reads its context right away.
 */
package com.elveza.android.lib.emma.view.setting;

import android.content.Context;
import android.view.View;

/**
 * view包装器基类
 */
public class ViewWrapper {

    protected View view;

    protected Context context;

    public ViewWrapper(View view) {
        this.view = view;
        this.context = view.getContext();
    }
}
