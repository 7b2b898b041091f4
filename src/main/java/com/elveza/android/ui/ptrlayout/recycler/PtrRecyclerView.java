package com.elveza.android.ui.ptrlayout.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.elveza.android.ui.R;
import com.elveza.android.ui.recyclerview.EMRecyclerView;

/**
 * {@link EMRecyclerView} with pull-to-refresh, used with a {@link PtrRecyclerAdapter}: the adapter's
 * position 0 is the refresh header, so its items start at 1.
 */
public class PtrRecyclerView extends EMRecyclerView {
    private PtrRecyclerAdapter ptrAdapter;

    public PtrRecyclerView(Context context) {
        super(context);
    }

    public PtrRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (ptrAdapter != null) {
            ptrAdapter.attach(null);
            ptrAdapter = null;
        }
        if (adapter instanceof PtrRecyclerAdapter) {
            ptrAdapter = (PtrRecyclerAdapter) adapter;
            ptrAdapter.attach(this);
            super.setAdapter(ptrAdapter.getWrappedAdapter());
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * The position in this view of a position in the {@link PtrRecyclerAdapter}.
     */
    int toViewPosition(int ptrPosition) {
        return isPullToRefreshEnabled() ? ptrPosition : ptrPosition - 1;
    }

    /**
     * Shows the header refreshing and tells the refresh listener.
     */
    public void forceToRefresh() {
        forceToRefresh(true);
    }

    public void forceToRefresh(boolean smooth) {
        if (!isPullToRefreshEnabled()) {
            setPullToRefreshEnabled(true);
        }
        doRefresh(smooth);
    }

    public void refreshComplete() {
        completeRefresh(true);
    }

    /**
     * @param result 0 for a successful refresh
     */
    public void refreshComplete(int result) {
        completeRefresh(result == 0);
    }

    public void setLoadFailed(String message) {
        showLoadMoreError(message);
    }

    public void setNoMore(boolean noMore) {
        if (noMore) {
            notifyNoMoreData(getContext().getString(R.string.ptr_recycler_no_more));
        } else {
            notifyLoadMoreEnabled(true);
        }
    }

    public void setRefreshHeaderBackground(int color) {
        getRefreshHeaderView().setBackgroundColor(color);
    }

    public void setLastUpdateTimeKey(String key) {
        getRefreshHeaderView();
        setLastUpdateKey(key);
    }

    public interface OnRefreshListener extends EMRecyclerView.OnRefreshListener {
    }

    public interface OnLoadMoreListener extends EMRecyclerView.OnLoadMoreListener {
    }

    /**
     * Keeps the view in step with changes announced on the {@link PtrRecyclerAdapter}.
     */
    static class PositionForwarder extends RecyclerView.AdapterDataObserver {
        private final PtrRecyclerView view;

        PositionForwarder(PtrRecyclerView view) {
            this.view = view;
        }

        private RecyclerView.Adapter target() {
            return view.getAdapter();
        }

        @Override
        public void onChanged() {
            if (target() != null) {
                target().notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (target() != null) {
                target().notifyItemRangeChanged(view.toViewPosition(positionStart), itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (target() != null) {
                target().notifyItemRangeChanged(view.toViewPosition(positionStart), itemCount, payload);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (target() != null) {
                target().notifyItemRangeInserted(view.toViewPosition(positionStart), itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (target() != null) {
                target().notifyItemRangeRemoved(view.toViewPosition(positionStart), itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (target() != null) {
                target().notifyItemMoved(view.toViewPosition(fromPosition), view.toViewPosition(toPosition));
            }
        }
    }
}
