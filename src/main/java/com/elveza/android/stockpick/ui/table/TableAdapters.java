/*
 * Builds a TableAdapter whose header, cells and binding all come from one list of Column
 * descriptions. createHeaderRow makes one label per column from the name, an optional unit and an
 * optional second line. It gives the first column two fifths of the screen width, and each other
 * column the larger of three tenths of the screen and its measured label width. createRow picks a
 * cell type per column, and bindRow casts each cell and the ItemList entry at the same index by
 * the same column flags, so the columns, cells and item entries must line up by index.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.stockpick.ui.table.item.ColumnItem;
import com.elveza.android.stockpick.ui.table.item.ItemList;
import com.elveza.android.stockpick.ui.table.item.NameItem;
import com.elveza.android.stockpick.ui.table.item.NumberItem;
import com.elveza.android.stockpick.ui.table.item.SelectableItem;
import com.elveza.android.stockpick.ui.table.item.StockItem2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.Column;

import java.util.List;

public class TableAdapters {

    //根据对应的column来生成对应的table
    public static TableAdapter<ItemList> createAdapter(@NonNull final List<Column> columns, @Nullable final HeaderCell.OnSortChangedListener onSortChangedListener) {
        // All three callbacks read the same captured columns list, so the header, the cells and
        // the binding are derived from one source.
        return new TableAdapter<ItemList>() {
            @Override
            @NonNull
            protected HeaderRow createHeaderRow(@NonNull Context context) {
                return TableAdapters.createHeaderRow(context, columns, onSortChangedListener);
            }

            @Override
            @NonNull
            protected CellGroup createRow(@NonNull Context context) {
                return TableAdapters.createRow(context, columns);
            }

            @Override
            protected void bindRow(@NonNull CellGroup row, int position) {
                TableAdapters.bindRow(row, getItem(position), columns);
            }
        };
    }

    private static HeaderRow createHeaderRow(@NonNull Context context, @NonNull List<Column> columns, HeaderCell.OnSortChangedListener onSortChangedListener) {
        //初始化数据名称
        String[] cellLabels = new String[columns.size()];
        for (int i = 0; i < columns.size(); ++i) {
            //根据 column 的索引获取对应的名称
            Column column = columns.get(i);
            cellLabels[i] = column.getName();
            // 非QUOTE、非PERCENTAGE的情况下，加上单位
            if (!column.isPercentage() && !column.isQuote()) {
                Column.Unit unit = column.getUnit();
                if (unit != null) {
                    cellLabels[i] += "(" + unit.unit + ")";
                }
            }
            String extInfo = column.getExtInfo();
            if (!TextUtils.isEmpty(extInfo)) {
                //对应指标，设置指标说明
                cellLabels[i] += "\n" + extInfo;
            }
        }

        //获取宽度
        int width = context.getResources().getDisplayMetrics().widthPixels * 2 / 5;
        int width2 = context.getResources().getDisplayMetrics().widthPixels * 3 / 10;

        //设置表头的布局参数
        HeaderRow.HeaderRowBuilder builder = new HeaderRow.HeaderRowBuilder(context)
                //添加表头文字
                .addCells(cellLabels)
                //设置padding
                .setPadding(0, ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(6.0F))
                //设置cell的宽度
                .setCellWidth(0, width)
                //设置首列的内容居左
                .setTextGravity(0, Gravity.LEFT | Gravity.CENTER_VERTICAL)
                .setAllSortListeners(onSortChangedListener);

        //自定义字体样式
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The name and the extInfo line are measured separately and the wider one counts, since
        // they sit on separate lines of the label.
        paint.setTextSize(ScreenUtils.dpToPx(14.0F));
        //文字宽度之外额外增加的宽度
        int padding = ScreenUtils.dpToPx(26.0F);

        for (int i = 0; i < columns.size(); ++i) {
            Column column = columns.get(i);
            // Sorting is set for every column, including the first, before the first column is
            // skipped for width.
            builder.setSortingEnabled(i, column.isSortable());

            if (i == 0) {
                continue;
            }

            //动态调整非首列的宽度
            String headerName = column.getName();

            String extInfo = column.getExtInfo();

            // A name measuring 300 px plus 78 px of padding gives 378, which beats a width2 of
            // 324, so the column widens to fit.
            float measuredWidth = paint.measureText(headerName) + padding;
            if (!TextUtils.isEmpty(extInfo)) {
                float measureExtInfo = paint.measureText(extInfo) + padding;
                measuredWidth = Math.max(measuredWidth, measureExtInfo);
            }
            builder.setCellWidth(i, (int) Math.max(width2, measuredWidth));
        }

        return builder.build();

    }

    private static CellGroup createRow(@NonNull Context context, @NonNull List<Column> columns) {
        CellGroup.CellGroupBuilder builder = new CellGroup.CellGroupBuilder();
        //对业务数据添加cell
        for (Column column : columns) {
            // The name column is prepended, so its cell is at index 0 wherever it appears in
            // columns. A multiline column gets a TextCell, and every other column gets a
            // TextCell2.
            if (column.isNameCode()) { //是名称, 在首位添加一个cell
                builder.prependCell(new TwoTextCell(context));
            } else if (column.isMultiline()) {
                builder.appendCell(new TextCell(context));
            } else {
                builder.appendCell(new TextCell2(context));
            }
        }
        return builder.build();
    }

    private static void bindRow(@NonNull CellGroup row, @Nullable ItemList itemList, @NonNull List<Column> columns) {
        // A null item, as getItem returns for an out-of-range position, leaves the row's views
        // unchanged.
        if (itemList == null) {
            return;
        }

        //对每个cell绑定数据
        List<TableCell> cells = row.getAll();
        for (int i = 0; i < cells.size(); ++i) {
            // Columns are looked up by cell index, so cell i is bound by the rules of column i.
            Column column = columns.get(i);

            // Branches are tried in order, so a column with several flags is handled by the first
            // one that matches.
            if (column.isNameCode()) {
                //首位个股数据
                TwoTextCell cell = (TwoTextCell) ((CellGroup2) row).get(i);
                StockItem2 stockItem = (StockItem2) itemList.get(i);
                cell.setFirstText(stockItem.getName());
                cell.setFirstTextColor(stockItem.getTextColor());
                cell.setSecondText(stockItem.getDisplayName());
                cell.setSecondTextColor(stockItem.getSubTextColor());

            } else if (column.isQuote()) {
                //行情数据
                TextCell2 cell = (TextCell2) ((CellGroup2) row).get(i);
                ColumnItem item = (ColumnItem) itemList.get(i);
                cell.setText5(item.getLabel());
                // The colour for a quote cell comes from the item's getWeight value.
                cell.setTextColor4(item.getWeight());
            } else if (column.isNumber()) {
                //数字信息
                TextCell2 cell = (TextCell2) ((CellGroup2) row).get(i);
                NumberItem item = (NumberItem) itemList.get(i);
                cell.setText5(item.format());
                cell.setTextColor4(item.getColor());
            } else if (column.isMultiline()) {
                //多行数据
                TextCell cell = (TextCell) ((CellGroup2) row).get(i);
                SelectableItem item = (SelectableItem) itemList.get(i);
                boolean selected = item.isSelected();
                cell.setTextWithFoldIcon(item.getCode(), selected);
                cell.setTextColor3(item.getColor());

                //对detail text也进行赋值
                View cellViewContainer = row.getView();
                //对TextView进行数值的填充
                ItemScrollHelper.getDetailText(cellViewContainer).setText(item.getCode());

                // The divider and the detail text are shown only while the item is selected, so a
                // recycled row does not keep an earlier row's expanded state.
                ItemScrollHelper.getDividerLine(cellViewContainer).setVisibility(selected ? View.VISIBLE : View.GONE);
                ItemScrollHelper.getDetailText(cellViewContainer).setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                // Any column without a matching flag is bound as a NameItem, showing its name and
                // text colour.
                TextCell2 cell = (TextCell2) ((CellGroup2) row).get(i);
                NameItem item = (NameItem) itemList.get(i);
                cell.setText5(item.getName());
                cell.setTextColor4(item.getTextColor());
            }
        }
    }
}
