package com.elveza.android.info.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 栏目编辑页的滚动容器: scrolls the page, but leaves the touches to the column grid while an
 * item is dragged, and to the inner list while the finger is on it.
 */
public class MyScrollView extends com.elveza.android.ui.view.MyScrollView {

    private ListView listView;
    private DragGrid gridView;
    private final Rect rect = new Rect();

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setGridView(DragGrid gridView) {
        this.gridView = gridView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gridView != null && gridView.isDragging()) {
            return false;
        }
        if (isOn(listView, ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOn(View view, MotionEvent ev) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
