/*
 * Caches findViewById results in a SparseArray stored as the root view's tag, so repeated lookups
 * skip the tree walk. The root's plain tag must be unused, and a null result is cached too.
 */
package com.elveza.android.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
    /**
     * 为了方便从xml中寻找view
     * 用SparseArray来存储已经找到的view
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View context, int id) {
        SparseArray<View> ids = (SparseArray<View>) context.getTag();
        if (ids == null) {
            ids = new SparseArray<>();
            context.setTag(ids);
        }

        View v = ids.get(id);
        if (v == null) {
            v = context.findViewById(id);
            ids.put(id, v);
        }

        return (T) v;
    }


}
