/*
 * Shows a MultiImageAdStyleItem from the home feed as a horizontally scrolling inner list and
 * keeps each item's scroll position when views are recycled. onViewHolderCreated sets up the inner
 * RecyclerView once per holder with a horizontal layout, spacing and a MultiImageAdAdapter.
 * onBindViewHolder hands the item to that adapter and restores the item's saved position. The
 * scroll listener writes the position back when scrolling stops. The item object carries the
 * position and offset from one bind to the next.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.FlowPositionHelper;
import com.elveza.android.berlin.ui.home.adapter.MultiImageAdAdapter;
import com.elveza.android.berlin.ui.home.multitype.ItemViewProvider;
import com.elveza.android.util.DisplayUtil;
import com.elveza.sdk.home.bean.MultiImageAdStyleItem;
import com.google.auto.service.AutoService;

/**
 * AutoService writes a META-INF/services entry for ItemViewProvider, so ServiceLoader can find
 * this provider without it being registered by hand.
 */
@AutoService(ItemViewProvider.class)
public class MultiImageAdItemProvider extends BaseItemProvider<MultiImageAdStyleItem> {
    /**
     * Gives every child half the spacing on its right and every child except the first half on its
     * left, so neighbours end up a full spacing apart and the first item sits flush with the row's
     * edge.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adapter position 0 is the first item, and it gets no left inset.
            if (parent.getChildAdapterPosition(view) != 0) {
                // If the spacing is 30 px, one child's right inset of 15 plus the next child's
                // left inset of 15 gives a 30 px gap.
                outRect.left = spacing / 2;
            }
            outRect.right = spacing / 2;
        }
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder viewHolder) {
        RecyclerView recyclerView = viewHolder.getView(R.id.recycler_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is added here, once per holder, because each addItemDecoration call adds
        // another decoration on top of those already set.
        recyclerView.addItemDecoration(new SpacingDecoration(DisplayUtil.dip2px(10.0F)));
        MultiImageAdAdapter adapter = new MultiImageAdAdapter();
        recyclerView.setAdapter(adapter);
        // The listener reads the adapter's current item only when scrolling stops, so the position
        // is saved to whichever item the holder is bound to now.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                MultiImageAdStyleItem currentItem = adapter.getCurrentItem();
                // Saving only on SCROLL_STATE_IDLE records where the row settled, not every frame
                // of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Child 0 is the first laid-out child, which may be partly scrolled off. Its
                    // adapter position and its left edge, which is negative when clipped, form the
                    // pair that the next bind passes to scrollToPositionWithOffset.
                    View view = linearLayoutManager.getChildAt(0);
                    if (currentItem != null && view != null) {
                        currentItem.setLastPosition(linearLayoutManager.getPosition(view));
                        currentItem.setOffset(view.getLeft());

                    }
                }
            }
        });
    }

    @Override
    int getLayoutId() {
        // The layout must contain R.id.recycler_list, because both the create and the bind steps
        // look that view up.
        return R.layout.item_home_recycler_horizontal_list;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, MultiImageAdStyleItem item) {
        RecyclerView recyclerView = holder.getView(R.id.recycler_list);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            // The flow position comes from the holder's place in the outer list. Once the item is
            // stored in the adapter, the scroll listener can reach it through getCurrentItem.
            item.setFlowPosition(FlowPositionHelper.getFlowPosition(holder.getAdapterPosition()));
            ((MultiImageAdAdapter) adapter).setCurrentItem(item);
        }
        // A negative last position means no scroll state was saved, so the list is reset to the
        // start. Otherwise the saved pair is replayed; for example,
        // position 3 with offset -40 is restored exactly.
        if (item.getLastPosition() >= 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(item.getLastPosition(), item.getOffset());
        } else {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }
}
