/*
 * Variant of the stock list meant to sit inside a tab host: it inflates a bare table layout, skips
 * its own title bar setup, and instead uses whatever title bar the host passes to setTitleBar.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.p5068;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

public abstract class P5068TabListFragment extends P5068StockListFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview, container, false);
    }

    @Override
    protected void setupTitleBar(View layoutView) {

    }

    public void setTitleBar(EMTitleBar emTitleBar) {
        titleBar = emTitleBar;
    }
}
