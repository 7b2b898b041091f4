// Stand-in for the BaseRecyclerViewAdapterHelper library's OnItemClickListener under its short name (not served by any registry): e is onItemClick.
package com.chad.library.a.a.d;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public interface a_2 {
    /** onItemClick */
    void e(BaseViewHolder adapter, View view, int position);
}
