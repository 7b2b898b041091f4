package com.elveza.emlive.svod;

import android.view.View;
import android.content.Context;

public class VideoVerticalViewpager {
    private Object onPageChangeListener;

    private View rootView;
    private VerticalPageAdapter adapter;
    private int currentItem;

    public VideoVerticalViewpager(Context arg0) {
    }

    public void setOnPageChangeListener(Object onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public Object setPageTransformer(boolean arg0, Object arg1) {
        return null;
    }

    public void setAdapter(VerticalPageAdapter adapter) {
        this.adapter = adapter;
    }

    public View getRootView() {
        return rootView;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }
}
