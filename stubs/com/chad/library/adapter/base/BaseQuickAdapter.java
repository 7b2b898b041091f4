// Small working replacement for the BaseRecyclerViewAdapterHelper library's BaseQuickAdapter (not served by any registry): a RecyclerView adapter over a list, one layout per item, with optional headers, an empty view, load-more and drag to reorder.
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    private static final int TYPE_HEADER = 0x10000111;
    private static final int TYPE_EMPTY = 0x10000555;
    private static final int TYPE_FOOTER = 0x10000333;
    private static final int TYPE_LOADING = 0x10000222;

    protected Context mContext;
    protected int layoutResId;
    protected List<T> data;
    private LinearLayout headerLayout;
    private View emptyView;
    private RequestLoadMoreListener loadMoreListener;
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

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<T>();
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** Binds one item to its holder. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewData(List<T> newData) {
        data = newData != null ? newData : new ArrayList<T>();
        loading = false;
        notifyDataSetChanged();
    }

    public void setData(List<T> newData) {
        setNewData(newData);
    }

    public void updateData(List<T> newData) {
        setNewData(newData);
    }

    public int getDataSize() {
        return data.size();
    }

    /** Appends the items. */
    public void addData(List<T> newData) {
        int start = getHeaderLayoutCount() + data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /** Appends a loaded page; isNextLoad tells whether more pages follow. */
    public void notifyDataChangedAfterLoadMore(List<T> more, boolean isNextLoad) {
        data.addAll(more);
        notifyDataChangedAfterLoadMore(isNextLoad);
    }

    /** Ends the running load; isNextLoad tells whether more pages follow. */
    public void notifyDataChangedAfterLoadMore(boolean isNextLoad) {
        loadMoreEnabled = isNextLoad;
        loading = false;
        notifyDataSetChanged();
    }

    /** Pages of pageSize rows; the loading row asks for the next page. */
    public void openLoadMore(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        loadMoreEnabled = enable;
        loading = false;
    }

    /** The row shown at the end while a next page can be loaded. */
    public void setLoadingView(View view) {
        loadingView = view;
    }

    /** The one footer (null removes it); a footer ends loading more. */
    public void addFooterView(View view) {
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
        addFooterView(view);
    }

    public int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    public void removeAllFooterView() {
        addFooterView(null);
    }

    /** The one header (null removes it). */
    public void setHeaderView(View view) {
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

    public void removeAllHeaderView() {
        setHeaderView(null);
    }

    public int getHeaderCount() {
        return getHeaderLayoutCount();
    }

    public int getFooterLayoutCount() {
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

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /** Whether the header stays above the empty view. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        headAndEmpty = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    /** isHeadAndEmpty keeps the header above the empty view. */
    public void setEmptyView(boolean isHeadAndEmpty, View view) {
        headAndEmpty = isHeadAndEmpty;
        setEmptyView(view);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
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

    public void enableDragItem(ItemTouchHelper helper) {
        itemTouchHelper = helper;
        dragEnabled = helper != null;
    }

    public void disableDragItem() {
        itemTouchHelper = null;
        dragEnabled = false;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        dragListener = listener;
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
        mContext = parent.getContext();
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
        return createHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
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
                loadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        if (type == TYPE_HEADER || type == TYPE_EMPTY || type == TYPE_FOOTER) {
            return;
        }
        int index = position - headerRows();
        convert(holder, data.get(index));
        if (pageSize == -1 && index == data.size() - 1 && loadMoreEnabled && !loading && loadMoreListener != null) {
            loading = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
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
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) t).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return BaseViewHolder.class;
    }
}
