/*
 * Supplies a single row type for lists of QATag: every position reports view type 0, and each row
 * is bound by a new TagItemAdapter.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.qa.QATag;

public class TagRecyclerViewAdapter extends MultiRecyclerViewAdapter<QATag> {

    @Override
    public ItemViewAdapter<QATag> onCreateItemViewAdapter(int viewType) {
        return new TagItemAdapter();
    }

    @Override
    public int getViewType(QATag QATag, int position) {
        return 0;
    }

}
