/*
 * Lists historical deals for the current fund account over a chosen date range, using the paging
 * of HkTradeListBaseFragment. lastDwc works as a page cursor: it starts empty, each full page
 * stores the last row's value, and the next requestData sends that value.
 */
package com.elveza.android.common.fragment;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.bean.HistoryDeal;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.HistoryDealRequest;

import java.util.List;

import skin.lib.SkinManager;

public abstract class HkTradeHistoryDealBaseFragment extends HkTradeListBaseFragment<HistoryDeal> {
    private TimeChooseQueryView timeChooseView;
    private ListHeadView listHeadView;
    /**
     * An empty value asks for the first page; clearData resets it.
     */
    private String lastDwc = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_history_deal;
    }

    @Override
    protected void initView() {
        super.initView();
        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        listHeadView.setTextColor(SkinManager.getResources()
                .getColor(R.color.em_skin_color_16));
        listHeadView.showStringList(
                new String[]{"时间",
                        "名称/代码",
                        "价格/数量",
                        "方向/金额"});

        timeChooseView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        // The query button runs a full refresh, so the dates are checked and the cursor is reset
        // before any request.
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refreshData();
            }
        });
    }


    @Override
    protected String getEmptyTipText() {
        return StringResUtil.getString3(R.string.tips_empty_history_deal);
    }

    @Override
    protected void requestData() {
        // The page size is sent as a string, for example "10". After a full first page of 10 rows,
        // the next request carries the tenth row's cursor.
        BaseRequest request = new HistoryDealRequest(HkTradeAccountManager.getInstance().getCurrentFundId(),
                "1", getPageSize()+"",
                lastDwc, timeChooseView.getStartTimeString(), timeChooseView.getEndTimeString(),
                "1");
		request.setTradeAccount(getTradeAccount());
        requestId = TradeApiImpl.getInstance().getHistoryDeal( HkTradeConfig.getInstance().getUrl(), request).requestId;
    }

    @Override
    protected void onDataReceived(List<HistoryDeal> data) {
        // The base calls this only for a full page, so data is never empty here; a short final
        // page leaves the cursor as it was.
        lastDwc = data.get(data.size() - 1).getmDwc();
    }

    @Override
    protected int getBottomTextRes() {
        return R.string.query_list_bottom_history_deal;
    }

    @Override
    protected void onDataRefresh() {
        // The range checks run in order: first an invalid range, then a span that
        // isDatePeriodBig(100) rejects. Either failure shows its error and calls finishRequest,
        // with no request sent.
        if (!timeChooseView.isTimeValid()) {
            TradeUtils.showQueryDateError(activity);
            finishRequest();
        } else if (timeChooseView.isDatePeriodBig(100)) {
            TradeUtils.showDayLimitError(activity);
            finishRequest();
        } else {
            super.onDataRefresh();
        }
    }

    @Override
    protected void clearData() {
        super.clearData();
        // Resetting the cursor together with the rows makes the next request start again from the
        // first page.
        lastDwc = "";
    }

    @Override
    protected int getRequestType() {
        // Must equal the type of this request's HkTradeEvent, or setPageCallback ignores the
        // response.
        return 19;
    }
}
