/*
 * List fragment that shows the day's deals in four columns. It plugs into TradeListBaseFragment by
 * overriding its hooks: loadData sends a DailyDealRequest, and showItems reveals the column
 * header. The request carries a page size of 0 and the current queryKey, and buildQueryKey takes
 * that key from the last listed deal. Tapping a row opens CreditDailyDealDetailFragment through
 * CreditTradeFragment.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.DealListAdapter2;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.MGDailyDeal;
import com.elveza.service.trade.req.credit.DailyDealRequest;

import java.util.ArrayList;
import java.util.List;

public class CreditTabDailyDealFragment extends TradeListBaseFragment<MGDailyDeal> {

    /**
     * Read from the "IS_SHOW_ASSETS" argument and false when there are no arguments or the key is
     * missing.
     */
    private boolean showAssets = false;// 是否显示资金

    private ListHeadView headView;

    private View divder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showAssets = getArguments().getBoolean("IS_SHOW_ASSETS", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_deal;
    }

    @Override
    protected void initAdapter() {
        List<MGDailyDeal> list = new ArrayList<MGDailyDeal>();
        adapter = new DealListAdapter2(mActivity, list);
        // A row's tag must be an Integer or the cast throws. putDetailExtras adds that value to
        // the bundle, which names the detail fragment class to open.
        adapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        CreditDailyDealDetailFragment.class.getName());
                bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                putDetailExtras(bundle, (Integer) v.getTag());
                CreditTradeFragment openTrade = new CreditTradeFragment();
                openTrade.launch(mActivity, true, null, bundle);
            }
        });
    }

    @Override
    protected boolean isQueryEnabled() {
        return false;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);

        // The header gets four column titles, in the same order as the adapter's columns.
        headView.showStringList(new String[] { "时间", "名称/代码", "价格/数量", "方向/金额" });

        divder = rootView.findViewById(R.id.gap);
        // The gap view between the header and the list is hidden.
        divder.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        queryDailyDeals();
    }

    @Override
    protected void showItems(List<MGDailyDeal> items) {
        super.showItems(items);
        // The header stays in its layout state until the first call here makes it visible.
        headView.setVisibility(View.VISIBLE);
    }

    private void queryDailyDeals() {
        // isQueryEnabled() returns false, so a page size of 0 is sent.
        TradeRequest tradeRequest = new DailyDealRequest(isQueryEnabled() ? getPageSize() : 0,
                queryKey).build();
        sendRequest(new TradeRequestTask(tradeRequest, 0, null));
    }

    @Override
    protected String buildQueryKey(List<MGDailyDeal> list) {
        if (list != null && list.size() > 0) {
            // The mDwc of the last deal in the list becomes the key for the next query. An empty
            // or null list gives null.
            return list.get(list.size() - 1).mDwc;
        }
        return null;
    }

    @Override
    protected String getBottomText() {
        return StringResUtil.getString3(R.string.query_list_bottom_daily_deal);
    }

    @Override
    protected String getEmptyTips() {
        return StringResUtil.getString3(R.string.tips_empty_daily_deal);
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }

    @Override
    protected int getFunctionId() {
        // Function id 1208 is returned to the base class.
        return 1208;
    }
}
