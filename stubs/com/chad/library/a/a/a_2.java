// Small working replacement for the BaseRecyclerViewAdapterHelper library's BaseQuickAdapter under its short name (not served by any registry): a RecyclerView adapter over a list, one layout per item, with optional headers, an empty view, load-more and drag to reorder; the short names are the callers' names for the same members.
package com.chad.library.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;


import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class a_2<T, K extends c_2> extends RecyclerView.Adapter<K> {
    /** RequestLoadMoreListener: a() asks for the next page. */
    public interface e {
        void a();
    }

    private static final int TYPE_HEADER = 0x10000111;
    private static final int TYPE_EMPTY = 0x10000555;

    protected Context k;
    protected int layoutResId;
    protected List<T> data;
    private LinearLayout headerLayout;
    private View emptyView;
    private e loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;
    private ItemTouchHelper itemTouchHelper;
    private OnItemDragListener dragListener;
    private boolean dragEnabled;

    public a_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<T>();
    }

    public a_2(List<T> data) {
        this(0, data);
    }

    /** convert: binds one item to its holder. */
    protected abstract void a(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** setNewData */
    public void a(List<T> newData) {
        data = newData != null ? newData : new ArrayList<T>();
        loading = false;
        notifyDataSetChanged();
    }

    public void setNewData(List<T> newData) {
        a(newData);
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    /** setEmptyView */
    public void d(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        d(view);
    }

    /** getEmptyView */
    public View e() {
        return emptyView;
    }

    /** setOnLoadMoreListener */
    public void a(e listener) {
        loadMoreListener = listener;
        loadMoreEnabled = listener != null;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void loadMoreEnd() {
        loading = false;
        loadMoreEnabled = false;
    }

    /** enableDragItem */
    public void a(ItemTouchHelper helper) {
        itemTouchHelper = helper;
        dragEnabled = helper != null;
    }

    public void enableDragItem(ItemTouchHelper helper) {
        a(helper);
    }

    /** setOnItemDragListener */
    public void a(OnItemDragListener listener) {
        dragListener = listener;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        a(listener);
    }

    public boolean isItemDraggable() {
        return dragEnabled;
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (dragListener != null) {
            dragListener.onItemDragStart(holder, holder.getAdapterPosition() - getHeaderLayoutCount());
        }
    }

    /** Moves the item and tells the drag listener. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition() - getHeaderLayoutCount();
        int to = target.getAdapterPosition() - getHeaderLayoutCount();
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (dragListener != null) {
            dragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (dragListener != null) {
            dragListener.onItemDragEnd(holder, holder.getAdapterPosition() - getHeaderLayoutCount());
        }
    }

    private boolean showsEmpty() {
        return emptyView != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + (showsEmpty() ? 1 : data.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return TYPE_HEADER;
        }
        return showsEmpty() ? TYPE_EMPTY : getDefItemViewType(position - getHeaderLayoutCount());
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        k = parent.getContext();
        if (viewType == TYPE_HEADER) {
            detach(headerLayout);
            return createHolder(headerLayout);
        }
        if (viewType == TYPE_EMPTY) {
            detach(emptyView);
            return createHolder(emptyView);
        }
        return createHolder(LayoutInflater.from(k).inflate(layoutResId, parent, false));
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER || type == TYPE_EMPTY) {
            return;
        }
        int index = position - getHeaderLayoutCount();
        a(holder, data.get(index));
        if (index == data.size() - 1 && loadMoreEnabled && !loading && loadMoreListener != null) {
            loading = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.a();
                }
            });
        }
    }

    /** A holder of the adapter's holder class (the K its subclass names). */
    @SuppressWarnings("unchecked")
    protected K createHolder(View view) {
        Class<?> type = holderClass();
        try {
            Constructor<?> ctor = type.getDeclaredConstructor(View.class);
            ctor.setAccessible(true);
            return (K) ctor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            return (K) new BaseViewHolder(view);
        }
    }

    private Class<?> holderClass() {
        for (Class<?> c = getClass(); c != null && c != a_2.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) t).getActualTypeArguments()) {
                    if (arg instanceof Class && c_2.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return BaseViewHolder.class;
    }
}
