package com.elveza.android.lib.player.widget;

import android.view.View;
import android.view.ViewStub;

/**
 * 控件中按id延迟绑定的一部分视图: 第一次使用时查找(ViewStub则先加载), 然后调用onBind
 */
public abstract class ViewBinder {

    private final View root;

    private final int id;

    private View view;

    protected ViewBinder(View root, int id) {
        this.root = root;
        this.id = id;
    }

    /**
     * 需要时查找并绑定视图
     */
    public void ensureBound() {
        if (view != null || root == null) {
            return;
        }
        View found = root.findViewById(id);
        if (found instanceof ViewStub) {
            found = ((ViewStub) found).inflate();
        }
        if (found != null) {
            view = found;
            onBind(found);
        }
    }

    /**
     * 绑定的视图, 找不到时为null
     */
    public View getView() {
        ensureBound();
        return view;
    }

    public boolean isBound() {
        return view != null;
    }

    /**
     * 显示或隐藏(GONE); bindWhenShown为true时, 显示前先绑定(加载ViewStub), 否则只改已绑定的视图
     */
    public void setVisible(boolean visible, boolean bindWhenShown) {
        if (visible && bindWhenShown) {
            ensureBound();
        }
        ViewUtils.setVisible(view, visible);
    }

    protected abstract void onBind(View view);
}
