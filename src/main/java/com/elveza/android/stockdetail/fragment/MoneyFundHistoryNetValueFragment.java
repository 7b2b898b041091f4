/*
 * Lists the history of net value and daily rate for OTC money funds in a pull-to-refresh list with
 * paging. A refresh asks for a page of 30 rows starting at index 0. Load-more uses the date of the
 * last shown row as the start index. Both requests are socket jobs bound to this fragment's
 * lifecycle. On success, the rows are turned into DateRateInfo items and reversed, and the list
 * update is posted. Each entry point returns early unless the bound stock is an OTC money fund.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.p6128.HistoryNetValueProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6128.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.HistoryMoneyFundAdapter;
import com.elveza.android.stockdetail.bean.DateRateInfo;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 货币型基金、场外理财 历史净值
 */
public class MoneyFundHistoryNetValueFragment extends StockItemBaseFragment {

    private EMRecyclerView recyclerView;
    private final HistoryMoneyFundAdapter adapter = new HistoryMoneyFundAdapter();
    /**
     * Rows asked for per request; it also sets the thresholds that decide whether load-more stays
     * enabled.
     */
    private final int pageSize = 30;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_money_fund_history_netvalue, container, false);
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View view) {
        // Set up once per view; a call with the same view keeps the existing recyclerView.
        EMRecyclerView found = (EMRecyclerView) view.findViewById(R.id.ptr_recycler_view);
        if (recyclerView != null && recyclerView == found) {
            return;
        }

        recyclerView = found;

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        ListDividerDecoration decoration = new ListDividerDecoration();
        decoration.setDividerColorRes(R.color.unitarytableview_divider);
        // No divider is drawn after the last row.
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setOnRefreshListener(new EMRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down calls refreshData, and reaching the end of the list calls
                // loadMoreData.
                refreshData();
            }
        });
        recyclerView.setOnLoadMoreListener(new EMRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivate() {
        // Skips the work when the fragment is detached or the stock does not qualify. The view
        // check covers activation before onCreateView.
        if (!isAdded() || !isOtcMoneyFund()) {
            return;
        }

        if (recyclerView == null) {
            return;
        }

        // An adapter that already has rows means a refresh already filled it, so returning to this
        // page does not fetch again.
        if (adapter.getItemCount() != 0) {
            return;
        }

        recyclerView.doRefresh(true);
    }

    private void refreshData() {
        if (!isOtcMoneyFund()) {
            return;
        }
        TypedDataMap dataMap = new TypedDataMap();
        // The market is sent as a numeric value taken from the market-qualified code, and the code
        // is sent without its market part.
        dataMap.put2(HistoryNetValueProtocol.MARKET_VALUE, Long.valueOf(StockMarketUtil.getMarketValue(getStock().getStockCodeWithMarket())));
        dataMap.put2(HistoryNetValueProtocol.STOCK_CODE, StockMarketUtil.getPureCode(getStock().getStockCodeWithMarket())); // 代码，不用带SZSH
        dataMap.put2(HistoryNetValueProtocol.START_INDEX, 0L);                        // 以当前时间
        dataMap.put2(HistoryNetValueProtocol.REQUEST_TYPE, RequestType.MONEYFUND);    // 货币型基金
        dataMap.put2(HistoryNetValueProtocol.PAGE_SIZE, pageSize);                    // 数量

        SocketRequestBuilder.create(new HistoryNetValueProtocol(),
                "MoneyFundHistoryNetValueFragment-refresh")
                .params(dataMap) // 设置业务参数
                .jobBuilder() // 创建Build
                .bindTo(this) // 绑定LifeCycle
                .policy(LoopJob.DEFAULT_POLICY) // 设置取消策略
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Each result row holds a Long date and Integer net value and daily rate.
                        TypedDataMap[] resultList = job.getResponse().get(HistoryNetValueProtocol.RESULT_LIST);
                        final List<DateRateInfo> infos = new ArrayList<>();
                        for (TypedDataMap dataMap : resultList) {
                            Long date = dataMap.get(HistoryNetValueProtocol.DATE);
                            Integer dailyRate = dataMap.get(HistoryNetValueProtocol.DAILY_RATE);
                            Integer netValue = dataMap.get(HistoryNetValueProtocol.NET_VALUE);

                            DateRateInfo info = new DateRateInfo();
                            // The date is kept as the decimal text of the Long, and loadMoreData
                            // parses it back into the next START_INDEX.
                            info.setDate(String.valueOf(date));
                            info.setValue(DataFormatter.formatData(netValue, 4, 4));
                            // The daily rate gets "%" appended after formatting.
                            info.setRate(DataFormatter.formatData(dailyRate, 4, 4) + "%");
                            infos.add(info);
                        }

                        // Reversing the rows makes the adapter's last item the response's first
                        // entry; its date is what the next load-more sends.
                        Collections.reverse(infos);
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                // UI changes are posted instead of made in the job callback.
                                // Load-more is enabled only for a full page: 30 rows enable it,
                                // and 12 rows disable it.
                                recyclerView.completeRefresh(true);
                                adapter.setItems(infos);
                                recyclerView.notifyLoadMoreEnabled(infos.size() >= pageSize);
                            }
                        });
                    }
                }).build().start();
    }

    private void loadMoreData() {
        if (!isOtcMoneyFund()) {
            return;
        }

        // With no rows, or a last row without a date, there is nothing to page from, so nothing is
        // requested.
        DateRateInfo info = adapter.getLastItem();
        if (info == null || info.getDate() == null) {
            return;
        }
        String startIndex = info.getDate();
        long startIndexL = 0;
        try {
            startIndexL = Long.parseLong(startIndex);
        } catch (NumberFormatException e) {
            recyclerView.showLoadMoreError();
            return;
        }
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(HistoryNetValueProtocol.MARKET_VALUE, Long.valueOf(StockMarketUtil.getMarketValue(getStock().getStockCodeWithMarket())));
        dataMap.put2(HistoryNetValueProtocol.STOCK_CODE, StockMarketUtil.getPureCode(getStock().getStockCodeWithMarket())); // 代码，不用带SZSH
        dataMap.put2(HistoryNetValueProtocol.START_INDEX, startIndexL);
        dataMap.put2(HistoryNetValueProtocol.REQUEST_TYPE, RequestType.MONEYFUND);    // 货币型基金
        dataMap.put2(HistoryNetValueProtocol.PAGE_SIZE, pageSize);                    // 数量

        SocketRequestBuilder.create(new HistoryNetValueProtocol(),
                "OTCFundHistoryNetValueFragment-loadMore")
                .params(dataMap) // 设置业务参数
                .jobBuilder() // 创建Build
                .bindTo(this) // 绑定LifeCycle
                .policy(LoopJob.DEFAULT_POLICY) // 设置取消策略
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap[] resultList = job.getResponse().get(HistoryNetValueProtocol.RESULT_LIST);
                        final List<DateRateInfo> infos = new ArrayList<>();
                        // The final entry of the response is left out, so a full page of 30 gives
                        // 29 rows.
                        for (int i = 0; i < resultList.length - 1; i++) {
                            TypedDataMap dataMap = resultList[i];
                            Long date = dataMap.get(HistoryNetValueProtocol.DATE);
                            Integer dailyRate = dataMap.get(HistoryNetValueProtocol.DAILY_RATE);
                            Integer netValue = dataMap.get(HistoryNetValueProtocol.NET_VALUE);

                            DateRateInfo info = new DateRateInfo();
                            info.setDate(String.valueOf(date));
                            info.setValue(DataFormatter.formatData(netValue, 4, 4));
                            info.setRate(DataFormatter.formatData(dailyRate, 4, 4) + "%");
                            infos.add(info);
                        }

                        // Reversed the same way as a refresh, so the appended rows keep the list's
                        // order.
                        Collections.reverse(infos);
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adapter.appendItems(infos);
                                    // The threshold is pageSize-1 because one entry was dropped
                                    // above: 29 rows keep load-more enabled, and 28 or fewer
                                    // disable it.
                                    recyclerView.notifyLoadMoreEnabled(infos.size() >= pageSize-1);
                                } catch (Exception e) {
                                    // Failures while appending are only logged, and the list keeps
                                    // its current rows.
                                    Logger3.logException(e);
                                }
                            }
                        });
                    }
                }).build().start();
    }

    private boolean isOtcMoneyFund() {
        Stock stock = getStock();
        // A null stock counts as not qualifying, which stops onActivate, refreshData and
        // loadMoreData.
        return stock != null && stock.isOtcMoneyFund();
    }
}
