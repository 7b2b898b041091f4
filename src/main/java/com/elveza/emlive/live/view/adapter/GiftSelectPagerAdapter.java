package com.elveza.emlive.live.view.adapter;

import java.util.List;

public class GiftSelectPagerAdapter {
    private List views;

    public void updateViews(List arg0) {
    }

    public GiftSelectPagerAdapter(List arg0) {
    }

    public void notifyDataSetChanged() {
    }

    public void setViews(List views) {
        this.views = views;
    }
}
