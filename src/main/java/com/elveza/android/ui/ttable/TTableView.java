/*
 * Builds a table view from an inflated layout that holds a sticky header, a RecyclerView of rows
 * and a position label. One ScrollSyncTouchListener ties the header and the rows together.
 * setTableAdapter has the adapter create its pinned columns, lays those cells into the header's
 * fixed container and two scroll strips, installs the adapter, and jumps to the top. While the
 * list scrolls, the label shows the last visible row out of the total. When scrolling stops, the
 * visible range is reported and a delayed handler message hides the label.
 */
package com.elveza.android.ui.ttable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stocktable.adapter.ColorDividerDecoration;
import com.elveza.android.util.SkinColors;

import java.util.ListIterator;

public class TTableView extends FrameLayout {

    private RecyclerView recyclerView;
    private ConstraintLayout stickyHeader;
    private TextView positionInfo;
    private final ScrollSyncTouchListener scrollSync = new ScrollSyncTouchListener();
    private OnTableScrollListener tableScrollListener;
    private OnTableItemClickListener itemClickListener;
    /**
     * The offset scrollTop uses; zero puts the first row flush with the top of the list.
     */
    private final int scrollOffset = 0;
    /**
     * Created by ensureHandler in the constructor, on the constructing thread's Looper.
     */
    private Handler handler;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Message 0 hides the position label after 300 ms.
                handler.sendEmptyMessageDelayed(0, 300);
                if (tableScrollListener != null) {
                    tableScrollListener.onTableScroll(TTableView.this, firstVisiblePosition(), lastVisiblePosition());
                }
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter == null) {
                return;
            }
            int lastPos = lastVisiblePosition();
            int itemCount = adapter.getItemCount();
            positionInfo.setVisibility(VISIBLE);
            // Shows a one-based count. For example, last visible position 19 of 120 items reads
            // 20/120; with nothing visible the position is -1, which reads 0/120.
            positionInfo.setText((lastPos + 1) + "/" + itemCount);
        }

        // These helpers read the outer recyclerView field and cast its layout manager to
        // LinearLayoutManager, which relies on the manager set in the constructor being one.
        private int firstVisiblePosition() {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            return lm.findFirstVisibleItemPosition();
        }

        private int lastVisiblePosition() {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            return lm.findLastVisibleItemPosition();
        }
    };

    public TTableView(Context context) {
        this(context, null);
    }

    public TTableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.t_table_view, this);
        positionInfo = (TextView) findViewById(R.id.t_table_view_position_info);
        stickyHeader = (ConstraintLayout) findViewById(R.id.t_table_view_stick_top_header);
        recyclerView = (RecyclerView) findViewById(R.id.t_table_view_recycler_view);
        recyclerView.addItemDecoration(new ColorDividerDecoration(SkinColors.getSkinColor(R.color.em_skin_color_10_2), 1));
        recyclerView.setItemAnimator(null);
        // Keeps up to 20 recycled rows of view type 0 in the pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(context));
        recyclerView.addOnScrollListener(scrollListener);
        // The sync listener needs the list to observe touches and the header to hold its strips
        // and covers; bindScrollViews also turns off touch scrolling on the header strips.
        scrollSync.attachRecyclerView(recyclerView);
        scrollSync.bindScrollViews(stickyHeader);
        ensureHandler();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending hide message, so the label is not touched after the view leaves the
        // window.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public void setOnTableScrollListener(OnTableScrollListener tableScrollListener) {
        this.tableScrollListener = tableScrollListener;
    }

    public void setOnTableItemClickListener(OnTableItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTableAdapter(@NonNull TableAdapter tableAdapter) {
        // The click listener is copied at this point, so setOnTableItemClickListener has to be
        // called before setTableAdapter for this adapter to get it.
        tableAdapter.setListener(itemClickListener);
        // Columns are created with this view's context and stored on the adapter before the header
        // is bound to them.
        tableAdapter.setColumns(tableAdapter.createPinnedColumns(getContext()));
        bindCells(tableAdapter.getColumns());
        recyclerView.setAdapter(tableAdapter);
        scrollTop();
        // Schedules the position label to hide, as happens after a scroll.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    public void scrollTop() {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        lm.scrollToPositionWithOffset(0, scrollOffset);
    }

    @Nullable
    public TableAdapter getTableAdapter() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof TableAdapter ? ((TableAdapter) adapter) : null;
    }

    public boolean hasTableAdapter() {
        return getTableAdapter() != null;
    }

    /**
     * Rebuilds the header from cells. Both fixed cells go into the fixed container, left first and
     * then right. The left strip gets its cells in reverse order and starts scrolled by their
     * summed width. The right strip keeps the cell order and starts at 0.
     */
    private void bindCells(TableCells cells) {
        ViewGroup fixedCellContainer = ScrollSyncTouchListener.findFixedCellContainer(stickyHeader);
        fixedCellContainer.removeAllViews();
        fixedCellContainer.addView(cells.getLeftFixedCell().view);
        ExHorizontalScrollView leftScrollView = ScrollSyncTouchListener.findLeftScrollView(stickyHeader);
        LinearLayout leftScrollableParent = ((LinearLayout) leftScrollView.getChildAt(0));
        leftScrollableParent.removeAllViews();
        int leftOffset = 0;
        // Walks the list from its end. For example, left cells of widths 80 and 100 are added as
        // 100 then 80, and leftOffset becomes 180.
        ListIterator<TableCell> leftIt = cells.getLeftScrollableCells().listIterator(cells.getLeftScrollableCells().size());
        while (leftIt.hasPrevious()) {
            TableCell leftCell = leftIt.previous();
            leftScrollableParent.addView(leftCell.view);
            leftOffset += leftCell.getWidth();
        }
        // This placement bypasses onScrollChanged, so the header cover listeners do not react to
        // it.
        leftScrollView.setInitialScrollX(leftOffset);
        fixedCellContainer.addView(cells.getRightFixedCell().view);
        ExHorizontalScrollView rightScrollView = ScrollSyncTouchListener.findRightScrollView(stickyHeader);
        LinearLayout rightScrollableParent = ((LinearLayout) rightScrollView.getChildAt(0));
        rightScrollableParent.removeAllViews();
        for (TableCell rightCell : cells.getRightScrollableCells()) {
            rightScrollableParent.addView(rightCell.view);
        }
        rightScrollView.setInitialScrollX(0);
        // The sync state starts at the same offsets, so rows that attach afterwards line up with
        // the header.
        scrollSync.setLeftScrollX(leftOffset);
        scrollSync.setRightScrollX(0);
        stickyHeader.requestLayout();
    }

    @SuppressLint("HandlerLeak")
    private void ensureHandler() {
        if (handler == null) handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 0 is handled, and it hides the position label.
                if (msg.what == 0) positionInfo.setVisibility(GONE);
            }
        };
    }

    public interface OnTableScrollListener {
        void onTableScroll(TTableView recyclerView, int firstVisiblePosition, int lastVisiblePosition);
    }

    public interface OnTableItemClickListener {
        void onItemClick(View view, int rowPosition, int columnPosition, int leadPosition);
    }

}
