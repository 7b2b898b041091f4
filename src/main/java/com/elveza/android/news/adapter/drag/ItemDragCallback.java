/*
 * Passes ItemTouchHelper's drag events on to a DragListener, and does nothing when no listener is
 * set. getMovementFlags decides for each item which drag directions it allows. onMove and onSwiped
 * pass on positions. onSelectedChanged and clearView mark the start and end of an interaction with
 * setDragging(true) and then setDragging(false). Every return from getMovementFlags passes zero as
 * the swipe flags.
 */
package com.elveza.android.news.adapter.drag;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 处理item拖动的CallBack类
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    /**
     * May be null. Every callback checks it before use, so a null listener gives free dragging
     * with no effect on data.
     */
    private DragListener listener;

    public ItemDragCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Uses the layout position, which is where the item currently sits on screen, while onMove
        // reports adapter positions. A locked item gets zero flags, so neither drag nor swipe can
        // start on it.
        if (listener != null && listener.isMovementLocked(viewHolder.getLayoutPosition())) {
            // 设置不能拖动和滑动
            return makeMovementFlags(0, 0);
        }
        // grid类型可上下左右拖动
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.RIGHT |ItemTouchHelper.DOWN | ItemTouchHelper.LEFT, 0);
        } else {
            // 非grid类型可上下拖动
            return makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (listener != null) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // A move whose target is position 0 is never passed on, so the listener never gets
            // toPosition 0 from here.
            if (to != 0) {
                listener.onItemMoved(from, to);
            }
        }
        // Returns true even when nothing was passed on (no listener, or a target of 0), so
        // ItemTouchHelper treats the move as accepted.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            int from = viewHolder.getAdapterPosition();
            listener.onItemSwiped(from);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state counts as the start, drag or swipe alike. The idle notification is
        // skipped because the end is reported from clearView instead.
        if (listener != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            listener.setDragging(viewHolder, true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper calls this when the interaction is over. super runs first so the view's
        // default state is restored before the listener hears that dragging ended.
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.setDragging(viewHolder, false);
        }
    }

    /**
     * 拖动监听回调
     */
    public interface DragListener {

        void onItemMoved(int fromPosition, int toPosition);

        void onItemSwiped(int pos);

        /**
         * Returning true for a position removes every movement flag for that item in
         * getMovementFlags.
         */
        boolean isMovementLocked(int position);

        /**
         * item移动状态更新回调
         *
         * @param viewHolder 操作的item的holder
         * @param isDragging 若为true，则进入拖动状态，false则拖动状态结束
         */
        void setDragging(RecyclerView.ViewHolder viewHolder, boolean isDragging);
    }
}
