/*
 * A cell container that can only be built through its Builder, which numbers each cell by its
 * position as it is added.
 */
package com.elveza.android.search.ui.cell;

import android.support.annotation.NonNull;

public class CellList extends CellContainer {

    private CellList() {
    }

    public static class Builder {

        private final CellList list;

        public Builder() {
            list = new CellList();
        }

        @SuppressWarnings("unchecked")
        public Builder addCell(@NonNull Cell2 cell) {
            // The index is read before the add, so cells are numbered 0, 1, 2… to match their list
            // positions.
            cell.setIndex(list.cells.size());
            list.cells.add(cell);
            return this;
        }

        /**
         * Returns the same instance the builder keeps editing, so cells added after build() still
         * appear in the built list.
         */
        public CellList build() {
            return list;
        }

    }

}
