package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

/**
 * Shows the rows of an adapter one at a time, scrolling up to the next row every few seconds
 * (the title bar's search hints, the notice board).
 */
public class MarqueeLayout extends ViewFlipper {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private static final int FLIP_INTERVAL_MS = 3000;
    private static final int ANIMATION_MS = 500;

    private BaseAdapter adapter;
    private OnItemSelectedListener itemSelectedListener;

    public MarqueeLayout(Context context) {
        this(context, null);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL_MS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_MS);
        return animation;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        reset();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * Rebuilds the rows from the adapter and shows the first one.
     */
    public void reset() {
        stopFlipping();
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        if (itemSelectedListener != null && getChildCount() > 0) {
            itemSelectedListener.onItemSelected(0);
        }
    }

    /**
     * Starts scrolling; a single row stays still.
     */
    public void start() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stop() {
        stopFlipping();
    }

    public int getCurrentPosition() {
        return getDisplayedChild();
    }

    @Override
    public void showNext() {
        super.showNext();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(getDisplayedChild());
        }
    }
}
