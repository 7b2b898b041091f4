package com.elveza.live.ui.picker.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.elveza.live.ui.picker.lib.adapter.ArrayWheelAdapter;

public class WheelView extends View {
    private int visibleItems;
    private boolean drawShadows;

    private int currentItem;
    private ArrayWheelAdapter viewAdapter;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(ArrayWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(ScrollingListener arg0) {
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
    }
}
