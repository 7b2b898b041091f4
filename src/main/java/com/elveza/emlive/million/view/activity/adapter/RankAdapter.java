package com.elveza.emlive.million.view.activity.adapter;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class RankAdapter {
    private View emptyView;

    private boolean headerAndEmpty;
    private ArrayList newData;

    public RankAdapter(ArrayList arg0) {
    }

    public void addHeaderView(View arg0) {
    }

    public void setHeaderAndEmpty(boolean headerAndEmpty) {
        this.headerAndEmpty = headerAndEmpty;
    }

    public void openLoadAnimation() {
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setNewData(ArrayList newData) {
        this.newData = newData;
    }

    public void getEmptyView() {
    }

    public void setNewData(List newData) {
        this.newData = newData;
    }
}
