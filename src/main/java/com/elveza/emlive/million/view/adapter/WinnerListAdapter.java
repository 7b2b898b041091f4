package com.elveza.emlive.million.view.adapter;

import com.elveza.emlive.base.WinnerItemListener;

public class WinnerListAdapter {
    private WinnerItemListener itemListener;

    public void setItemListener(WinnerItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
