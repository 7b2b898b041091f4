package com.elveza.android.cfh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Vertical ticker: shows the views that its MarqueeViewAdapter builds, one at a time, flipping with
 * the given in/out animations; rebuilt whenever the adapter's data changes. A tap reports the
 * shown view and its item.
 */
public class MarqueeView<T extends View, E> extends ViewFlipper implements Observer {

    public interface OnItemClickListener<T, E> {
        void onItemClick(T view, E data, int position);
    }

    private MarqueeViewAdapter<T, E> factory;
    private OnItemClickListener<T, E> onItemClickListener;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInAndOutAnim(int inAnimResId, int outAnimResId) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), inAnimResId));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), outAnimResId));
    }

    /**
     * Binds the adapter (once per adapter) and shows its current views.
     */
    public void setMarqueeFactory(MarqueeViewAdapter<T, E> factory) {
        this.factory = factory;
        factory.attach(this);
        refreshChildViews();
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> listener) {
        this.onItemClickListener = listener;
    }

    private void refreshChildViews() {
        stopFlipping();
        removeAllViews();
        if (factory == null) {
            return;
        }
        final List<T> views = factory.getViews();
        final List<E> data = factory.getData();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            final T view = views.get(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && data != null && position < data.size()) {
                        onItemClickListener.onItemClick(view, data.get(position), position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if ("UPDATE_DATA".equals(arg)) {
            refreshChildViews();
        }
    }
}
