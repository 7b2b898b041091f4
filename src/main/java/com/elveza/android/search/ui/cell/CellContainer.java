/*
 * Holds an ordered list of cells and hands them out cast to whatever cell type the caller asks
 * for.
 */
package com.elveza.android.search.ui.cell;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class CellContainer {

    protected final List<Cell2> cells = new ArrayList<>();

    @NonNull
    @SuppressWarnings({"unchecked"})
    public <T extends Cell2> T getCell(int index) {
        return (T) cells.get(index);
    }

    @SuppressWarnings({"unchecked"})
    @NonNull
    public <T extends Cell2> List<T> getCells() {
        return (List)cells;
    }
}
