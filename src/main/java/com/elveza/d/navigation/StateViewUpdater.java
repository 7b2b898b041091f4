/*
 * Generic callback that passes a bean of type B to update a state view.
 */
package com.elveza.d.navigation;

public interface StateViewUpdater<B> {
    public void updateStateView(B bean);
}
