/*
 * Feeds a RecyclerView with table rows whose cells sit in a fixed area and in two horizontally
 * scrollable containers. Each holder is built from cells made by the subclass and sized after the
 * reference columns given through setColumns. The built cells are stored as the item view's tag so
 * that binding can find them again. Binding asks TableData for a row, and TableData turns adapter
 * positions into row indexes by skipping header positions. Positions with no row get their cells
 * reset instead of bound. Callers set the data and then call refresh to redraw.
 */
package com.elveza.android.ui.ttable;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.stock.R;

import java.util.List;

public abstract class TableAdapter extends RecyclerView.Adapter<BaseTableAdapter> {

    /**
     * Reference cells whose width, gravity and padding each new holder copies. They must be set
     * before the first holder is created, or createHolder fails on them.
     */
    private TableCells columns;
    private TableData data;
    /**
     * Read when a holder's click handler fires, but handlers are only attached to holders created
     * while this is non-null.
     */
    private TTableView.OnTableItemClickListener listener;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(@NonNull BaseTableAdapter holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    @Override
    public BaseTableAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected abstract void bindRow(@NonNull TableCells cells, @NonNull TableData.TextPair data);

    @NonNull
    protected abstract TableCells createScrollColumns(@NonNull Context context);

    @NonNull
    protected abstract TableCells createPinnedColumns(@NonNull Context context);

    void setColumns(TableCells columns) {
        this.columns = columns;
    }

    TableCells getColumns() {
        return columns;
    }

    void setListener(TTableView.OnTableItemClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    public List<TableData.TextPair> getRows() {
        return data != null ? data.getRows() : null;
    }

    /**
     * Only swaps the data and sends no change notification, so refresh() is needed before the list
     * shows it.
     */
    @UiThread
    public void setData(@Nullable TableData data) {
        this.data = data;
    }

    /**
     * 给出一个{@link RecyclerView}中的Item，通过该Adapter提供的数据，找出其对应数据源中的索引
     *
     * @param adapterPos 一个 {@link RecyclerView.ViewHolder}的位置
     * @return adapterPos对应数据源的索引，如果找不到对应的数据索引，则返回-1
     */
    public int getRowIndex(int adapterPos) {
        // Example with a header offset of 2: position 5 gives 3 and position 1 gives -1. Positions
        // past the end of the rows are not checked here.
        return data != null ? data.toDataIndex(adapterPos) : -1;
    }

    public void refresh() {
        // Redraws every row. While data is null the item count is 0, so the table is cleared.
        notifyDataSetChanged();
    }

    @NonNull
    public BaseTableAdapter createHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_table_view_list_item, parent, false);
        // Fresh cells for this holder; the reference columns in the field are not added to the
        // view and only lend their sizes.
        TableCells pinnedColumns = createScrollColumns(parent.getContext());

        ViewGroup fixedLayout = ScrollSyncTouchListener.findFixedCellContainer(itemView);
        // Fixed cells take only the width from the reference, while gravity and padding stay as
        // the subclass made them.
        TableCell fixedLeftColumn = columns.getLeftFixedCell();
        fixedLayout.addView(pinnedColumns.getLeftFixedCell()
            .setWidth(fixedLeftColumn.getWidth()).view);
        LinearLayout leftColumnsContainer = (LinearLayout) ScrollSyncTouchListener.findLeftScrollView(itemView)
            .getChildAt(0);

        List<TableCell> leftScrollColumns = pinnedColumns.getLeftScrollableCells();
        List<TableCell> leftScrollRefCells = columns.getLeftScrollableCells();
        // Walks from last to first and appends each cell, so the cells land in the container in
        // reverse list order. The reference list must hold at least as many cells, or get(i)
        // throws.
        for (int i = leftScrollColumns.size() - 1; i >= 0; --i) {
            TableCell pinnedColumn = leftScrollColumns.get(i);
            TableCell referenceColumn = leftScrollRefCells.get(i);
            pinnedColumn.setWidth(referenceColumn.getWidth());
            pinnedColumn.setCellGravity(referenceColumn.getCellGravity());
            pinnedColumn.setPaddingLeft(referenceColumn.getPaddingLeft());
            pinnedColumn.setPaddingRight(referenceColumn.getPaddingRight());
            leftColumnsContainer.addView(pinnedColumn.view);
        }

        TableCell fixedRightColumn = columns.getRightFixedCell();
        fixedLayout.addView(pinnedColumns.getRightFixedCell()
            .setWidth(fixedRightColumn.getWidth()).view);
        LinearLayout rightColumnsContainer = (LinearLayout) ScrollSyncTouchListener.findRightScrollView(itemView)
            .getChildAt(0);

        List<TableCell> rightScrollColumns = pinnedColumns.getRightScrollableCells();
        List<TableCell> rightScrollRefCells = columns.getRightScrollableCells();
        // Copies the same properties as the left side, but appends in list order.
        for (int i = 0; i < rightScrollColumns.size(); ++i) {
            TableCell pinnedColumn = rightScrollColumns.get(i);
            TableCell referenceColumn = rightScrollRefCells.get(i);
            pinnedColumn.setWidth(referenceColumn.getWidth());
            pinnedColumn.setCellGravity(referenceColumn.getCellGravity());
            pinnedColumn.setPaddingLeft(referenceColumn.getPaddingLeft());
            pinnedColumn.setPaddingRight(referenceColumn.getPaddingRight());
            rightColumnsContainer.addView(pinnedColumn.view);
        }

        // bindHolder reads this tag back to reach the cells, so it must be set before any bind.
        itemView.setTag(pinnedColumns);
        final BaseTableAdapter baseTableAdapter = new BaseTableAdapter(itemView);
        if (listener != null) {
            // The last argument tells which side was clicked: 0 for the left scrollable container,
            // 1 for the right.
            ScrollSyncTouchListener.findLeftScrollView(itemView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = baseTableAdapter.getAdapterPosition();
                    // A holder that is being removed or not yet laid out has no adapter position,
                    // and such clicks are dropped.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onItemClick(v, pos, getRowIndex(pos), 0);
                }
            });
            ScrollSyncTouchListener.findRightScrollView(itemView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = baseTableAdapter.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onItemClick(v, pos, getRowIndex(pos), 1);
                }
            });
        }
        return baseTableAdapter;
    }

    public void bindHolder(@NonNull BaseTableAdapter holder, int position) {
        TableData.TextPair row = getRow(position);
        TableCells viewCells = (TableCells) holder.itemView.getTag();
        // A null row covers header positions, positions past the end of the row list, and the case
        // of no data. Example: with an item count of 10, a header offset of 1 and 5 rows,
        // positions 0 and 6 to 9 get reset cells.
        if (row != null) {
            bindRow(viewCells, row);
        } else {
            recycleCells(viewCells);
        }
    }

    private TableData.TextPair getRow(int position) {
        return data != null ? data.getRowAt(position) : null;
    }

    @Override
    public int getItemCount() {
        // The count comes from TableData's own item count, not from the size of the row list, so
        // it can include header and placeholder positions.
        return data == null ? 0 : data.getItemCount();
    }

    /**
     * 子类可以重写此方法进行无用资源的回收复用
     *
     * @param viewCells 包含{@link RecyclerView.ViewHolder}中引用的所有子控件的集合
     */
    protected void recycleCells(@NonNull TableCells viewCells) {
        // Calls self() on every cell of the four groups; for TwoTextCell that puts a dash and the
        // default skin color back into both lines.
        viewCells.getLeftFixedCell().self();
        for (TableCell cell : viewCells.getLeftScrollableCells()) {
            cell.self();
        }
        viewCells.getRightFixedCell().self();
        for (TableCell cell : viewCells.getRightScrollableCells()) {
            cell.self();
        }
    }

}
