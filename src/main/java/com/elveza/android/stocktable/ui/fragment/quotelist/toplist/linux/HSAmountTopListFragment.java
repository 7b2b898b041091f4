/*
 * Shows the eight stocks of the chosen market with the largest turnover amount, largest first.
 * loadData builds a P5068 socket request for the market type returned by getListType. The job's
 * success callback passes the returned table rows to fillList. fillList turns each row into a
 * TopStockAdapter.StockItem2 and posts the finished list to mainHandler, which fills listView. The
 * listSource given to newInstance decides the market, and when it is null the current market is
 * looked up again on every load. onMoreClick opens the full quote list with the same sort field
 * and order, and onViewCreated reports the page name to tracking.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux;

import android.net.Uri;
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
 * Title: A股成交额
 *
 */
public class HSAmountTopListFragment extends AbsTopListFragment {

    private final String tag = "HSAmountTopListFragment";
    /**
     * Market whose stocks are ranked. When null, getListType falls back to HsMarketManager's
     * current market, read at each call rather than fixed when the fragment is created.
     */
    private HsMarketManager.MarketType listSource;


    /**
     * Creates a fragment with no fixed market, so each load follows
     * HsMarketManager.getCurrentHsMarketType().
     */
    public static HSAmountTopListFragment newInstance() {
        return newInstance(null);
    }

    public static HSAmountTopListFragment newInstance(HsMarketManager.MarketType listSource) {
        HSAmountTopListFragment fragment = new HSAmountTopListFragment();
        fragment.listSource = listSource;
        return fragment;
    }

    @Override
    protected void loadData() {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(P5068Fields.requestId, 1);
        dataMap.put2(P5068Fields.backup, 0);

        // The market is resolved once per load. Its stock type is always sent. Its block codes are
        // sent as selfStockCodeList only when non-null; a null array leaves that field out of the
        // request.
        HsMarketManager.MarketType marketType2 = getListType();
        dataMap.put2(P5068Fields.stockType, marketType2.getStockType());
        String[] codeList = marketType2.getBlockCodes();
        if (codeList != null) {
            dataMap.put2(P5068Fields.selfStockCodeList, codeList);
        }

        // The sort field is the short key of the amount field, the same key onMoreClick puts in
        // its link, so the preview and the full list rank by the same column. With DESC, start
        // position 0 and count 8, the request asks for rows 0 through 7 of that ranking.
        dataMap.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.keyOf(P5068Fields.amount));
        dataMap.put2(P5068Fields.sortType, SortType.DESC);
        dataMap.put2(P5068Fields.startPosition, (short) 0);
        dataMap.put2(P5068Fields.requestCount, (short) 8);
        // Columns requested for each row; fillList reads these fields back by the same SocketField
        // keys.
        dataMap.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,
                P5068Fields.change,
                P5068Fields.rongFlag,
                P5068Fields.amount,
                P5068Fields.kcFlag});

        // The job carries this class's tag and is bound to this fragment with a FragmentAliveLife
        // and the default market session life. Only success is handled, so when the request fails
        // fillList is not called and the list keeps what it showed before.
        SocketRequestBuilder.create(new P5068Fields(), tag)
                .setRequest(dataMap)
                .createJob()
                .bindTo(this)
                .setAliveLife(new FragmentAliveLife(this))
                .setSessionLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The rows come back under tableData in the result map, in the server's
                        // order, and fillList keeps that order.
                        TypedDataMap data = job.getResult();
                        List<TypedDataMap> tableDataList = data.get(P5068Fields.tableData);
                        fillList(tableDataList);
                    }
                })
                .build()
                .start();

    }

    /**
     * Maps every row to one item in the same order, then hands the complete list to the UI in a
     * single post.
     */
    private void fillList(List<TypedDataMap> dataList) {
        final List<TopStockAdapter.StockItem2> items = new ArrayList<TopStockAdapter.StockItem2>();
        for (TypedDataMap data : dataList) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();

            String code = data.get(P5068Fields.code);
            Short decimalNum = data.get(P5068Fields.decimalNum);
            String name = data.get(P5068Fields.name);
            Integer change = data.get(P5068Fields.change);
            Integer price = data.get(P5068Fields.lastPrice);
            Integer amount = data.get(P5068Fields.amount);
            KCFlag marketFlag = data.get(P5068Fields.kcFlag);
            Short rongFlagShort = data.get(P5068Fields.rongFlag);

            // A last price of zero shows the dash symbol in both the price and the amount cell.
            // For example, price 0 with any amount gives two dashes. Otherwise the price is
            // formatted with the row's decimalNum passed for both digit arguments.
            String priceStr = price == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(price, decimalNum, decimalNum);
            String amountStr = price == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatTotalMoney(amount);

            item.setName(name);
            item.setCode(code);
            item.setPrice(priceStr);
            // The formatted amount fills the right column, while setValue keeps the raw last
            // price.
            item.setRightText(amountStr);
            item.setValue(price);
            // Only a rongFlag of 1 turns the rong flag on, and only KCFlag.KC turns the market
            // flag on.
            item.setRongFlag(rongFlagShort == 1);
            item.setMarketFlag(marketFlag == KCFlag.KC);
            // An item is enabled when its code is in any self-stock group known to
            // SelfStockManager.
            boolean isSelected = SelfStockManager.getInstance().isStockInAnyGroup(code);
            item.setEnabled(isSelected);
            // The price colour is picked from change, while the right column always gets the
            // colour for 0, so every amount shares one colour whatever the price direction.
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            item.setRightColor(ColorUtils2.getChangeColor(0));

            items.add(item);
        }
        // hideLoading and the adapter update run only inside this Runnable on mainHandler, after
        // the whole item list has been built.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);
                    // The first result attaches the adapter to listView. Later reloads only call
                    // notifyDataSetChanged, so the list keeps its existing adapter.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception in the UI update is logged and swallowed, so the posted task
                    // ends without rethrowing.
                    Logger3.logException(e);
                }
            }
        });
    }

    @NonNull
    @Override
    protected HsMarketManager.MarketType getListType() {
        // Example: with newInstance(), listSource stays null, so a market switch in
        // HsMarketManager changes what the next loadData requests. With newInstance(type), the
        // list stays on that type.
        return listSource == null ? HsMarketManager.getCurrentHsMarketType() : listSource;
    }

    @Override
    protected void onMoreClick(View v) {
        // The path comes from getUrlPath, and sort_type "desc" with the amount key as sort_field
        // repeats the ranking that loadData requests.
        Uri uri = QuoteListActivity.quoteListUriBuilder()
                .path(getUrlPath())
                .appendQueryParameter("sort_type", "desc")
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.keyOf(P5068Fields.amount)))
                .build();
        CustomURL.handle(uri.toString());
        StockTableTracker.trackRankingMore(v, "成交额");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Superclass setup runs first. Any Throwable from tracking is logged with its message and
        // does not interrupt view creation.
        super.onViewCreated(view, savedInstanceState);
        try {
            Tracking.trackFragmentName(this, "tab.hq.ph.cje");
        } catch (Throwable throwable) {
            Logger3.log(tag, "trackTab:throwable:" + throwable.getMessage());
        }
    }

}
