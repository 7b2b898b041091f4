/*
 * Base adapter for the table. Subclasses supply the header row, an empty row of cells and the
 * binding of one position, and this class turns these into RecyclerView rows. createCellViewHolder
 * inflates the row layout, builds the cells and sizes each one from the header cell at the same
 * index. It places the first cell in the fixed container and the rest in the scrollable one, then
 * stores the CellGroup as the item view's tag; bindViewHolder reads that tag back for bindRow.
 * setHeaderRow must be called before any holder is created, and setItemClickListener must be
 * called before rows are built for clicks to be wired.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.table.item.ItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter
 * @param <D> {@link ItemList}
 */

public abstract class TableAdapter<D extends ItemList> extends RecyclerView.Adapter {
    //用来存储具体数据
    private final List<D> items = new ArrayList<>();
    //存储表头行
    private HeaderRow headerRow;

    /**
     * Read only while a view holder is being created, so changing it later does not affect rows
     * that already exist.
     */
    private TableView.OnItemClickListener itemClickListener;


    /**
     * Creates a header row.
     *
     * @param context The current context
     * @return The header row
     */
    @NonNull
    protected abstract HeaderRow createHeaderRow(@NonNull Context context);

    /**
     * Creates a row.
     *
     * @param context The current context
     * @return The row
     */
    @NonNull
    protected abstract CellGroup createRow(@NonNull Context context);

    /**
     * Binds data to row.
     *
     * @param row The row
     * @param position The adapter position
     */
    protected abstract void bindRow(@NonNull CellGroup row, int position);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //通过 bindViewHolder()方法来进行具体的数据填充
        bindViewHolder((CellViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //通过 createCellViewHolder()方法来创建ViewHolder
        return createCellViewHolder(parent, viewType);
    }

    /**
     * Replaces the contents with a copy of the given list, and null or empty leaves the adapter
     * empty. No change notification is sent from here.
     */
    @UiThread
    public void setItems(@Nullable List<D> items) {
        this.items.clear();

        if (!ViewUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
    }

    @NonNull
    @UiThread
    public List<D> getItems() {
        // Returns a copy, so callers can't change the adapter's list through it.
        return new ArrayList<>(items);
    }

    @NonNull
    public CellViewHolder createCellViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        //创建一个inflater来填充view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        //填充布局
        final View itemView = inflater.inflate(R.layout.stkpick_table_view_list_item, parent, false);

        //创建新ViewHolder
        final CellViewHolder holder = new CellViewHolder(itemView);
        //创建新的cell
        final CellGroup cellGroup = createRow(parent.getContext());
        //设置 itemView
        cellGroup.setView(itemView);
        //itemView 设置tag
        itemView.setTag(cellGroup);

        //获取新行的cells
        List<TableCell> cells = cellGroup.getAll();
        //获取表头的cells
        List<HeaderCell> headerCells = headerRow.getAll();

        //当两个List的size不一样时，抛出ISE
        if (cells.size() != headerCells.size()) {
            // Each row cell takes its width, gravity and padding from the header cell at the same
            // index, so the counts must match.
            throw new IllegalStateException("commonRow mCells.size() mismatch headerRow mCells.size()!");
        }

        FrameLayout fixedContainer = ItemScrollHelper.getFixedCellContainer(itemView);
        LinearLayout scrollableContainer = ItemScrollHelper.getScrollableContainer(itemView);
        //遍历每个header cell
        for (int i = 0; i < cells.size(); ++i) {
            HeaderCell headerCell = headerCells.get(i);

            //为每个cell设置布局参数
            final TableCell tableCell = cells.get(i)
                    .setWidth(headerCell.getWidth())
                    .setGravity3(headerCell.getGravity3())
                    .setPaddingLeft(headerCell.getPaddingLeft())
                    .setPaddingRight(headerCell.getPaddingRight());

            // Column 0 goes into the fixed container, which ItemScrollHelper never scrolls, so it
            // stays visible while the other columns slide.
            if (i == 0) {
                fixedContainer.addView(tableCell.view);
            } else {
                scrollableContainer.addView(tableCell.view);
            }

            if (itemClickListener != null && tableCell.isClickable()) {
                tableCell.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than captured now,
                        // because the holder gets reused for other positions.
                        itemClickListener.onCellClick(tableCell, itemView, holder.getAdapterPosition());
                    }
                });
            }
        }

        if (itemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onGroupClick(cellGroup, itemView, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    //数据绑定方法
    public void bindViewHolder(@NonNull CellViewHolder holder, final int position) {
        //获取 itemView 的 cellGroup数据
        CellGroup cellGroup = (CellGroup) holder.itemView.getTag();
        //通过 bindRow()方法来进行具体的数据填充
        bindRow(cellGroup, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Nullable
    public D getItem(int position) {
        // Out-of-range positions give null instead of throwing, so callers must handle a missing
        // item.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    void setHeaderRow(@NonNull HeaderRow headerRow) {
        this.headerRow = headerRow;
    }

    HeaderRow getHeaderRow() {
        return headerRow;
    }

    void setItemClickListener(TableView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
