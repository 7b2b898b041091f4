/*
 * Renders a portrait card as a four-column grid whose cells select a label on the shared
 * FlowListView. The nested RecyclerView and its PortraitAdapter are built once per view holder in
 * onViewHolderCreated. onBindViewHolder later gets that same adapter back by cast, so a holder
 * must be created before it is bound. Tapping a cell and tapping the card both end in
 * adapter.refresh(); the card tap also spins the refresh icon.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.recommend.view.FlowListView;
import com.elveza.android.berlin.ui.home.OnItemClickListener;
import com.elveza.android.berlin.ui.home.adapter.PortraitAdapter;
import com.elveza.android.util.ClickThrottle;
import com.elveza.sdk.home.bean.PortraitStyleItem;

import java.util.List;

public class PortraitItemProvider extends BaseItemProvider<PortraitStyleItem> {

    /**
     * Grid width of the nested list; twice this value, 8, is also the row count above which the
     * refresh icon is shown.
     */
    private static final int COLUMN_COUNT = 4;

    /**
     * Owned by the caller and shared by every holder; each cell tap forwards the tapped item's
     * label code to it.
     */
    private FlowListView mRecommendView;

    public PortraitItemProvider(@NonNull final FlowListView recommendView) {
        mRecommendView = recommendView;
    }

    @Override
    int getLayoutId() {
        return R.layout.list_recommend_portrait;
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder viewHolder) {
        final RecyclerView recyclerView = viewHolder.getView(R.id.portrait_list);
        recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(),COLUMN_COUNT));
        final PortraitAdapter adapter = new PortraitAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener<PortraitStyleItem.Item>() {
            @Override
            public void onClick(View itemView, PortraitStyleItem.Item item) {
                ClickThrottle.throttle(itemView, 500);
                // The label is selected before refresh is called, so the redrawn cells already
                // reflect the new selection.
                mRecommendView.selectLabel(item.getLabelCode());
                adapter.refresh();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder viewHolder, PortraitStyleItem item) {
        final PortraitAdapter adapter = (PortraitAdapter)((RecyclerView) viewHolder.getView(R.id.portrait_list)).getAdapter();
        List<PortraitStyleItem.Item> rows = item.getRows();
        adapter.setData(rows);

        // the refresh icon is only shown when there are more rows than two lines can hold
        final View refreshView = viewHolder.getView(R.id.portrait_refresh);
        // Example: 9 rows exceed 8 and show the icon, while 8 rows, fewer rows or a null list hide
        // it.
        if (rows != null && rows.size() > COLUMN_COUNT*2) {
            refreshView.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.GONE);
        }


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the icon one full circle in 500 ms at constant speed, then refreshes the
                // same adapter the cells use.
                ObjectAnimator animator  = ObjectAnimator.ofFloat(refreshView, "rotation", 0f, 360f);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(500);
                animator.start();
                adapter.refresh();
            }
        });

    }
}
