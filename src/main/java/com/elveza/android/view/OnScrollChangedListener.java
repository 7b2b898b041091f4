package com.elveza.android.view;

/**
 * {@link com.elveza.android.ui.view.MyScrollView.OnScrollChangedListener} under the name these screens import.
 */
public interface OnScrollChangedListener extends com.elveza.android.ui.view.MyScrollView.OnScrollChangedListener {
}
