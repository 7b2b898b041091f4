package com.elveza.live.ui.tabIndicator.viewpager;

import android.view.View;

public class RecycleBin {
    private int viewTypeCount;

    public void setViewTypeCount(int viewTypeCount) {
        this.viewTypeCount = viewTypeCount;
    }

    public void clear() {
    }

    public View getScrapView(int arg0, int arg1) {
        return null;
    }

    public void addScrapView(View arg0, int arg1, int arg2) {
    }
}
