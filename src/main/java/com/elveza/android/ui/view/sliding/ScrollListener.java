/*
 * Callback that reports a scroll offset as it changes and again when scrolling stops.
 */
package com.elveza.android.ui.view.sliding;

public interface ScrollListener {

	void onScroll(int scrollX);

	void onScrollStoped();
}
