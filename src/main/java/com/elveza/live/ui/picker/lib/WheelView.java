package com.elveza.live.ui.picker.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.elveza.live.ui.picker.lib.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that picks one of its adapter's items by scrolling; listeners hear when a scroll starts
 * and when the wheel has come to rest.
 */
public class WheelView extends FrameLayout {

    private final NumberPicker picker;
    private final List<ScrollingListener> scrollingListeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private boolean drawShadows = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    for (ScrollingListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(WheelView.this);
                    }
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    for (ScrollingListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(WheelView.this);
                    }
                }
            }
        });
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the adapter's items; the wheel goes back to the first one. */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            CharSequence text = adapter.getItemText(i);
            texts[i] = text == null ? "" : text.toString();
        }
        // the values must shrink before the shorter list is set, and grow after a longer one
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return picker.getValue();
    }

    public void setCurrentItem(int index) {
        if (index >= picker.getMinValue() && index <= picker.getMaxValue()) {
            picker.setValue(index);
        }
    }

    public void addScrollingListener(ScrollingListener listener) {
        if (listener != null) {
            scrollingListeners.add(listener);
        }
    }

    public void removeScrollingListener(ScrollingListener listener) {
        scrollingListeners.remove(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        picker.setVerticalFadingEdgeEnabled(drawShadows);
    }

    public boolean isDrawShadows() {
        return drawShadows;
    }
}
