/*
 * Holds the header cells of one table: a left and a right fixed cell plus two lists of scrollable
 * cells, assembled only through Builder. build() checks that both fixed cells are set and that
 * both lists have the same length. It then swaps the lists for unmodifiable views. The typed
 * getters cast to whatever cell type the caller asks for, so a wrong type surfaces as a
 * ClassCastException in the caller.
 */
package com.elveza.android.ui.ttable;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class TableCells {

    private TableCell leftFixedCell;
    private List<TableCell> leftScrollableCells;
    private TableCell rightFixedCell;
    private List<TableCell> rightScrollableCells;

    private TableCells(){}

    @NonNull
    public <T extends TableCell> T getLeftFixedCell() {
        return (T) leftFixedCell;
    }

    @NonNull
    public <T extends TableCell> T getLeftScrollableCell(int i) {
        return (T) leftScrollableCells.get(i);
    }

    @NonNull
    public <T extends TableCell> List<T> getLeftScrollableCells() {
        return (List<T>) leftScrollableCells;
    }

    @NonNull
    public <T extends TableCell> T getRightFixedCell() {
        return (T) rightFixedCell;
    }

    @NonNull
    public <T extends TableCell> T getRightScrollableCell(int i) {
        return (T) rightScrollableCells.get(i);
    }

    @NonNull
    public <T extends TableCell> List<T> getRightScrollableCells() {
        return (List<T>) rightScrollableCells;
    }

    private void ensureLists() {
        // Both lists are created together on the first add to either side. Adding only left cells
        // therefore leaves an empty right list, which fails the size check in build().
        if (leftScrollableCells == null) leftScrollableCells = new ArrayList<>();
        if (rightScrollableCells == null) rightScrollableCells = new ArrayList<>();
    }

    private void validate() {
        TextViewUtil.checkNotNull(leftFixedCell);
        TextViewUtil.checkNotNull(rightFixedCell);
        // For example, three left cells with two right cells throw here.
        if (TextViewUtil.checkNotNull(leftScrollableCells).size() != TextViewUtil.checkNotNull(rightScrollableCells).size()) {
            throw new IllegalArgumentException("leftScrollableCells doesn't match rightScrollableCells");
        }
    }

    public static class Builder {

        /**
         * Every setter writes into this one instance, and build() returns it rather than a copy.
         */
        private final TableCells cells = new TableCells();

        public Builder setLeftFixedCell(@NonNull TableCell fixedCell) {
            cells.leftFixedCell = fixedCell;
            return this;
        }

        public Builder addLeftScrollableCell(@NonNull TableCell cell) {
            cells.ensureLists();
            cells.leftScrollableCells.add(cell);
            return this;
        }

        public Builder setRightFixedCell(@NonNull TableCell fixedCell) {
            cells.rightFixedCell = fixedCell;
            return this;
        }

        public Builder addRightScrollableCell(@NonNull TableCell cell) {
            cells.ensureLists();
            cells.rightScrollableCells.add(cell);
            return this;
        }

        public TableCells build() {
            cells.validate();
            // After this, further add calls on the same Builder throw
            // UnsupportedOperationException, because they reach the wrapped lists.
            cells.leftScrollableCells = Collections.unmodifiableList(cells.leftScrollableCells);
            cells.rightScrollableCells = Collections.unmodifiableList(cells.rightScrollableCells);
            return cells;
        }


    }

}
