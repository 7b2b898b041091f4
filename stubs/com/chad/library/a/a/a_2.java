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
    private static final int TYPE_FOOTER = 0x10000333;
    private static final int TYPE_LOADING = 0x10000222;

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
    private View footerView;
    private View loadingView;
    private int pageSize = -1;
    private boolean headAndEmpty = true;
    private RecyclerView attachedTo;
    private boolean loadAnimation;
    private int lastAnimatedPosition = -1;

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

    public void setData(List<T> newData) {
        a(newData);
    }

    public void updateData(List<T> newData) {
        a(newData);
    }

    /** getData */
    public List<T> a() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    /** addData: appends the items. */
    public void c(List<T> newData) {
        int start = getHeaderLayoutCount() + data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void addData(List<T> newData) {
        c(newData);
    }

    public void notifyDataChangedAfterLoadMore(List<T> more, boolean isNextLoad) {
        a(more, isNextLoad);
    }

    public void openLoadMore(int pageSize, boolean enable) {
        a(pageSize, enable);
    }

    public void setLoadingView(View view) {
        a(view);
    }

    public void addFooterView(View view) {
        c(view);
    }

    /** notifyDataChangedAfterLoadMore: appends a loaded page; isNextLoad tells whether more pages follow. */
    public void a(List<T> more, boolean isNextLoad) {
        data.addAll(more);
        b(isNextLoad);
    }

    /** notifyDataChangedAfterLoadMore: ends the running load; isNextLoad tells whether more pages follow. */
    public void b(boolean isNextLoad) {
        loadMoreEnabled = isNextLoad;
        loading = false;
        notifyDataSetChanged();
    }

    /** openLoadMore: pages of pageSize rows; the loading row asks for the next page. */
    public void a(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        loadMoreEnabled = enable;
        loading = false;
    }

    /** setLoadingView: the row shown at the end while a next page can be loaded. */
    public void a(View view) {
        loadingView = view;
    }

    /** addFooterView: the one footer (null removes it); a footer ends loading more. */
    public void c(View view) {
        if (view != null && view == attachedTo) {
            return;
        }
        footerView = view;
        if (view != null) {
            loadMoreEnabled = false;
        }
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        c(view);
    }

    public int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    /** removeAllFooterView */
    public void k() {
        c((View) null);
    }

    /** addHeaderView: the one header (null removes it). */
    public void b(View view) {
        if (view != null && view == attachedTo) {
            return;
        }
        if (headerLayout != null) {
            headerLayout.removeAllViews();
        }
        if (view != null) {
            detach(view);
            addHeaderView(view);
        } else {
            notifyDataSetChanged();
        }
    }

    /** removeAllHeaderView */
    public void l() {
        b((View) null);
    }

    public int getHeaderCount() {
        return getHeaderLayoutCount();
    }

    /** getHeaderLayoutCount */
    public int b() {
        return getHeaderLayoutCount();
    }

    /** getFooterLayoutCount */
    public int c() {
        return getFooterCount();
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

    /** setHeaderAndEmpty: whether the header stays above the empty view. */
    public void d(boolean isHeadAndEmpty) {
        headAndEmpty = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    /** setEmptyView: isHeadAndEmpty keeps the header above the empty view. */
    public void a(boolean isHeadAndEmpty, View view) {
        headAndEmpty = isHeadAndEmpty;
        d(view);
    }

    public void setEmptyView(boolean isHeadAndEmpty, View view) {
        a(isHeadAndEmpty, view);
    }

    public View getEmptyView() {
        return emptyView;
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

    public void setOnLoadMoreListener(final c_2.b listener) {
        a(listener == null ? null : new e() {
            @Override
            public void a() {
                listener.onLoadMoreRequested();
            }
        });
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

    public void disableDragItem() {
        itemTouchHelper = null;
        dragEnabled = false;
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

    private int headerRows() {
        return showsEmpty() && !headAndEmpty ? 0 : getHeaderLayoutCount();
    }

    /** A loading row while pages are on (openLoadMore) and the last page was full. */
    private boolean showsLoading() {
        return pageSize != -1 && loadMoreEnabled && loadMoreListener != null && loadingView != null
                && footerView == null && data.size() >= pageSize;
    }

    @Override
    public int getItemCount() {
        return headerRows() + (showsEmpty() ? 1 : data.size()) + getFooterCount() + (showsLoading() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerRows()) {
            return TYPE_HEADER;
        }
        int rows = showsEmpty() ? 1 : data.size();
        int index = position - headerRows();
        if (index >= rows) {
            return footerView != null ? TYPE_FOOTER : TYPE_LOADING;
        }
        return showsEmpty() ? TYPE_EMPTY : getDefItemViewType(index);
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
        if (viewType == TYPE_FOOTER || viewType == TYPE_LOADING) {
            View view = viewType == TYPE_FOOTER ? footerView : loadingView;
            detach(view);
            return createHolder(view);
        }
        return createHolder(LayoutInflater.from(k).inflate(layoutResId, parent, false));
    }

    /** openLoadAnimation: item rows fade in the first time each is shown. */
    public void openLoadAnimation() {
        loadAnimation = true;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (!loadAnimation || type == TYPE_HEADER || type == TYPE_EMPTY || type == TYPE_FOOTER || type == TYPE_LOADING) {
            return;
        }
        if (holder.getLayoutPosition() > lastAnimatedPosition) {
            lastAnimatedPosition = holder.getLayoutPosition();
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedTo = recyclerView;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_LOADING) {
            if (showsLoading() && !loading) {
                loading = true;
                loadMoreListener.a();
            }
            return;
        }
        if (type == TYPE_HEADER || type == TYPE_EMPTY || type == TYPE_FOOTER) {
            return;
        }
        int index = position - headerRows();
        a(holder, data.get(index));
        if (pageSize == -1 && index == data.size() - 1 && loadMoreEnabled && !loading && loadMoreListener != null) {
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
