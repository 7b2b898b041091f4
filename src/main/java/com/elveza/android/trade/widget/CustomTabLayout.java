package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Grid of title/value cells, a fixed number of columns per row: the title on the left of a cell,
 * the value on its right. Rows are split by a one-pixel divider when dividers are on.
 */
public class CustomTabLayout extends LinearLayout {

    private int columns = 1;
    private boolean isShowDivider;
    private int dividerColor;
    private int leftContentMargin;
    private int rightContentMargin;
    private int columnMargin;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CustomTabLayout setColumns(int columns) {
        this.columns = Math.max(1, columns);
        return this;
    }

    public CustomTabLayout setIsShowDivider(boolean isShowDivider) {
        this.isShowDivider = isShowDivider;
        return this;
    }

    public CustomTabLayout setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public CustomTabLayout setLeftContentMargin(int leftContentMargin) {
        this.leftContentMargin = leftContentMargin;
        return this;
    }

    public CustomTabLayout setRightContentMargin(int rightContentMargin) {
        this.rightContentMargin = rightContentMargin;
        return this;
    }

    public CustomTabLayout setColumnMargin(int columnMargin) {
        this.columnMargin = columnMargin;
        return this;
    }

    /**
     * Rebuilds the grid from items, row by row; the last row is filled up with empty cells.
     */
    public void showData(ColumnItem[] items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        int rowCount = (items.length + columns - 1) / columns;
        for (int row = 0; row < rowCount; row++) {
            if (row > 0 && isShowDivider) {
                View divider = new View(getContext());
                divider.setBackgroundColor(dividerColor);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            LinearLayout rowView = new LinearLayout(getContext());
            rowView.setOrientation(HORIZONTAL);
            rowView.setPadding(leftContentMargin, 0, rightContentMargin, 0);
            for (int column = 0; column < columns; column++) {
                int index = row * columns + column;
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                if (column > 0) {
                    params.leftMargin = columnMargin;
                }
                rowView.addView(createCell(index < items.length ? items[index] : null), params);
            }
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createCell(ColumnItem item) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(HORIZONTAL);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        if (item == null) {
            return cell;
        }
        TextView titleView = new TextView(getContext());
        titleView.setText(item.title);
        cell.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView valueView = new TextView(getContext());
        valueView.setText(item.value);
        valueView.setGravity(Gravity.END);
        // 0 keeps the default text colour.
        if (item.color != 0) {
            valueView.setTextColor(item.color);
        }
        cell.addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    public static class ColumnItem {
        public String title;
        public String value;
        public int color;
    }
}
