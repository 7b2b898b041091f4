package com.elveza.android.lib.player.widget;

import android.view.View;

/**
 * 控件的点击处理, 同{@link OnViewClickListener}
 */
public abstract class ClickDispatcher extends OnViewClickListener {

    @Override
    public ClickDispatcher setDelay(long delay) {
        super.setDelay(delay);
        return this;
    }

    public ClickDispatcher addView(View view) {
        attach(view);
        return this;
    }

    public ClickDispatcher bindView(View root, int id) {
        attachWithId(root, id);
        return this;
    }
}
