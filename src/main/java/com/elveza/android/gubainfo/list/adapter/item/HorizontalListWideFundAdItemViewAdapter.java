/*
 * Binds a fund-advertisement row that holds a horizontally scrolling list of fund items. onCreate
 * configures the nested RecyclerView once per holder with a horizontal layout, no nested scrolling
 * and 15dp spacing. bindData then fills the header and footer from the AdvertiseFundResp, attaches
 * a fresh HorizontalFundAdAdapter and wires the close button to a listener taken from the holder's
 * context map.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseFundResp;
import com.elveza.android.gubainfo.qa.ui.QATagItemDecoration;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;

public class HorizontalListWideFundAdItemViewAdapter extends ItemViewAdapter<PostRetFundAdVo> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_gb_fund_ad_list_horizontal_wide;
    }

    /**
     * Reassigned on every onCreate, so it points at the list of the most recently created holder;
     * bindData therefore looks the list up from the holder it is binding.
     */
    private RecyclerView recyclerView;

    @Override
    public void onCreate(ItemViewHolder vh) {
        super.onCreate(vh);
        Context context = vh.itemView.getContext();
        recyclerView = (RecyclerView) vh.getView(R.id.adRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // The decoration is added at creation rather than in bindData because every bind would
        // otherwise stack another decoration on the same list.
        QATagItemDecoration itemDecoration = new QATagItemDecoration();
        itemDecoration.setDividerHeight(ScreenUtils.dpToPx(15));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final PostRetFundAdVo data, final int position) {
        PostListLogEventHelper.logEventScroll(viewHolder,data);
        final GubaPostListFragment.CloseFundAdListener closeFundAdListener = viewHolder.getContextMap().get(GubaPostListFragment.$CloseFundAdListener);
        final Context context = viewHolder.itemView.getContext();
        ImageView iv_fund_ad_close = (ImageView) viewHolder.getView(R.id.fundAdClose);
        // Assumes that the advertise response of any row handled here is an AdvertiseFundResp; any
        // other type fails the cast.
        AdvertiseFundResp fund = (AdvertiseFundResp) data.getSourceData().getAdvertiseResp();
        PostItemBindHelper.bindFundAdHead(viewHolder, fund);
        PostItemBindHelper.bindFundAdFoot(viewHolder, fund);
        // A new adapter is built on every bind so that a recycled holder shows the current row's
        // fund items.
        HorizontalFundAdAdapter adapter = new HorizontalFundAdAdapter(context, fund, fund.getJItemList());
        ((RecyclerView) viewHolder.getView(R.id.adRecyclerView)).setAdapter(adapter);
        iv_fund_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no close listener registered, the click does nothing, not even the tracking
                // event.
                if (closeFundAdListener != null) {
                    Tracking.newEvent("gblb.hpkpgg.yc", v).send();
                    closeFundAdListener.onCloseFundAd(position, data);
                }
            }
        });
    }
}
