/*
 * Callbacks for a pull-to-refresh gesture and for scroll changes that carry the content height.
 */
package com.elveza.android.h5.api;

public interface H5ScrollListener {

    void onPullToRefresh();

    void onScroll(float f, float contentHeight);
}
