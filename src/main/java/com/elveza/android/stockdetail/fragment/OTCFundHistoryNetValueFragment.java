/*
 * Shows an OTC fund's history of net values as a paged list with pull-to-refresh and load-more.
 * Both requests are sent only while the bound stock is an OTC fund. A refresh asks for the newest
 * pageSize rows with start date 0 and replaces the adapter's contents. Load-more reads the date of
 * the adapter's last row and sends it as the next start date, so the order in which rows are
 * stored decides where the next page begins. In both paths each returned map becomes a QuoteInfo,
 * the list is reversed, and the adapter and list state are updated in a posted Runnable that logs
 * any exception.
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
import com.elveza.android.sdk.net.socket.protocol.p6128.HistoryNetValueProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6128.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.HistoryOtcFundAdapter;
import com.elveza.android.stockdetail.bean.QuoteInfo;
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
 * 场外基金-历史净值
 */

public class OTCFundHistoryNetValueFragment extends StockItemBaseFragment {

    /**
     * 列表
     */
    private EMRecyclerView recyclerView;

    /**
     * 列表数据适配器
     */
    private final HistoryOtcFundAdapter adapter = new HistoryOtcFundAdapter();

    /**
     * 加载更多时每一页数据的条数
     */
    private final int pageSize = 30;


