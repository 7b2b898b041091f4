/*
 * Keeps SortableItem objects in insertion order, reachable through the shared INSTANCE, and
 * returns them cast to the type the caller expects.
 */
package com.elveza.android.stockpick.ui.table.item;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    private final List<SortableItem> items = new ArrayList<>();

    public static final ItemList INSTANCE = new ItemList();

    public void add(SortableItem item) {
        items.add(item);
    }

    @SuppressWarnings("unchecked")
    public <T extends SortableItem> T get(int i) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment.
        return (T) items.get(i);
    }

    public int size() {
        return items.size();
    }

    public interface SortableItem<T> extends Comparable<T> {
    }
}
