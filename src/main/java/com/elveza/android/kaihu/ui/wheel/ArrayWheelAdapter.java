package com.elveza.android.kaihu.ui.wheel;

/**
 * The items of a WheelView, shown by their toString().
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * Returns null for an index outside the items.
     */
    public T getItem(int index) {
        if (items == null || index < 0 || index >= items.length) {
            return null;
        }
        return items[index];
    }

    public CharSequence getItemText(int index) {
        T item = getItem(index);
        return item == null ? "" : item.toString();
    }
}
