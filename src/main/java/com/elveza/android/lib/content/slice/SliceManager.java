package com.elveza.android.lib.content.slice;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理列表项中的视图片段: 找出列表项视图中的ItemViewSlice, 并把数据交给每一个
 *
 * @param <T> 列表项数据的类型
 */
public class SliceManager<T> {

    private final Class<T> dataClass;

    public SliceManager(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    public Class<T> getDataClass() {
        return dataClass;
    }

    /**
     * 找出列表项中的片段, 记在列表项视图的tag中(片段inflate后就不在视图树中了)
     */
    @SuppressWarnings("unchecked")
    public List<ItemViewSlice<T>> bindViewHolder(ItemViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        Object tag = itemView.getTag(R.id.lib_content_slice_list);
        if (tag instanceof List) {
            return (List<ItemViewSlice<T>>) tag;
        }
        List<ItemViewSlice<T>> slices = new ArrayList<>();
        collect(itemView, slices);
        itemView.setTag(R.id.lib_content_slice_list, slices);
        return slices;
    }

    public List<ItemViewSlice<T>> attach(ItemViewHolder viewHolder) {
        return bindViewHolder(viewHolder);
    }

    public List<ItemViewSlice<T>> attachViewHolder(ItemViewHolder viewHolder) {
        return bindViewHolder(viewHolder);
    }

    public List<ItemViewSlice<T>> attachHolder(ItemViewHolder viewHolder) {
        return bindViewHolder(viewHolder);
    }

    public List<ItemViewSlice<T>> prepare(ItemViewHolder viewHolder) {
        return bindViewHolder(viewHolder);
    }

    public List<ItemViewSlice<T>> loadSlices(ItemViewHolder viewHolder) {
        return bindViewHolder(viewHolder);
    }

    @SuppressWarnings("unchecked")
    private void collect(View view, List<ItemViewSlice<T>> slices) {
        if (view instanceof ItemViewSlice) {
            slices.add((ItemViewSlice<T>) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), slices);
            }
        }
    }

    /**
     * 把数据交给列表项中的每个片段
     */
    public void bindSlices(ItemViewHolder viewHolder, T data, int position) {
        for (ItemViewSlice<T> slice : bindViewHolder(viewHolder)) {
            slice.bindData(viewHolder, data, position);
        }
    }

    public void bindData(ItemViewHolder viewHolder, T data, int position) {
        bindSlices(viewHolder, data, position);
    }

    public void bind(ItemViewHolder viewHolder, T data, int position) {
        bindSlices(viewHolder, data, position);
    }

    public void bindSliceData(ItemViewHolder viewHolder, T data, int position) {
        bindSlices(viewHolder, data, position);
    }

    public void bindSlicePayloads(ItemViewHolder viewHolder, T data, int position, List<Object> payloads) {
        for (ItemViewSlice<T> slice : bindViewHolder(viewHolder)) {
            slice.bindData(viewHolder, data, position, payloads);
        }
    }
}
