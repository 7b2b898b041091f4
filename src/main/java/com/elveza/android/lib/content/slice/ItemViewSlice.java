package com.elveza.android.lib.content.slice;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

import java.util.List;

/**
 * 列表项中的视图片段: SliceManager把列表项的数据交给它, 它inflate后由onBindData显示
 *
 * @param <T> 列表项数据的类型
 */
public abstract class ItemViewSlice<T> extends ViewSlice {

    private ItemViewHolder viewHolder;

    private T data;

    private int position = -1;

    public ItemViewSlice(Context context) {
        this(context, null);
    }

    public ItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void bindData(ItemViewHolder viewHolder, T data, int position) {
        this.viewHolder = viewHolder;
        this.data = data;
        this.position = position;
        inflate();
        onBindData(viewHolder, data, position);
    }

    public final void bindData(ItemViewHolder viewHolder, T data, int position, List<Object> payloads) {
        this.viewHolder = viewHolder;
        this.data = data;
        this.position = position;
        inflate();
        onBindData(viewHolder, data, position, payloads);
    }

    protected abstract void onBindData(ItemViewHolder viewHolder, T data, int position);

    /**
     * 局部刷新; 默认整体重新绑定
     */
    protected void onBindData(ItemViewHolder viewHolder, T data, int position, List<Object> payloads) {
        onBindData(viewHolder, data, position);
    }

    public ItemViewHolder getViewHolder() {
        return viewHolder;
    }

    public T getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }
}
