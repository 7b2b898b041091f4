/*
 * Table widget inflated from a layout holding a pull-to-refresh container, a RecyclerView of rows,
 * a sticky header and a position badge. setTableAdapter passes the click listener to the adapter
 * and has it create its header row. It places that row's first cell in the header's fixed
 * container and the rest in the scrollable one, then installs the adapter and jumps to the top.
 * While scrolling, the badge shows last-visible over total; on idle it hides and the visible range
 * is reported.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;

/**
 * 表格视图（支持下拉刷新）
 */

public class TableView extends FrameLayout {
    private final ItemScrollHelper stickyHelper;

    private final EMPtrLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView positionText;
    private final View stickyHeader;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.stkpick_table_view, this);

        refreshLayout = (EMPtrLayout) findViewById(R.id.ptr_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);

        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh start is forwarded only when a listener is set; the caller ends the
                // refresh through refreshComplete.
                if (refreshListener != null) {
                    refreshListener.onRefresh(TableView.this);
                }
            }
        });

        positionText = (TextView) findViewById(R.id.tv_position);
        // The badge gets a rounded background with a 20 px corner radius.
        PaintDrawable background = new PaintDrawable(Color.parseColor("#4d888888"));
        background.setCornerRadius(20f);
        positionText.setBackground(background);
        stickyHeader = findViewById(R.id.stkpick_table_view_stick_top_header);
        recyclerView = (RecyclerView) findViewById(R.id.stkpick_table_view_recycler_view);

        ListDividerDecoration decoration = new ListDividerDecoration();
        decoration.setDividerColorRes(R.color.em_skin_color_10_2);
        recyclerView.addItemDecoration(decoration);

        // With no item animator, row updates are applied without change animations.
        recyclerView.setItemAnimator(null);
        // Lets the recycled pool keep up to 20 views of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The visible range is reported once scrolling settles, not on every scroll frame,
                // and the badge is hidden at the same moment.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollListener != null) {
                        int firstItem = layoutManager.findFirstVisibleItemPosition();
                        int lastItem = layoutManager.findLastVisibleItemPosition();
                        scrollListener.onVisibleRangeChanged(TableView.this, firstItem, lastItem);
                    }

                    positionText.setVisibility(GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Zero deltas also arrive after layout passes; skipping them keeps the badge
                // hidden when nothing actually scrolled.
                if (dx == 0 && dy == 0)
                    return;

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    int count = adapter.getItemCount();
                    int currentPosition = layoutManager.findLastVisibleItemPosition();
                    positionText.setVisibility(VISIBLE);
                    // Shows the last visible position, one-based, over the item count; e.g. last
                    // visible index 9 of 50 rows reads 10/50.
                    positionText.setText(String.format("%s/%s", currentPosition + 1, count));
                }
            }
        });

        stickyHelper = new ItemScrollHelper(getContext());
        stickyHelper.attachToRecyclerView(recyclerView);
        stickyHelper.setFixedView(stickyHeader);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stickyHelper.stop();
    }

    // listeners

    private OnRefreshListener refreshListener;
    public interface OnRefreshListener {
        void onRefresh(TableView view);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    private OnVisibleRangeListener scrollListener;
    public interface OnVisibleRangeListener {
        void onVisibleRangeChanged(TableView view, int atTop, int atBottom);
    }

    public void setOnTableScrollListener(OnVisibleRangeListener listener) {
        this.scrollListener = listener;
    }

    private OnItemClickListener itemClickListener;
    public interface OnItemClickListener {
        /**
         * Declares separate callbacks for a single cell and for a whole group; this class only
         * hands the listener to the adapter.
         */
        void onCellClick(TableCell cell, View cellView, int group);
        void onGroupClick(CellGroup group, View rootView, int position);
    }

    public void setOnTableItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setRefreshEnabled(enabled);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        recyclerView.setNestedScrollingEnabled(enabled);
    }

    @UiThread
    public void setTableAdapter(@NonNull TableAdapter adapter) {
        // Copies the current item click listener into the adapter, so a listener set after this
        // call does not reach an adapter that is already installed.
        adapter.setItemClickListener(itemClickListener);

        HeaderRow header = adapter.createHeaderRow(getContext());
        // The header is created by the adapter, stored back on it, then read through getHeaderRow
        // for layout.
        adapter.setHeaderRow(header);
        populateHeader(adapter.getHeaderRow());

        recyclerView.setAdapter(adapter);
        // Each new adapter starts at the first row with no offset.
        scrollTop();
    }

    @UiThread
    public void scrollTop() {
        // The cast holds because the constructor installs a LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        manager.scrollToPositionWithOffset(0, 0);
    }

    @Nullable
    public TableAdapter getTableAdapter() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof TableAdapter) {
            return (TableAdapter) adapter;
        }
        return null;
    }

    private void populateHeader(CellGroup2 group) {
        // Both header containers are cleared first, so a repeated setTableAdapter does not stack
        // old header cells.
        FrameLayout leftContainer = ItemScrollHelper.getFixedCellContainer(stickyHeader);
        leftContainer.removeAllViews();
        LinearLayout rightContainer = ItemScrollHelper.getScrollableContainer(stickyHeader);
        rightContainer.removeAllViews();

        for (int i = 0; i < group.getAll().size(); i++) {
            TableCell cell = group.get(i);
            // Column 0 is the fixed column; every later cell goes into the horizontally scrollable
            // container.
            if (i == 0) { // fixed
                leftContainer.addView(cell.view);
            } else { // scrollable
                rightContainer.addView(cell.view);
            }
        }
        stickyHeader.requestLayout();
        stickyHelper.reset();
    }
}
