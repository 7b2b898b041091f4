/*
 * A list that ignores null items and serves its contents as an array, rebuilding that array only
 * after a change. The same array instance is returned until the next change, so callers share it.
 */
package com.elveza.android.lib.player.b;

import java.util.ArrayList;
import java.util.Collection;

public class ItemList<T> {
    private final ArrayList<T> items;

    private boolean dirty;
    private T[] cachedArray;
    private T[] initialArray;

    /**
     * initialArray is returned while the list is empty and serves as the type template for
     * rebuilds; a zero-length template makes each rebuild allocate an array of exactly the list's
     * size.
     */
    public ItemList(T[] initialArray) {
        items = new ArrayList<>();
        dirty = true;
        this.initialArray = initialArray;
    }

    public T[] toArray() {
        if (dirty) {
            dirty = false;
            cachedArray = items.isEmpty() ? initialArray : items.toArray(initialArray);
        }
        return cachedArray;
    }

    public void add(T item) {
        // ArrayList.add always returns true, so any non-null item marks the list dirty.
        if (item != null && items.add(item))
            markDirty();
    }

    public void addAll(Collection<T> others) {
        if (others != null) {
            boolean modified = false;
            for (T item : others) {
                if (item != null && items.add(item)) {
                    modified = true;
                }
            }
            // A batch marks the list dirty once, and only if at least one non-null item was added.
            if (modified)
                markDirty();
        }
    }

    public void remove(T t) {
        if (t != null && items.remove(t))
            markDirty();
    }

    public void removeAll(Collection<T> others) {
        //noinspection SuspiciousMethodCalls
        if (others != null && items.removeAll(others))
            markDirty();
    }

    private void markDirty() {
        dirty = true;
        // Dropping the cached array lets toArray rebuild it on the next call.
        cachedArray = null;
    }
}
