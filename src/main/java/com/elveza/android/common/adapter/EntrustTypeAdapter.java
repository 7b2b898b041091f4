/*
 * Single-choice list of EntrustTypeDict entries, each row labelled with the entry's getmLabel()
 * text; selection matches by reference identity.
 */
package com.elveza.android.common.adapter;

import com.elveza.service.trade.common.EntrustTypeDict;

public class EntrustTypeAdapter extends SingleChoiceAdapter<EntrustTypeDict> {

    @Override
    protected String getLabel(int position) {
        return getItem(position).getmLabel();
    }
}
