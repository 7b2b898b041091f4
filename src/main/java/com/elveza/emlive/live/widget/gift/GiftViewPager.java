package com.elveza.emlive.live.widget.gift;

import com.elveza.emlive.live.view.adapter.GiftPagerAdapter;

public class GiftViewPager {
    private GiftPagerAdapter adapter;
    private int currentItem;

    public void storeAdapter(GiftPagerAdapter arg0) {
    }

    public void setAdapter(GiftPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public Object addOnPageChangeListener(Object arg0) {
        return null;
    }
}
