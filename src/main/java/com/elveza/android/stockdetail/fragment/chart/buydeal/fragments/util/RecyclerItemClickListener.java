/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks that report the
 * touched child and its adapter position. Intercepted events over a child are fed to a
 * GestureDetector. A completed single tap makes onInterceptTouchEvent report the click and consume
 * the event, while long presses are reported from the detector's own callback. On touch down the
 * parent is told not to intercept, and tap up lifts that again.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView Item点击、长按事件
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Stops the parent from taking over the gesture while it is being recognised;
                // onSingleTapUp lifts the block again.
                recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                // Returning true makes gestureDetector.onTouchEvent return true for the up event,
                // which onInterceptTouchEvent treats as a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    int index = recyclerView.getChildAdapterPosition(child);
                    // A child that is being removed or is not yet bound has a negative position,
                    // so the press is dropped.
                    if (index < 0){
                        return;
                    }
                    RecyclerItemClickListener.this.listener.onItemLongPress(child, index);
                }
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Short-circuiting means the detector only sees events that land on a child while a
        // listener is set.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int index = rv.getChildAdapterPosition(childView);
            if (index >= 0){
                listener.onItemClick(childView, index);
            }
            // The event is consumed even when the position is invalid, so the tap does not also
            // reach the child view.
            return true;
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongPress(View view, int position);
    }
}
