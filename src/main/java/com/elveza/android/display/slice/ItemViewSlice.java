/*
 * Slice for items sharing one layout. Each bindData call makes sure the layout is inflated,
 * reusing the view that inflate returns, and then passes the holder, item and position on. The
 * payload variant calls a hook that is empty by default, so partial updates do nothing unless a
 * subclass overrides it.
 */
package com.elveza.android.display.slice;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

import java.util.List;

/**
 * 可用于多个相同布局或者差不多的布局数据填充，听后可以使用相同的代码去操作它对应的控件
 */
public abstract class ItemViewSlice<E> extends ViewSlice {

    public ItemViewSlice(Context context) {
        this(context, null);
    }

    public ItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Final so inflation always happens before any subclass binding code runs.
     */
    public final void bindData(ItemViewHolder data, E item, int position) {
        inflate();
        onBindData(data, item, position);
    }

    public final void bindData(ItemViewHolder data, E item, int position, List<Object> payloads) {
        inflate();
        onBindData(data, item, position, payloads);
    }

    protected abstract void onBindData(ItemViewHolder data, E item, int position);

    /**
     * Empty default; payload binds neither fall back to the full onBindData nor update anything.
     */
    protected void onBindData(ItemViewHolder data, E item, int position, List<Object> payloads) {
        
    }

}
