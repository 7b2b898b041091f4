package com.elveza.android.lib.player.widget;

import android.view.View;

/**
 * 延迟加载的一部分视图, 同{@link ViewBinder}; 加载后调用onInflated
 */
public abstract class LazyViewHolder extends ViewBinder {

    protected LazyViewHolder(View root, int id) {
        super(root, id);
    }

    /**
     * 需要时加载
     */
    public void inflate() {
        ensureBound();
    }

    /**
     * 显示或隐藏; 未加载时, 要显示或inflateIfNeeded为true才加载
     */
    public void setVisible(boolean visible, boolean inflateIfNeeded) {
        if (visible || inflateIfNeeded) {
            inflate();
        }
        if (isBound()) {
            ViewUtils.setVisible(getView(), visible);
        }
    }

    public View getInflatedView() {
        return getView();
    }

    @Override
    protected final void onBind(View view) {
        onInflated(view);
    }

    protected abstract void onInflated(View view);
}
