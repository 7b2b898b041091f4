/*
 * Fetches the first eight stocks of a market type, ranked by money-flow speed in descending order,
 * with a P5068 socket request, and fills the inherited top-list view with them. loadData builds
 * the request from getListType and starts a job bound to this fragment. The job's callback passes
 * the response table to showList. showList converts the rows into adapter items and posts the
 * adapter refresh to mainHandler. onMoreClick opens a full ranking with the same sort key, using
 * the path that getUrlPath selects from the same market type.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.HsMarketManager;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.AbsTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪深资金流向Fragment
 */
public class HSNetSpeedTopListFragment extends AbsTopListFragment {

    /**
     * Used both as the socket request label and as the log tag when tracking fails in
     * onViewCreated.
     */
    private final String tag = "HSNetSpeedTopListFragment";
    /**
     * Assigned only by newInstance and not placed in the fragment arguments; when null,
     * getListType returns the current market type instead.
     */
    private HsMarketManager.MarketType param;

    /**
     * Null here means the list type is resolved from HsMarketManager each time getListType runs.
     */
    public static HSNetSpeedTopListFragment createDefault() {
        return newInstance(null);
    }

    public static HSNetSpeedTopListFragment newInstance(@Nullable HsMarketManager.MarketType param) {
        HSNetSpeedTopListFragment fragment = new HSNetSpeedTopListFragment();
        fragment.param = param;
        return fragment;
    }

