package com.elveza.android.lib.player.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * 控件的点击处理: 同一时间间隔(delay)内的重复点击被忽略, 点击交给onClick(view, id)
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    private long delay;

    private long lastClickAt;

    /**
     * 两次点击的最短间隔(毫秒)
     */
    public OnViewClickListener setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public OnViewClickListener attach(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
        return this;
    }

    public OnViewClickListener attachWithId(View root, int id) {
        return attach(root == null ? null : root.findViewById(id));
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (delay > 0 && now - lastClickAt < delay) {
            return;
        }
        lastClickAt = now;
        onClick(v, v.getId());
    }

    public abstract void onClick(View v, int id);
}
