package com.elveza.android.ui.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格: draws the header row of the {@link TableAdapter} on top and its rows below, one
 * {@link CellRow} a line. The rows scroll up and down, the columns left and right (the first column
 * stays when fixed). Rows outside the adapter's data window show as placeholders, and the
 * {@link TableListener} hears which rows are on screen so the owner can load them.
 */
public class TableView extends View {
    /**
     * Height of the header row and of each data row, in pixels.
     */
    public static int headerHeight = dp(36);
    public static int rowHeight = dp(50);

    private TableAdapter adapter;
    private CellRow header;
    private final List<CellRow> rowPool = new ArrayList<>();
    private TableListener tableListener;
    private OnTableItemClickListener itemClickListener;
    private OnTableItemLongClickListener itemLongClickListener;
    private Refreshable horizontalScrollListener;

    private boolean firstColumnFixed;
    private boolean firstRowFixed;
    private boolean forNews;
    private int dividerPadding;
    private int[] columnWidths = new int[0];
    private int contentWidth;

    private int lastFirstVisible = -1;
    private int lastLastVisible = -1;
    private boolean horizontalMove;

    private final Paint dividerPaint = new Paint();
    private final Paint pinnedPaint = new Paint();
    private final Rect cellRect = new Rect();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        dividerPaint.setColor(0x1F000000);
        setClickable(true);
        setLongClickable(true);
    }

    private static int dp(int value) {
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public void setTableAdapter(TableAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setTableView(this);
        }
        rowPool.clear();
        header = null;
        lastFirstVisible = -1;
        lastLastVisible = -1;
        // the header is built when the rows are first drawn: owners set what getHeader reads after this call
        computeColumns(getWidth());
        clampScroll();
        invalidate();
        dispatchVisibleRange();
        if (tableListener != null) {
            tableListener.onAttached(this);
        }
    }

    public TableAdapter getTableAdapter() {
        return adapter;
    }

    public void setTableListener(TableListener listener) {
        tableListener = listener;
    }

    public void setOnTableItemClickListener(OnTableItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnTableItemLongClickListener(OnTableItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Told when a horizontal scroll ends.
     */
    public void setHorizontalScrollListener(Refreshable listener) {
        horizontalScrollListener = listener;
    }

    /**
     * The first column stays in place while the others scroll sideways.
     */
    public void setFirstColumnPositionFixed() {
        firstColumnFixed = true;
        invalidate();
    }

    /**
     * The first row stays in place under the header while the other rows scroll.
     */
    public void setFirstRowPositionFixed() {
        firstRowFixed = true;
        invalidate();
    }

    public boolean isIsFirstRowPositionFixed() {
        return firstRowFixed;
    }

    public void setForNews(boolean forNews) {
        this.forNews = forNews;
    }

    /**
     * Space left at both ends of each row divider.
     */
    public void setDividerPadding(int padding) {
        dividerPadding = padding;
        invalidate();
    }

    /**
     * Rebuilds the header and redraws the rows from the adapter.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            header = adapter.getHeader();
        }
        computeColumns(getWidth());
        clampScroll();
        invalidate();
        dispatchVisibleRange();
    }

    /**
     * Number of whole or partial rows that fit under the header.
     */
    public int getRowCountInDisplay() {
        int height = getHeight() - headerHeight;
        return height <= 0 ? 0 : (height + rowHeight - 1) / rowHeight;
    }

    public boolean isReachTop() {
        return getScrollY() <= 0;
    }

    /**
     * Whether the current touch moves the table sideways.
     */
    public boolean isHorizontalMove() {
        return horizontalMove;
    }

    public void scrollTop() {
        scroller.forceFinished(true);
        scrollTo(getScrollX(), 0);
    }

    /**
     * Clears every header's sort arrow and scrolls back to the first row (after a filter change).
     */
    public void resetSortState() {
        if (header != null) {
            for (Cell cell : header.getCells()) {
                if (cell instanceof HeaderCell) {
                    ((HeaderCell) cell).resetSort();
                }
            }
        }
        scrollTop();
        invalidate();
    }

    private int getTotalRowCount() {
        if (adapter == null) {
            return 0;
        }
        return Math.max(adapter.getFirstColumn(), adapter.getFirstRow() + adapter.getCount());
    }

    private int getMaxScrollY() {
        return Math.max(0, getTotalRowCount() * rowHeight - (getHeight() - headerHeight));
    }

    private int getMaxScrollX() {
        return Math.max(0, contentWidth - getWidth());
    }

    private void clampScroll() {
        int x = Math.max(0, Math.min(getScrollX(), getMaxScrollX()));
        int y = Math.max(0, Math.min(getScrollY(), getMaxScrollY()));
        if (x != getScrollX() || y != getScrollY()) {
            scrollTo(x, y);
        }
    }

    /**
     * Column widths come from the header cells' text limits, widened to fill the view.
     */
    private void computeColumns(int viewWidth) {
        int count = header == null ? 0 : header.getCells().size();
        columnWidths = new int[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            Cell cell = header.getCells().get(i);
            int width = cell instanceof HeaderCell ? ((HeaderCell) cell).getTextLimit() : 0;
            if (width <= 0) {
                width = dp(80);
            }
            columnWidths[i] = width;
            total += width;
        }
        if (viewWidth > 0 && total > 0 && total < viewWidth) {
            int extra = viewWidth - total;
            int added = 0;
            for (int i = 0; i < count; i++) {
                int add = i == count - 1 ? extra - added : extra * columnWidths[i] / total;
                columnWidths[i] += add;
                added += add;
            }
            total = viewWidth;
        }
        contentWidth = total;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeColumns(w);
        clampScroll();
        dispatchVisibleRange();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        if (header == null) {
            header = adapter.getHeader();
            computeColumns(getWidth());
        }
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        canvas.save();
        // draw in view coordinates
        canvas.translate(scrollX, scrollY);

        int total = getTotalRowCount();
        int first = scrollY / rowHeight;
        int top = headerHeight - scrollY % rowHeight;
        int firstData = adapter.getFirstRow();
        int poolIndex = 0;
        for (int row = first; row < total && top < getHeight(); row++, top += rowHeight) {
            CellRow reuse = poolIndex < rowPool.size() ? rowPool.get(poolIndex) : null;
            CellRow cellRow;
            int sequence = row - firstData;
            if (sequence >= 0 && sequence < adapter.getCount()) {
                cellRow = adapter.getRow(sequence, reuse);
            } else {
                cellRow = adapter.prepareRow(reuse);
            }
            if (poolIndex < rowPool.size()) {
                rowPool.set(poolIndex, cellRow);
            } else {
                rowPool.add(cellRow);
            }
            poolIndex++;
            drawRow(canvas, cellRow, top, rowHeight, scrollX);
            canvas.drawLine(dividerPadding, top + rowHeight - 1, getWidth() - dividerPadding, top + rowHeight - 1, dividerPaint);
        }
        if (firstRowFixed && total > 0 && scrollY > 0) {
            CellRow reuse = poolIndex < rowPool.size() ? rowPool.get(poolIndex) : null;
            CellRow pinned = firstData == 0 && adapter.getCount() > 0
                    ? adapter.getRow(0, reuse) : adapter.prepareRow(reuse);
            if (poolIndex < rowPool.size()) {
                rowPool.set(poolIndex, pinned);
            } else {
                rowPool.add(pinned);
            }
            // cover the rows scrolling beneath
            pinnedPaint.setColor(getBackground() instanceof ColorDrawable
                    ? ((ColorDrawable) getBackground()).getColor() : Color.WHITE);
            canvas.drawRect(0, headerHeight, getWidth(), headerHeight + rowHeight, pinnedPaint);
            drawRow(canvas, pinned, headerHeight, rowHeight, scrollX);
            canvas.drawLine(dividerPadding, headerHeight + rowHeight - 1, getWidth() - dividerPadding, headerHeight + rowHeight - 1, dividerPaint);
        }
        pinnedPaint.setColor(getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) getBackground()).getColor() : Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), headerHeight, pinnedPaint);
        drawRow(canvas, header, 0, headerHeight, scrollX);
        canvas.restore();
    }

    private void drawRow(Canvas canvas, CellRow row, int top, int height, int scrollX) {
        if (row.background != null) {
            row.background.setBounds(0, top, getWidth(), top + height);
            row.background.draw(canvas);
        }
        List<Cell> cells = row.getCells();
        int count = Math.min(cells.size(), columnWidths.length);
        int left = 0;
        int fixedWidth = firstColumnFixed && count > 0 ? columnWidths[0] : 0;
        // scrolling columns first, so the fixed one covers them
        for (int i = 0; i < count; i++) {
            int width = columnWidths[i];
            boolean fixed = i == 0 && firstColumnFixed;
            int x = fixed ? 0 : left - scrollX;
            left += width;
            if (fixed || x + width <= fixedWidth || x >= getWidth()) {
                continue;
            }
            drawCell(canvas, cells.get(i), x, top, width, height, fixedWidth);
        }
        if (firstColumnFixed && count > 0) {
            drawCell(canvas, cells.get(0), 0, top, columnWidths[0], height, 0);
        }
    }

    private void drawCell(Canvas canvas, Cell cell, int x, int top, int width, int height, int clipLeft) {
        canvas.save();
        canvas.clipRect(Math.max(x, clipLeft), top, x + width, top + height);
        cellRect.set(x, top, x + width, top + height);
        cell.draw(canvas, cellRect);
        canvas.restore();
    }

    /**
     * Column under an x in view coordinates, or -1.
     */
    private int columnAt(float x) {
        if (firstColumnFixed && columnWidths.length > 0 && x < columnWidths[0]) {
            return 0;
        }
        float contentX = x + getScrollX();
        int left = 0;
        for (int i = 0; i < columnWidths.length; i++) {
            if (contentX >= left && contentX < left + columnWidths[i]) {
                return i;
            }
            left += columnWidths[i];
        }
        return -1;
    }

    private void dispatchVisibleRange() {
        if (tableListener == null || adapter == null || getHeight() == 0) {
            return;
        }
        int first = getScrollY() / rowHeight;
        int last = Math.min(getTotalRowCount(), first + getRowCountInDisplay()) - 1;
        if (last < first) {
            last = first;
        }
        if (first != lastFirstVisible || last != lastLastVisible) {
            lastFirstVisible = first;
            lastLastVisible = last;
            tableListener.onScrolled(this, first, last);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            horizontalMove = false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (horizontalMove && scroller.isFinished() && horizontalScrollListener != null) {
                horizontalScrollListener.refresh();
            }
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            dispatchVisibleRange();
            if (scroller.isFinished() && horizontalMove && horizontalScrollListener != null) {
                horizontalScrollListener.refresh();
            }
            postInvalidate();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? getScrollX() > 0 : getScrollX() < getMaxScrollX();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 : getScrollY() < getMaxScrollY();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                horizontalMove = true;
            }
            int x = Math.max(0, Math.min(getScrollX() + (int) distanceX, getMaxScrollX()));
            int y = Math.max(0, Math.min(getScrollY() + (int) distanceY, getMaxScrollY()));
            if (x != getScrollX() || y != getScrollY()) {
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(x, y);
                dispatchVisibleRange();
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            scroller.fling(getScrollX(), getScrollY(), -(int) velocityX, -(int) velocityY,
                    0, getMaxScrollX(), 0, getMaxScrollY());
            postInvalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (adapter == null || header == null) {
                return false;
            }
            int column = columnAt(e.getX());
            if (e.getY() < headerHeight) {
                if (column < 0 || column >= header.getCells().size()) {
                    return false;
                }
                Cell clicked = header.getCells().get(column);
                if (clicked.dispatchClick(0, column)) {
                    // one sorted column at a time
                    for (Cell cell : header.getCells()) {
                        if (cell != clicked && cell instanceof HeaderCell && cell.isEnabled()) {
                            ((HeaderCell) cell).resetSort();
                        }
                    }
                    invalidate();
                }
                return true;
            }
            boolean pinned = firstRowFixed && getScrollY() > 0 && e.getY() < headerHeight + rowHeight;
            int row = pinned ? 0 : (int) ((e.getY() - headerHeight + getScrollY()) / rowHeight);
            int sequence = row - adapter.getFirstRow();
            if (sequence < 0 || sequence >= adapter.getCount()) {
                return false;
            }
            int poolIndex = pinned ? -1 : row - getScrollY() / rowHeight;
            if (poolIndex >= 0 && poolIndex < rowPool.size() && column >= 0
                    && column < rowPool.get(poolIndex).getCells().size()
                    && rowPool.get(poolIndex).getCells().get(column).hasClickListener) {
                rowPool.get(poolIndex).getCells().get(column).dispatchClick(sequence, column);
                invalidate();
                return true;
            }
            if (itemClickListener != null) {
                itemClickListener.onClick(sequence);
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (adapter == null || e.getY() < headerHeight || itemLongClickListener == null) {
                return;
            }
            boolean pinned = firstRowFixed && getScrollY() > 0 && e.getY() < headerHeight + rowHeight;
            int row = pinned ? 0 : (int) ((e.getY() - headerHeight + getScrollY()) / rowHeight);
            int sequence = row - adapter.getFirstRow();
            if (sequence >= 0 && sequence < adapter.getCount()) {
                itemLongClickListener.onClick(sequence);
            }
        }
    }

    /**
     * Row click; the position is the row's index in the adapter's data. Write either method.
     */
    public interface OnTableItemClickListener {
        default void onClick(int position) {
            onItemClick(position);
        }

        default void onItemClick(int position) {
        }
    }

    public interface ItemClickListener extends OnTableItemClickListener {
        @Override
        void onItemClick(int position);
    }

    public interface OnItemClickListener extends OnTableItemClickListener {
        @Override
        void onClick(int position);
    }

    /**
     * Row long click; the position is the row's index in the adapter's data.
     */
    public interface OnTableItemLongClickListener {
        void onClick(int position);
    }

    public interface OnItemLongClickListener extends OnTableItemLongClickListener {
    }
}