    @Override
    protected void loadData() {
        TypedDataMap dataMap = new TypedDataMap();
        // Fixed request id 1 and backup 0.
        dataMap.put2(P5068Fields.requestId, 1);
        dataMap.put2(P5068Fields.backup, 0);

        // Resolving once keeps stockType and the block codes consistent within one request.
        HsMarketManager.MarketType listType = getListType();
        dataMap.put2(P5068Fields.stockType, listType.getStockType());
        String[] blocks = listType.getBlockCodes();
        // Without block codes the request is filtered by stockType alone.
        if (blocks != null) {
            dataMap.put2(P5068Fields.selfStockCodeList, blocks);
        }
        // Sorts by the short key of moneyFlowSpeed; onMoreClick sends the same key as sort_field
        // so both lists rank alike.
        dataMap.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.keyOf(P5068Fields.moneyFlowSpeed));
        dataMap.put2(P5068Fields.sortType, SortType.DESC); // 降序
        // Position 0 and count 8 request the top eight rows.
        dataMap.put2(P5068Fields.startPosition, (short) 0);
        dataMap.put2(P5068Fields.requestCount, (short) 8);
        dataMap.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code, // 股票代码
                P5068Fields.name, // 股票名称
                P5068Fields.lastPrice, // 最新收盘价格
                P5068Fields.change,// 涨幅
                P5068Fields.rongFlag,// 融资融券标记
                P5068Fields.moneyFlowSpeed, // 净流速
                P5068Fields.kcFlag // 科创板新增标记
        });

        // socket请求
        P5068Fields socketField = new P5068Fields();
        // FragmentAliveLife and MarketSessionLife.DEFAULT tie the job to this fragment and the
        // market session; the job is built and started in one chain.
        SocketRequestBuilder.create(socketField, tag)
                .withRequest(dataMap)
                .buildJob()
                .withHost(this)
                .withAliveLife(new FragmentAliveLife(this))
                .withSessionLife(MarketSessionLife.DEFAULT)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        // Each element of tableData is one ranked stock row, passed to showList in
                        // server order.
                        List<TypedDataMap> lists = data.get(P5068Fields.tableData);
                        showList(lists);
                    }
                })
                .build()
                .start();
    }

    private void showList(List<TypedDataMap> lists) {
        // Built fully before posting, so the Runnable reads a list nobody changes afterwards.
        final List<TopStockAdapter.StockItem2> items = new ArrayList<>();

        for (TypedDataMap item : lists) {
            TopStockAdapter.StockItem2 stockItem = new TopStockAdapter.StockItem2();

            final String code = item.get(P5068Fields.code);
            final String name = item.get(P5068Fields.name);
            final Integer change = item.get(P5068Fields.change);
            final Integer netSpeed = item.get(P5068Fields.moneyFlowSpeed);

            final Integer lastPrice = item.get(P5068Fields.lastPrice);
            final Short decimalNum = item.get(P5068Fields.decimalNum);

            final KCFlag kcFlag = item.get(P5068Fields.kcFlag);
            final Short marketFlag = item.get(P5068Fields.rongFlag);

            // When lastPrice is 0 both the price and the speed column show a dash, even if
            // moneyFlowSpeed is nonzero; otherwise decimalNum is used for both precision
            // arguments.
            final String dataFormat0 = lastPrice == 0
                    ? DataFormatter.SYMBOL_DASH
                    : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
            final String rightText0 = lastPrice == 0
                    ? DataFormatter.SYMBOL_DASH
                    : DataFormatter.formatMoneyFlowSpeed(netSpeed);
            stockItem.setName(name);
            stockItem.setCode(code);
            stockItem.setPrice(dataFormat0);
            stockItem.setRightText(rightText0);
            // Stores the unformatted integer price next to the display text.
            stockItem.setValue(lastPrice.longValue());

            // The flag is set only for a rongFlag of exactly 1, and the market flag only when
            // kcFlag is KCFlag.KC.
            stockItem.setRongFlag(marketFlag == 1);
            stockItem.setMarketFlag(kcFlag == KCFlag.KC);
            // Enabled when the code belongs to any self-stock group known to SelfStockManager.
            stockItem.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(code));
            stockItem.setPriceColor(ColorUtils2.getChangeColor(change));
            // The price is coloured by change and the right column by moneyFlowSpeed through the
            // same getChangeColor helper.
            stockItem.setRightColor(ColorUtils2.getChangeColor(netSpeed));
            items.add(stockItem);
        }


        // 主线程刷新UI
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hides the loading state before the list changes.
                    hideLoading();
                    adapter.setItems(items);
                    // The first response attaches the adapter; later responses only notify it,
                    // because setItems already replaced the data.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Exceptions during the refresh are logged and not rethrown.
                    Logger3.printException(e);
                }
            }
        });
    }

    @Override
    protected void onMoreClick(View view) {
        // The link uses getUrlPath, descending order and the moneyFlowSpeed short key, which match
        // the order of this preview.
        String url = QuoteListActivity.quoteListUriBuilder()
                .path(getUrlPath())
                .appendQueryParameter("sort_type", "desc")
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.keyOf(P5068Fields.moneyFlowSpeed)))
                .build()
                .toString();
        CustomURL.handle(url);
        // Records the click with the net-speed label.
        StockTableTracker.trackRankingMore(view, "净流速");
    }

    @NonNull
    @Override
    protected HsMarketManager.MarketType getListType() {
        // Copied to a local so the null test and the return read one value.
        HsMarketManager.MarketType param = this.param;
        return param == null
                ? HsMarketManager.getCurrentHsMarketType()
                : param;
    }

    @Override
    protected String getUrlPath() {
        String path;
        // Unlisted ids, including 12, fall through to the default path.
        switch (getListType().marketId) {
            case 1:
                path = "/mfzhuban";
                break;
            case 2:
                path = "/mfzhongxiaoban";
                break;
            case 3:
                path = "/mfchuangyeban";
                break;
            case 4:
                path = "/mfkechuangban";
                break;
            case 5:
                path = "/mfprelimitup";
                break;
            case 6:
                path = "/mfsubnew";
                break;
            case 7:
                path = "/mfhsgt";
                break;
            case 8:
                path = "/mfrzrq";
                break;
            case 9:
                path = "/mfshangzheng50";
                break;
            case 10:
                path = "/mfhushen300";
                break;
            case 11:
                path = "/mfzhongzheng500";
                break;
            case 13:
                path = "/mfhushenaguexceptcybkcb";
                break;
            default:
                path = "/mfhushenagu";
                break;
        }
        return path;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A failure while tracking is caught as Throwable and only logged, leaving view
            // creation unaffected.
            Tracking.trackFragmentName(this, "tab.hq.ph.zjjls");
        } catch (Throwable throwable) {
            Logger3.log(this.tag, "trackTab:throwable:" + throwable.getMessage());
        }
    }
}
