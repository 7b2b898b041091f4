package com.elveza.android.gubainfo.qa.adapter.item;

import com.elveza.android.display.adapter.base.ItemAdapter;
import com.elveza.android.display.adapter.base.SliceData;
import com.elveza.android.gubalib.R;

/**
 * Placeholder row for an empty list. The layout has nothing to fill, so binding does nothing.
 */
public class EmptyItemAdapter extends ItemAdapter {
    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_empty;
    }

    @Override
    public void bindData(SliceData sliceData, Object pos, int itemPosition) {

    }
}
