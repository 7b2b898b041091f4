package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.elveza.emlive.sdk.stock.StockItemListener;
import com.elveza.emlive.user.view.fragment.SearchStockFragment;
import java.util.ArrayList;
import java.util.List;

public class StockAdapter {
    private boolean searchForLive;
    private SearchStockFragment stockItemListener;
    private String keyword;

    public void a(int arg0, boolean arg1) {
    }

    public void a(e arg0) {
    }

    public void setSearchForLive(boolean searchForLive) {
        this.searchForLive = searchForLive;
    }

    public void setStockItemListener(SearchStockFragment stockItemListener) {
        this.stockItemListener = stockItemListener;
    }

    public Object e() {
        return null;
    }

    public void b(View arg0) {
    }

    public void k() {
    }

    public void a(ArrayList arg0) {
    }

    public void c(View arg0) {
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void a(List arg0) {
    }

    public void a(List arg0, boolean arg1) {
    }

    public void c(RecyclerView arg0) {
    }

    public Object a() {
        return null;
    }

    public void b(RecyclerView arg0) {
    }

    public void setStockItemListener(StockItemListener stockItemListener) {
        this.stockItemListener = stockItemListener;
    }

    public StockAdapter(Context arg0, int arg1, ArrayList arg2) {
    }

    public Object d(View arg0) {
        return null;
    }
}
