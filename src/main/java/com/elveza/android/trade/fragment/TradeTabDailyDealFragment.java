/*
 * Shows daily deals in a paged list built on TradeListBaseFragment, with DealListAdapter for the
 * rows and a four-column header. loadData sends a DailyDealQueryRequest carrying the base class's
 * queryKey and page size. buildQueryKey derives a key from the last loaded item. Tapping a row
 * opens TradeDailyDealDetailFragment through TradeFrameEntry.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.DealListAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.service.trade.bean.DailyDeal;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 每日成交Fragment
 */
public class TradeTabDailyDealFragment extends TradeListBaseFragment<DailyDeal> {

    private boolean showHeaderDivider;
    private ListHeadView headerView;
    private View gapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to false, and stays false when no arguments are passed, which keeps the gap
            // view under the header hidden.
            showHeaderDivider = getArguments().getBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_deal;
    }

    @Override
    protected void initAdapter() {

        List<DailyDeal> list = new ArrayList<DailyDeal>();
        adapter = new DealListAdapter(mActivity, list);
        adapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeDailyDealDetailFragment.class.getName());
                bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                // The clicked row's view tag must hold an Integer position. putDetailExtras adds
                // that row's details to a bundle that already names the detail fragment class and
                // sets LOGIN_TO_FRAME_PAGE.
                putDetailExtras(bundle, (Integer) v.getTag());
                new TradeFrameEntry().launch(mActivity, true, null, bundle);
            }
        });
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        headerView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        String[] titles = new String[]{
                "时间",
                "名称/代码",
                "价格/数量",
                "方向/金额"
        };
        headerView.showStringList(titles);
        headerView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
        headerView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
        gapView = rootView.findViewById(R.id.gap);
        // Uses the flag read in onCreate; GONE removes the gap's space entirely instead of leaving
        // it blank.
        gapView.setVisibility(showHeaderDivider ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadData() {
        requestDailyDeals();
    }

    @Override
    protected void showItems(List<DailyDeal> items) {
        super.showItems(items);
        // The header becomes visible whenever the base class shows items.
        headerView.setVisibility(View.VISIBLE);
    }

    private void requestDailyDeals() {
        // Sends the base class's current queryKey and page size with the request.
        TradeRequest request = new com.elveza.service.trade.req.query.DailyDealQueryRequest("", queryKey, getPageSize()).build();
        TradeRequestTask task = new TradeRequestTask(request, 0, null);
        sendRequest(task);
    }

    @Override
    protected String buildQueryKey(List<DailyDeal> tList) {
        // For example, with three deals loaded the key is the third deal's mDwc; a null or empty
        // list gives null.
        String queryKey = null;
        if (tList != null && tList.size() > 0) {
            DailyDeal dailyDeal = tList.get(tList.size() - 1);
            queryKey = dailyDeal.mDwc;
        }
        return queryKey;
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
    protected void resetListState() {
        super.resetListState();
    }

    @Override
    protected int getFunctionId() {
        return 306;
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
    }

}
