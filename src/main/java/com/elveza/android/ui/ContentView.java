/*
 * A ListView whose height is capped, by default at half the screen height, and which tells its
 * adapter the first visible position each time scrolling comes to rest. The internal scroll
 * listener is installed once in initView. setOnScrollListener only stores an outer listener, and
 * the internal listener forwards every event to it.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;

public class ContentView extends ListView {

    private int maxHeight;

    private OnScrollListener scrollListener;
    private Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());

    public interface ScrollPositionListener {

        void onPositionChanged(int pos);
    }

    public ContentView(Context context) {
        super(context);
        initView();
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The cap is computed once at construction; setMax_h changes it for the next measure.
        maxHeight = DeviceUtils.measureScreenHeight(getContext()) / 2;
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        super.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                // Only the idle state triggers the adapter callback, so the position is reported
                // once each time scrolling stops rather than on every frame.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    int firstVisibleChild = view.getFirstVisiblePosition();

                    onFirstVisibleChanged(firstVisibleChild);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height constraint with AT_MOST maxHeight, so the list wraps its
        // content up to the cap whatever the parent asked for.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does not call super, so the internal listener set in initView stays installed and forwards
     * to l.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public void scrollToPos(final int position) {
        // Runs setSelection on the main thread 200 ms later; nothing cancels earlier posts, so
        // several calls are applied in order.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setSelection(position);
            }
        }, 200);
    }

    private void onFirstVisibleChanged(int position) {
        // The adapter receives the callback only if it implements ScrollPositionListener.
        if (getAdapter() != null && getAdapter() instanceof ScrollPositionListener) {
            ((ScrollPositionListener) getAdapter()).onPositionChanged(position);
        }
    }

    public void setMax_h(int maxHeight) {
        this.maxHeight = maxHeight;
    }

}
