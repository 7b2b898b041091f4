// Small working replacement for the BaseRecyclerViewAdapterHelper library's BaseViewHolder under its short name (not served by any registry): a view holder that finds and caches its child views.
package com.chad.library.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;


public class c_2 extends RecyclerView.ViewHolder {
    /** RequestLoadMoreListener under its short name: asks for the next page. */
    public interface b {
        void onLoadMoreRequested();
    }

    private final SparseArray<View> views = new SparseArray<>();

    public c_2(View view) {
        super(view);
    }

    /** getView */
    @SuppressWarnings("unchecked")
    public <T extends View> T a(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(int viewId) {
        return a(viewId);
    }

    /** setImageResource */
    public c_2 a(int viewId, int imageResId) {
        ImageView view = a(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** Shows the view, or removes it from the layout (setGone). */
    public c_2 a(int viewId, boolean visible) {
        View view = a(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
