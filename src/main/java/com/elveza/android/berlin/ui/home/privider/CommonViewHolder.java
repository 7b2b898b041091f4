/*
 * View holder that caches findViewById results per view id and offers chainable setters, each of
 * which returns the holder.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views;

    public CommonViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /**
     * The first lookup searches itemView and stores the result. A null result is cached too, but
     * the null check means a missing id is searched again on every call. The cast is unchecked, so
     * a wrong target type fails at the caller.
     */
    public <T extends View> T getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }

    public CommonViewHolder setText(int viewId, CharSequence s) {
        TextView view = getView(viewId);
        view.setText(s);
        return this;
    }

    public CommonViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /**
     * False maps to GONE, not INVISIBLE, so a hidden view takes no layout space.
     */
    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View v = getView(viewId);
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }
}
