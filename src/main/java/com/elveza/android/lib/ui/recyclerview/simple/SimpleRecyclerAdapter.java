package com.elveza.android.lib.ui.recyclerview.simple;

import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;

/**
 * The one-layout adapter under the name some callers use; all the work is {@link LayoutItemAdapter}'s.
 */
public abstract class SimpleRecyclerAdapter<D> extends LayoutItemAdapter<D> {
}
