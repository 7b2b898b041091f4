// Small working replacement for the BaseRecyclerViewAdapterHelper library's BaseViewHolder (not served by any registry).
package com.chad.library.adapter.base;

import android.view.View;


import com.chad.library.a.a.c_2;

public class BaseViewHolder extends c_2 {
    public BaseViewHolder(View view) {
        super(view);
    }
}
