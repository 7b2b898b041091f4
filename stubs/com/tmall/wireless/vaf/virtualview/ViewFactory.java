// Stand-in for the VirtualView engine's view factory, ViewFactory: builders of custom views by type id, in one static registry.
package com.tmall.wireless.vaf.virtualview;

import android.util.SparseArray;

import com.tmall.wireless.vaf.virtualview.core.ViewBase;

public class ViewFactory {
    public static final SparseArray<ViewBase.IBuilder> a = new SparseArray<>();
}
