/*
 * Base holder: each subclass wraps one value fixed at construction.
 */
package com.elveza.android.drawing.drawable.graph.property;

public abstract class Property2<T> {

    public final T value;

    public Property2(T value) {
        this.value = value;
    }
}
