/*
 * Holds a list of table cells plus the view that shows them. The nested builder creates an empty
 * group, adds cells at either end while keeping each cell's index equal to its list position, and
 * returns that same group from build.
 */
package com.elveza.android.stockpick.ui.table;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 单元格组
 */
public class CellGroup extends CellGroup2 {

    /**
     * Filled only through setView, which the builder never calls.
     */
    private View view;
    private CellGroup() {
    }

    @NonNull
    public View getView() {
        return view;
    }

    void setView(@NonNull View view) {
        this.view = view;
    }

    public static class CellGroupBuilder {

        private final CellGroup group;

        public CellGroupBuilder() {
            group = new CellGroup();
        }

        /**
         * 在最前面添加cell
         */
        public CellGroupBuilder prependCell(@NonNull TableCell cell) {
            // Existing cells are renumbered. After appending A and B and then prepending C,
            // the indices read 0, 1, 2.
            cell.setIndex(0);
            group.cells.add(0, cell);
            for (int i = 1; i < group.cells.size(); i++) {
                group.cells.get(i).setIndex(i);
            }
            return this;
        }

        /**
         * 在末尾添加cell
         */
        public CellGroupBuilder appendCell(@NonNull TableCell cell) {
            // The new cell's index is the list size before adding, so appending to a group of two
            // cells gives index 2.
            cell.setIndex(group.cells.size());
            group.cells.add(cell);
            return this;
        }

        /**
         * Returns the builder's own group rather than a copy, so later builder calls still change
         * a group that was already built.
         */
        public CellGroup build() {
            return group;
        }

    }
}
