package com.elveza.android.drawing.drawable.graph.event;

/**
 * An event handed to a graph, with an optional payload.
 */
public abstract class BaseEvent<T> {
    public T data;
}