    /**
     * 开始页面布局
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_otc_fund_history_netvalue, container, false);

        initRecyclerView(view);

        return view;
    }

    /**
     * 初始化列表，为列表设置必须的配置信息，包括：适配器、分割线、事件处理等
     *
     * @param rootView FragmentView
     */
    private void initRecyclerView(View rootView) {

        // Setup runs once per view. A second call with the same view would add another divider and
        // register the listeners again.
        EMRecyclerView found = (EMRecyclerView) rootView.findViewById(R.id.ptr_recycler_view);
        // A recreated fragment view yields a different list instance, so setup runs again on the
        // new view and replaces the reference.
        if (recyclerView != null && recyclerView == found) {
            return;
        }

        recyclerView = found;

        //配置列表的默认信息
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        ListDividerDecoration divider = new ListDividerDecoration();
        divider.setDividerColor(R.color.unitarytableview_divider);//设置颜色
        divider.setShowLastDivider(false);
        recyclerView.addItemDecoration(divider);

        //注册下拉刷新组件的回调
        recyclerView.setOnRefreshListener(new EMRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        //注册上拉获取更多数据的回调
        recyclerView.setOnLoadMoreListener(new EMRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        //配置列表数据的适配器
        recyclerView.setAdapter(adapter);
    }

    /**
     * 当页面被激活时首次拉取数据
     */
    @Override
    protected void onActivate() {
        // This runs before any request, so nothing is sent while the fragment is detached or the
        // stock is not an OTC fund.
        if (!isAdded() || !isOtcFundStock()) {
            return;
        }

        // onActivate can come before onCreateView, and then no list exists yet to refresh.
        if (recyclerView == null) {
            return;
        }

        if (adapter.getItemCount() == 0) {//若当前列表无数据，则首次加载首页数据
            recyclerView.doRefresh(true);
        }
    }

    /**
     * 刷新数据：拉取首页数据
     */
    private void refreshData() {
        if (!isOtcFundStock()) {
            return;
        }

        final TypedDataMap params = new TypedDataMap();
        // Market and plain code both come from the same full code, so the request always matches
        // the currently bound stock.
        params.put2(HistoryNetValueProtocol.market, (long) StockMarketUtil.getMarketValue(getStock().getStockCodeWithMarket()));
        params.put2(HistoryNetValueProtocol.code, StockMarketUtil.getPlainCode(getStock().getStockCodeWithMarket()));
        // The refresh always asks for the first pageSize rows; paging in loadMoreData replaces
        // this 0 with a real date.
        params.put2(HistoryNetValueProtocol.startDate, 0L);//0L表示从最新数据开始
        params.put2(HistoryNetValueProtocol.requestType, RequestType.OTCFUND);
        params.put2(HistoryNetValueProtocol.count, pageSize);

        // The tag and startDate are the only differences between this request and the one in
        // loadMoreData.
        SocketRequestBuilder.create(new HistoryNetValueProtocol(), "OTCFundHistoryNetValueFragment-refresh")
                .setRequestData(params).applyDefaults().attachTo(this).setLoop(LoopJob.DEFAULT_LOOP).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap[] historyDataArr = job.getResult().get(HistoryNetValueProtocol.dataList);

                final List<QuoteInfo> items = new ArrayList<>();
                // Every row is unboxed with intValue(), so each of the four fields has to be
                // present in every returned map.
                for (TypedDataMap map : historyDataArr) {
                    Long date = map.get(HistoryNetValueProtocol.date);
                    Integer jjdata = map.get(HistoryNetValueProtocol.netValue);
                    Integer ljjzdata = map.get(HistoryNetValueProtocol.totalNetValue);
                    Integer zzldata = map.get(HistoryNetValueProtocol.growthRate);

                    final QuoteInfo item = new QuoteInfo();
                    item.setDate(String.valueOf(date));
                    // Net value and total net value use the same formatting arguments; the growth
                    // rate uses 2 as its last argument and gets a "%" suffix.
                    item.setValue(DataFormatter.formatData(jjdata.intValue(), 4, 4));
                    item.setAmount(DataFormatter.formatData(ljjzdata.intValue(), 4, 4));
                    item.setChangeRate(DataFormatter.formatData(zzldata.intValue(), 4, 2) + "%");

                    items.add(item);
                }

                // After this reversal, the adapter's last row is the first row the server
                // returned, and loadMoreData pages from that row's date.
                Collections.reverse(items);//数据列表反向排序

                // Rows are built in the callback, and only the adapter and list changes run inside
                // the posted Runnable.
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //刷新列表数据
                            adapter.setItems(items);

                            // 当下拉刷新完成后，下拉刷新的状态变为“初始”状态，
                            // 用户可以重新下拉列表
                            recyclerView.completeRefresh(true);

                            // 如果这些数据长度小于每页大小，则说明后面没有数据了，
                            // 那么上拉列表不再加载更多，以免无效请求
                            recyclerView.notifyLoadMoreEnabled(items.size() >= pageSize);

                        } catch (Exception e) {
                            Logger3.log(e);
                        }

                    }
                });
            }
        }).build().start();
    }

    /**
     * 加载更多：拉取上一翻页数据
     */
    private void loadMoreData() {
        if (!isOtcFundStock()) {
            return;
        }

        //从已有列表数据中获取上一页最后一条数据的日期
        final QuoteInfo lastQuote = adapter.getLastItem();
        // With no rows, or a row without a date, there is nothing to page from, so it returns
        // quietly and leaves the load-more state as it is.
        if (lastQuote == null || lastQuote.getDate() == null) {
            return;
        }

        String date = lastQuote.getDate();
        long fqrqValue;
        try {
            // Dates are stored with String.valueOf(Long), so a missing date is stored as "null",
            // fails here, and shows the load-more error.
            fqrqValue = Long.parseLong(date);
        } catch (NumberFormatException e) {
            //解析出错，加载更多异常，并显示异常状态
            recyclerView.showLoadMoreError();
            return;
        }

        final TypedDataMap params = new TypedDataMap();
        params.put2(HistoryNetValueProtocol.market, (long) StockMarketUtil.getMarketValue(getStock().getStockCodeWithMarket()));
        params.put2(HistoryNetValueProtocol.code, StockMarketUtil.getPlainCode(getStock().getStockCodeWithMarket()));
        // The last shown date is sent as the start, and the server's final row is skipped below.
        params.put2(HistoryNetValueProtocol.startDate, fqrqValue);
        params.put2(HistoryNetValueProtocol.requestType, RequestType.OTCFUND);
        params.put2(HistoryNetValueProtocol.count, pageSize);

        SocketRequestBuilder.create(new HistoryNetValueProtocol(), "OTCFundHistoryNetValueFragment-loadMore")
                .setRequestData(params).applyDefaults().attachTo(this).setLoop(LoopJob.DEFAULT_LOOP).onSuccess(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap[] historyDataArr = job.getResult().get(HistoryNetValueProtocol.dataList);

                //创建item时过滤掉返回数据中的最后一条数据
                final List<QuoteInfo> items = new ArrayList<>();
                // Stopping at length - 1 drops the server's final row. Thirty rows give 29 items,
                // which meets pageSize - 1 and keeps load-more on. An empty array gives a bound of
                // -1, so no rows are added and load-more turns off.
                for (int i = 0; i < historyDataArr.length - 1; ++i) {
                    TypedDataMap map = historyDataArr[i];
                    Long date = map.get(HistoryNetValueProtocol.date);
                    Integer jjdata = map.get(HistoryNetValueProtocol.netValue);
                    Integer ljjzdata = map.get(HistoryNetValueProtocol.totalNetValue);
                    Integer zzldata = map.get(HistoryNetValueProtocol.growthRate);

                    final QuoteInfo item = new QuoteInfo();
                    item.setDate(String.valueOf(date));
                    item.setValue(DataFormatter.formatData(jjdata.intValue(), 4, 4));
                    item.setAmount(DataFormatter.formatData(ljjzdata.intValue(), 4, 4));
                    item.setChangeRate(DataFormatter.formatData(zzldata.intValue(), 4, 2) + "%");

                    items.add(item);
                }

                // Reversed the same way as in refreshData, so the appended rows continue the order
                // already shown.
                Collections.reverse(items);

                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            //追加下一页数据
                            adapter.appendItems(items);

                            // 加载更多完成后，加载的状态变为“初始”状态，
                            // 用户可以重新上拉列表
                            recyclerView.completeRefresh(true);

                            // 如果这次获取的数据长度小于每页大小减一，
                            // 则说明数据已经到最后了，上拉列表时不再加载更多，以免无效请求
                            recyclerView.notifyLoadMoreEnabled(items.size() >= pageSize - 1);

                        } catch (Exception e) {
                            Logger3.log(e);
                        }
                    }
                });

            }
        }).build().start();
    }

    /**
     * Guards every request path in this fragment. It is false before a stock is bound.
     */
    private boolean isOtcFundStock() {
        final Stock stock = getStock();
        return stock != null && stock.isOtcFund();
    }
}
