/*
 * Pages through historical entrusts over a user-chosen date range, using HkTradeListBaseFragment's
 * paging. lastDwc is the cursor: it starts empty, each full page stores the last row's value, and
 * requestData sends it so the next page follows on. A refresh, including one started by the query
 * button, checks the dates first, then clears the rows and the cursor.
 */
package com.elveza.android.common.fragment;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.EntrustHistoryRequest;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 历史委托查询
 */
public abstract class HkTradeHistoryEntrustBaseFragment extends HkTradeListBaseFragment<DailyEntrust> {

    private TimeChooseQueryView timeChooseView;
    private ListHeadView listHeadView;
    /**
     * An empty value asks for the first page; clearData resets it.
     */
    private String lastDwc = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_history_entrust;
    }

    @Override
    protected void initView() {
        super.initView();
        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        listHeadView.setTextColor(SkinManager.getResources()
                .getColor(R.color.em_skin_color_16));
        listHeadView.showStringList(
                new String[]{getString(R.string.hk_trade_stock_and_time),
                        getString(R.string.hk_trade_entrust_average_price),
                        getString(R.string.hk_trade_entrust_deal_count),
                        getString(R.string.hk_trade_direction_status)});

        timeChooseView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        // The query button runs a full refresh, so a new date range is checked and starts from the
        // first page.
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refreshData();
            }
        });
    }

    @Override
    protected String getEmptyTipText() {
        return StringResUtil.getString3(R.string.tips_empty_history_entrust);
    }

    @Override
    protected void requestData() {
        // Unlike the deal query, no fund id is passed. Page size goes as a string, and after a
        // full page the cursor from its last row is included.
        BaseRequest request = new EntrustHistoryRequest("1", getPageSize()+"",
                lastDwc, timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString());
		request.setTradeAccount(getTradeAccount());
        requestId = TradeApiImpl.getInstance().getDailyEntrustHistory(HkTradeConfig.getInstance().getUrl(), request).requestId;

    }

    @Override
    protected void onDataReceived(List<DailyEntrust> data) {
        // The base calls this only for a full page, so data is never empty; a short final page
        // keeps the previous cursor.
        lastDwc = data.get(data.size() - 1).getDwc();
    }

    @Override
    protected int getBottomTextRes() {
        return R.string.query_list_bottom_history_entrust;
    }

    @Override
    protected void onDataRefresh() {
        // An invalid range is reported first, then a span that isDatePeriodBig(100) rejects. In
        // both cases finishRequest closes the dialog and signals the title bar, and no request is
        // sent.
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
        // The rows and the cursor are reset together so the next request starts from the first
        // page.
        lastDwc = "";
    }

    @Override
    protected int getRequestType() {
        // Must equal the type of this request's HkTradeEvent, or setPageCallback ignores the
        // response.
        return 18;
    }
}
