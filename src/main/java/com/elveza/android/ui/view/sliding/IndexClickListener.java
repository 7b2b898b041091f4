/*
 * Callback that reports a click as an int index.
 */
package com.elveza.android.ui.view.sliding;

/**
 * 滑动点击的事件回调
 */
public interface IndexClickListener {
    void onClick(int which);
}
