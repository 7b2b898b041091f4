/*
 * Receives a value of type T through two hooks, one called before and one called after.
 */
package com.elveza.account.observer;

public interface Observer2<T> {
    void before(T state);

    void after(T state);
}
