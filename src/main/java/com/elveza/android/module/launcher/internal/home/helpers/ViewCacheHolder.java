/*
 * Caches child views of a RecyclerView item by id so repeated binds skip findViewById, and offers
 * chainable setters for text and visibility.
 */
package com.elveza.android.module.launcher.internal.home.helpers;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 简单ViewHolder,对View进行缓存
 */
public class ViewCacheHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views;

    public ViewCacheHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /**
     * 获取view
     *
     * @param viewId viewChildId
     * @param <T>    {@link View}及其子类
     * @return T
     */
    public <T extends View> T findView(int viewId) {
        // A miss looks the view up and stores it; an id with no matching view stores null and is
        // looked up again on the next call. The cast is unchecked, so a wrong target type fails
        // with ClassCastException where the result is assigned.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T) view;
    }

    public ViewCacheHolder setText2(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }


    public ViewCacheHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they take no layout space.
        findView(viewId)
            .setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
