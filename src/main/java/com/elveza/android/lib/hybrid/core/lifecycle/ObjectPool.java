/*
 * Keeps an ArrayList under the object's lock and hands out a cached array copy of it. The copy is
 * rebuilt only after add, remove or clear. Callers iterate the snapshot, so the pool can change
 * during a dispatch without disturbing that loop. Subclasses supply typed arrays through newArray.
 */
package com.elveza.android.lib.hybrid.core.lifecycle;

import java.util.ArrayList;

/**
 * 线程安全的对象列表，提供缓存的数组快照。
 */
public abstract class ObjectPool<Instance> {
    private final ArrayList<Instance> items = new ArrayList<>();
    // 是否数组有变化。
    private boolean dirty = true;

    private Instance[] cachedArray;
    private Instance[] emptyArray;

    protected ObjectPool() {
    }

    /**
     * The same array instance is returned until the next change, so callers should only read it.
     * An empty pool always returns one reused zero-length array.
     */
    public synchronized Instance[] snapshot() {
        if (dirty) {
            dirty = false;
            final int size = items.size();
            if (size != 0) {
                cachedArray = items.toArray(newArray(size));
            } else {
                if (emptyArray == null) {
                    emptyArray = newArray(0);
                }
                cachedArray = emptyArray;
            }
        }
        return cachedArray;
    }

    public synchronized boolean add(Instance instance) {
        // Null is rejected. Duplicates are kept, and remove takes out only the first match.
        final boolean changed = (instance != null) && items.add(instance);
        if (changed) {
            markDirty();
        }
        return changed;
    }

    public synchronized boolean remove(Instance instance) {
        final boolean changed = (instance != null) && items.remove(instance);
        if (changed) {
            markDirty();
        }
        return changed;
    }

    public synchronized void clear() {
        items.clear();
        markDirty();
    }

    private synchronized void markDirty() {
        dirty = true;
        // The stale array is dropped so the next snapshot builds a fresh copy, leaving earlier
        // snapshots unchanged.
        cachedArray = null;
    }

    protected abstract Instance[] newArray(int length);
}
