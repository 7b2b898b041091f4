package com.elveza.android.info.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的栏目表格: a long press picks up a movable item, and moving the finger over another
 * movable cell moves the item there. The adapter says which cells move and does the move.
 */
public class DragGrid extends GridView {

    /**
     * The adapter of a DragGrid that lets its items be moved.
     */
    public interface DragAdapter {
        boolean isMovable(int position);

        void move(int from, int to);
    }

    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DragAdapter adapter = dragAdapter();
                if (adapter == null || !adapter.isMovable(position)) {
                    return false;
                }
                dragPosition = position;
                view.setPressed(false);
                view.setAlpha(0.5f);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    /**
     * Shows every row (the grid sits in the page's scroll view, which does the scrolling).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * True while an item is held (MyScrollView leaves the touches to the grid then).
     */
    public boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                DragAdapter adapter = dragAdapter();
                if (adapter != null && target != INVALID_POSITION && target != dragPosition && adapter.isMovable(target)) {
                    adapter.move(dragPosition, target);
                    dragPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
            default:
                return true;
        }
    }

    private void stopDrag() {
        dragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    private DragAdapter dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragAdapter ? (DragAdapter) adapter : null;
    }
}
