/*
 * Row of header cells filled through HeaderRowBuilder. addCells creates one HeaderCell per title,
 * with its position as the index and a link back to the row. The per-index setters look a cell up
 * by that index and configure it. The "All" variants loop over the cells present at call time and
 * call the single-index setter, so they reach only cells added before them. build returns the same
 * row instance the builder has been filling.
 */
package com.elveza.android.stockpick.ui.table;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Px;

public class HeaderRow extends CellGroup2 {

    private HeaderRow() {
        super();
    }

    /**
     * HeaderRow 构建器
     */
    public static class HeaderRowBuilder {
        private final Context context;
        private HeaderRow row;

        public HeaderRowBuilder(@NonNull Context context) {
            this.context = context;
            this.row = new HeaderRow();
        }

        public HeaderRowBuilder addCells(String... title) {
            // Each title's index is its position within this call's arguments, e.g. titles A, B
            // and C get 0, 1 and 2.
            for (int i = 0; i < title.length; i++) {
                HeaderCell cell = new HeaderCell(context, title[i]);
                cell.setIndex(i);
                cell.setRow(row);
                row.cells.add(cell);
            }
            return this;
        }

        public HeaderRowBuilder setSortType(int index, HeaderCell.SortType sortType) {
            // The looked-up cell is cast to HeaderCell, so the index must refer to a cell already
            // added through addCells.
            HeaderCell cell = (HeaderCell) row.get(index);
            cell.setSortType(sortType);
            return this;
        }

        public HeaderRowBuilder setTextGravity(int index, int gravity) {
            HeaderCell cell = (HeaderCell) row.get(index);
            cell.setTextGravity(gravity);
            return this;
        }

        /**
         * Only left and right padding change; top and bottom keep the view's current values.
         */
        public HeaderRowBuilder setPadding(int index, int paddingLeft, int paddingRight) {
            HeaderCell cell = (HeaderCell) row.get(index);
            cell.setPaddingLeft(paddingLeft);
            cell.setPaddingRight(paddingRight);
            return this;
        }

        public HeaderRowBuilder setAllCellWidths(int width) {
            for (int i = 0; i < row.cells.size(); i++) {
                setCellWidth(i, width);
            }
            return this;
        }

        public HeaderRowBuilder setCellWidth(int index, int width) {
            HeaderCell cell = (HeaderCell) row.get(index);
            cell.setCellWidth(width);
            return this;
        }

        /**
         * Disabling also hides the sort icon through setSortable(false). A later setSortType on
         * this cell makes it sortable again and shows the icon, because the view's setSortType
         * turns sortable back on.
         */
        public HeaderRowBuilder setSortingEnabled(int index, boolean sort) {
            HeaderCell cell = (HeaderCell) row.get(index);
            cell.setSortingEnabled(sort);
            if (!sort) {
                cell.setSortable(false);
            }
            return this;
        }

        public HeaderRowBuilder setAllSortingEnabled(boolean sort) {
            for (int i = 0; i < row.cells.size(); i++) {
                setSortingEnabled(i, sort);
            }
            return this;
        }

        public HeaderRowBuilder setSortListener(int index, HeaderCell.OnSortChangedListener listener) {
            HeaderCell cell = (HeaderCell) row.get(index);
            cell.setOnSortChangedListener(listener);
            return this;
        }

        public HeaderRowBuilder setAllSortListeners(HeaderCell.OnSortChangedListener listener) {
            for (int i = 0; i < row.cells.size(); i++) {
                setSortListener(i, listener);
            }
            return this;
        }

        /**
         * HeaderCell throws IllegalArgumentException when minTextSize exceeds maxTextSize.
         */
        public HeaderRowBuilder setAutoSizeText(int index, @Px int minTextSize, @Px int maxTextSize) {
            HeaderCell cell = (HeaderCell) row.get(index);
            cell.setAutoSizeText(minTextSize, maxTextSize);
            return this;
        }

        public HeaderRowBuilder setAllAutoSizeText(@Px int minTextSize, @Px int maxTextSize) {
            for (int i = 0; i < row.cells.size(); i++) {
                setAutoSizeText(i, minTextSize, maxTextSize);
            }
            return this;
        }

        public HeaderRowBuilder setMaxLines(int index, int maxLines) {
            HeaderCell cell = (HeaderCell) row.get(index);
            cell.setMaxLines2(maxLines);
            return this;
        }

        public HeaderRowBuilder setAllMaxLines(int maxLines) {
            for (int i = 0; i < row.cells.size(); i++) {
                setMaxLines(i, maxLines);
            }
            return this;
        }

        /**
         * Returns the builder's row itself, so further builder calls keep changing the returned
         * row.
         */
        public HeaderRow build() {
            return row;
        }
    }
}
