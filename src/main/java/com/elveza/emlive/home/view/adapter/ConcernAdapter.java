package com.elveza.emlive.home.view.adapter;

import android.app.Activity;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class ConcernAdapter {
    private Object emptyView;
    private int itemCount;
    private int footerCount;
    private int headerCount;
    private String loadTime;
    private List data;
    private View footerView;

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }

    public void setData(List data) {
        this.data = data;
    }

    public void setData(ArrayList data) {
        this.data = data;
    }

    public Object getEmptyView() {
        return emptyView;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getFooterCount() {
        return footerCount;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public ConcernAdapter(Activity arg0, List arg1) {
    }

    public void setEmptyView(View arg0) {
    }
}
