/*
 * Fires callbacks for registered RecyclerView positions whose items are completely visible. Checks
 * run when scrolling comes to rest and each time a listener is registered. Every check notifies
 * every registered position that is in range again, so a listener can fire many times.
 */
package com.elveza.android.virtualview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表数据展示可见曝光追踪
 * 1.可见性判断 item完全可见时视为可见
 */
public class ItemVisibilityTracker {
    /**
     * Only one listener is kept per position, so putting a position again replaces the earlier
     * listener.
     */
    private Map<Integer, ItemVisibleListener> listenersByPosition = new HashMap<>();
    private LinearLayoutManager layoutManager;

    public ItemVisibilityTracker(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Any other layout manager leaves this null, and then no check ever notifies.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkVisibleItems();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    private void checkVisibleItems() {
        if (layoutManager != null) {
            // 通知完全可见范围内的item
            int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            // When no item is completely visible, both positions are -1, so no registered position
            // matches.
            notifyItemsInRange(firstVisibleItem, lastVisibleItem);
        }
    }
    public void putListener(int position, ItemVisibleListener listener) {
        listenersByPosition.put(position, listener);
        this.checkVisibleItems();
    }

    /**
     * Example: with a range of 3 to 6 and listeners at 2, 4 and 6, only positions 4 and 6 are
     * notified.
     */
    public void notifyItemsInRange(int firstVisibleItem, int lastVisibleItem) {
        for (Integer position : listenersByPosition.keySet()) {
            if (position >= firstVisibleItem && position <= lastVisibleItem) {
                listenersByPosition.get(position).onItemVisible(position);
            }
        }
    }

    public interface ItemVisibleListener {
        void onItemVisible(int position);
    }
}
