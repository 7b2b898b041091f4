/*
 * Lists daily deals under four headed columns and pages through them with GGTDailyDealRequest,
 * passing the inherited queryKey and page size. buildQueryKey takes the next key from the last
 * loaded item. Tapping a row launches a detail screen through TradeFrameEntry. Its extras are
 * filled by putDetailExtras from the value stored in the tapped view's tag.
 */
package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTDailyDealAdapter;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.service.trade.bean.ggt.GGTDailyDeal;
import com.elveza.service.trade.req.ggt.GGTDailyDealRequest;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 港股通--成交
 */
public class GGTDailyDealFragment extends TradeListBaseFragment<GGTDailyDeal> {

    private ListHeadView headView;
    private View gapView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_daily_deal;
    }

    @Override
    protected void initAdapter() {
        List<GGTDailyDeal> entities = new ArrayList<>();
        adapter = new GGTDailyDealAdapter<>(mActivity, entities);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras name GGTDailyDealDetailFragment as the content and set
                // LOGIN_TO_FRAME_PAGE before launching.
                final Bundle extras = new Bundle();
                extras.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        GGTDailyDealDetailFragment.class.getName());
                extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                // The clicked view's tag must be an Integer, or the cast fails; that value is
                // passed to putDetailExtras.
                putDetailExtras(extras, (Integer) v.getTag());
                new TradeFrameEntry().launch(mActivity, true, null, extras);
            }
        });
    }

    @Override
    protected void loadData() {
        requestDailyDeals();
    }

    private void requestDailyDeals() {
        // The first four arguments are empty strings; only queryKey and the page size vary between
        // pages.
        final GGTDailyDealRequest request = new GGTDailyDealRequest("", "", "", "", this.queryKey, this.getPageSize());
        sendRequest(new TradeRequestTask(request.build(), 0, null));
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        headView.showStringList(new String[] {"时间","名称/代码","价格/数量","方向/金额"});
        headView.setTextColor(SkinTheme.getSkinResources().getColor(R.color.em_skin_color_16));
        gapView = rootView.findViewById(R.id.gap);
        // The gap view below the heading is hidden on this screen.
        gapView.setVisibility(View.GONE);
    }

    @Override
    protected int getFunctionId() {
        return 5002;
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_daily_deal);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_daily_deal);
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
    }

    @Override
    protected String buildQueryKey(List<GGTDailyDeal> items) {
        // A null or empty page gives a null key. Otherwise the key is mDwc33 of the last item,
        // e.g. index 9 when ten deals are loaded.
        if (items == null || items.size() <= 0) {
            return null;
        }
        GGTDailyDeal item = items.get(items.size() - 1);
        return item.mDwc33;
    }
}
