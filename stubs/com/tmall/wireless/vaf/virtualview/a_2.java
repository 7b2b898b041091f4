// Stand-in for the VirtualView engine's view factory registry under its short name: builders of custom views by type id.
package com.tmall.wireless.vaf.virtualview;

import android.util.SparseArray;

import com.tmall.wireless.vaf.virtualview.b.h;

public class a_2 {
    public static final SparseArray<h.a_2> a = new SparseArray<>();
}
