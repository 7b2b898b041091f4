package com.elveza.emlive.common.widget.sticky;

import com.elveza.emlive.user.view.adapter.CountryAdapter;

public class StickyRecyclerHeadersDecoration {

    public StickyRecyclerHeadersDecoration(CountryAdapter arg0) {
    }

    public void invalidateHeaders() {
    }
}
