/*
 * A RecyclerView holder that remembers each findViewById result by resource id in a SparseArray,
 * so binding a recycled row again skips the search of the view tree; getView, findView and
 * findViewCached all share that one cache.
 */
package com.elveza.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class CachedViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache = new SparseArray<>();

    public CachedViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A lookup that returns null is stored as null, which get cannot tell apart from absent, so a
     * missing id is searched again on every call. The cast is unchecked: a wrong T fails where the
     * caller assigns the result.
     */
    public <T extends View> T findViewCached(int resId) {
        View tempView = viewCache.get(resId);
        if (tempView == null) {
            tempView = itemView.findViewById(resId);
            viewCache.put(resId, tempView);
        }
        return (T) tempView;
    }

    public <T extends View> T getView(int resId) {
        return findViewCached(resId);
    }

    public <T extends View> T findView(int resId) {
        return findViewCached(resId);
    }

    public View getItemView() {
        return itemView;
    }
}
