package com.elveza.emlive.common.widget.recyclerview;

import com.elveza.emlive.user.view.adapter.ContributionAdapter;

public class HeaderAndFooterRecyclerViewAdapter {

    public void notifyDataSetChanged() {
    }

    public HeaderAndFooterRecyclerViewAdapter(ContributionAdapter arg0) {
    }
}
