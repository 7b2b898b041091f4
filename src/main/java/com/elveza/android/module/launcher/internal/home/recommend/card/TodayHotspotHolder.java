/*
 * Binds the hotspot card: a header, a horizontal three-row grid of hotspot rows with center
 * snapping, and a shadow view sized from the grid. The inner adapter is created on the first bind
 * of each view. Later binds reuse it, restore the scroll position saved on the item, and replace
 * rows only when isSameRows finds them different. A scroll listener writes the first child's
 * position and left offset back into the item, which is how the position survives recycling. The
 * more button is always hidden.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.helpers.CenterSnapHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.adapter.TodayHotspotAdapter;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.TodayHotspotItem;

import java.util.List;

public class TodayHotspotHolder extends AbstractItemProvider {

    @Override
    protected void bindObject(ViewCacheHolder holder, Object item) {
        bindHotspot(holder, (TodayHotspotItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHotspot((ViewCacheHolder) holder, (TodayHotspotItem) item);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_hotspot_rv_horizontal;
    }

    protected void bindHotspot(ViewCacheHolder holder, final TodayHotspotItem item) {
        final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_hotspot);
        final View shadow = holder.findView(R.id.v_shadow);
        // A width of 0 means the list has not been laid out yet. The shadow is then sized on the
        // first layout pass, and the listener removes itself so this runs once; a 1080-pixel-wide
        // list gives a 270-pixel-wide shadow.
        if (recyclerView.getWidth() == 0) {
            recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    ViewGroup.LayoutParams layoutParams = shadow.getLayoutParams();
                    layoutParams.width = recyclerView.getWidth()/4;
                    layoutParams.height = recyclerView.getHeight();
                    shadow.setLayoutParams(layoutParams);
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() != null) {
                    // The cast holds for the grid set up below because GridLayoutManager extends
                    // LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    View view = layoutManager.getChildAt(0);
                    if (view != null) {
                        // Saving on every scroll state change, including when scrolling stops,
                        // keeps the item's stored position current for the next bind.
                        item.setLastOffset(view.getLeft());
                        item.setLastPosition(layoutManager.getPosition(view));
                    }
                }
            }
        });
        TextView headerTitle = (TextView) holder.findView(R.id.header_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerTitle.getLayoutParams();
        layoutParams.leftMargin = 0;
        headerTitle.setLayoutParams(layoutParams);
        headerTitle.setText(item.getTitle());

        if (recyclerView.getAdapter() == null) {
            // Three spans with horizontal orientation lay the rows out in columns of three that
            // scroll sideways.
            GridLayoutManager linearLayoutManager = new GridLayoutManager(holder.itemView.getContext(), 3);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            TodayHotspotAdapter todayHotspotAdapter = new TodayHotspotAdapter(recyclerView);
            CenterSnapHelper snapHelper = new CenterSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
            todayHotspotAdapter.setDataList(item.getRows());
            recyclerView.setAdapter(todayHotspotAdapter);
            todayHotspotAdapter.setOnHotspotClickListener(new TodayHotspotAdapter.OnHotspotClickListener() {
                @Override
                public void onHotspotClick(View v, int pos) {
                    //trackingLog统计
                    Tracking.newEvent("dongtai.rdjj", v).send();

                    //数据结构也进行log
                    FlowTracking.trackItemClick(v, getListTag(), item, pos);
                }
            });
        } else {
            try {
                TodayHotspotAdapter todayHotspotAdapter = (TodayHotspotAdapter) recyclerView.getAdapter();
                //保持滑动位置
                if (recyclerView.getLayoutManager() != null && item.getLastPosition() >= 0) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(item.getLastPosition(), item.getLastOffset());
                } else {
                    recyclerView.scrollToPosition(0);
                }
                //只有数据不同才刷新
                if (!isSameRows(todayHotspotAdapter.getDataList(), item.getRows())) {
                    todayHotspotAdapter.setDataList(item.getRows());
                    todayHotspotAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any failure here, such as an adapter of another type, is printed, and the bind
                // carries on with the header.
                e.printStackTrace();
            }
        }
        TextView headerTextView = (TextView) holder.findView(R.id.header_title);
        headerTextView.setText(item.getTitle());
        TextView moreTextView = (TextView) holder.findView(R.id.more_tv);
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The more button is hidden for this card, so its empty listener never receives taps.
        moreTextView.setVisibility(View.GONE);
    }

    private boolean isSameRows(List<TodayHotspotItem.RowsBean> one, List<TodayHotspotItem.RowsBean> two) {
        // An empty or null list on either side counts as different, so the caller refreshes.
        if (CollectionUtils.isEmpty(one) || CollectionUtils.isEmpty(two)) {
            return false;
        }
        if (one.size() != two.size()) {
            return false;
        }
        boolean isSameItem = true;
        try {
            for (int i = 0; i < one.size(); i++) {
                // Rows match by code in order, e.g. codes [A, B] against [A, C] give false.
                if (!one.get(i).getCode().equals(two.get(i).getCode())) {
                    isSameItem = false;
                }
            }
        } catch (Exception e) {
            // An exception during the comparison is printed, and the flag as set up to that row is
            // returned.
            e.printStackTrace();
        }
        return isSameItem;
    }
}
