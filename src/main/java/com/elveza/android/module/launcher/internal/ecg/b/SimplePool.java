/*
 * Fixed-capacity LIFO store of idle instances with no locking of its own: acquire pops the most
 * recently released item or returns null when empty, and release pushes an item if there is room.
 */
package com.elveza.android.module.launcher.internal.ecg.b;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;

class SimplePool<T> implements Pool<T> {

    private final Object[] items;
    private int size;

    SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        items = new Object[maxPoolSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public T acquire(EcgComponentFactory app) {
        if (size > 0) {
            final int last = size - 1;
            T instance = (T) items[last];
            // Clearing the slot drops the pool's reference to the handed-out instance.
            items[last] = null;
            size--;
            return instance;
        }
        return null;
    }

    @Override
    public boolean release(EcgComponentFactory app, T instance) {
        // Identity check over the stored items, so releasing the same object twice throws instead
        // of storing it twice.
        if (contains(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }
        if (size < items.length) {
            items[size] = instance;
            size++;
            return true;
        }
        // Full pool: e.g. capacity 2 with size 2 returns false and the instance is not kept.
        return false;
    }

    private boolean contains(T instance) {
        for (int i = 0; i < size; i++) {
            if (items[i] == instance) {
                return true;
            }
        }
        return false;
    }

}
