package com.elveza.emlive.user.view.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter {
    private int count;

    public View getView(int position, View convertView, ViewGroup container) {
        return null;
    }

    public int getCount() {
        return count;
    }
}
