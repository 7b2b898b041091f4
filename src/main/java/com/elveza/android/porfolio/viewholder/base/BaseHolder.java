package com.elveza.android.porfolio.viewholder.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Holds one section view of a screen: its children are looked up once in initViews, and
 * bindData(T) of the subclass fills them.
 */
public abstract class BaseHolder<T> {

    private final View rootView;

    public BaseHolder(View rootView) {
        this.rootView = rootView;
        initViews();
    }

    protected abstract void initViews();

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public Resources getResources() {
        return rootView.getResources();
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }
}
