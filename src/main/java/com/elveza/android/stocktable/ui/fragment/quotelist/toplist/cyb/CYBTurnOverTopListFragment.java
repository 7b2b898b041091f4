/*
 * Loads the top eight stocks of the configured market by turnover rate over the socket protocol
 * and shows them in this fragment's list. loadData puts the market's stock type, the sort key and
 * the field list into one parameter map, then starts a job whose success callback passes the
 * returned rows to showRanking. showRanking builds the adapter items first and then posts the
 * adapter update to uiHandler. onMoreClick opens the full quote list in the same order, and
 * onViewCreated reports a tab view.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.CybMarket;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

public class CYBTurnOverTopListFragment extends CYBTopListFragment {

    /**
     * Serves as the request tag passed to SocketRequestBuilder.create and as the log tag when
     * tracking fails.
     */
    private final String tag = "CYBTurnOverTopListFragment";

    @Override
    protected void loadData() {
        TypedDataMap pageParams = new TypedDataMap();

        pageParams.put2(P5068Fields.requestId, 1);
        pageParams.put2(P5068Fields.backup, 0);

        // The market type comes from the base class, so this fragment ranks whichever market that
        // config selects. Only its stock type is sent.
        CybMarket.CybMarketType cybMarketType = getTopListConfig();
        pageParams.put2(P5068Fields.stockType, cybMarketType.getStockType());
        // first 8 rows, sorted by turnover rate descending
        pageParams.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.getKey(P5068Fields.turnoverRate));
        pageParams.put2(P5068Fields.sortType, SortType.DESC);
        pageParams.put2(P5068Fields.startPosition, (short) 0);
        pageParams.put2(P5068Fields.requestCount, (short) 8);

        // turnoverRate is requested alongside the sort so that its value can fill the right
        // column.
        SocketField[] fields = new SocketField[]{
                P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice, P5068Fields.change,
                P5068Fields.rongFlag, P5068Fields.turnoverRate, P5068Fields.kcFlag
        };

        pageParams.put2(P5068Fields.fieldArray, fields);

        // The job gets this fragment as owner and alive check and uses the default market session.
        // On success it takes the tableData rows from the response and hands them to showRanking.
        SocketRequestBuilder.create(new P5068Fields(), tag)
                .withParams(pageParams)
                .toJobBuilder()
                .withOwner(this)
                .withAliveCheck(new FragmentAliveLife(this))
                .withSession(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        List<TypedDataMap> tableData = data.get(P5068Fields.tableData);
                        showRanking(tableData);
                    }
                }).build().start();

    }

    /**
     * Items keep the server's row order. The list is handed to the adapter only inside the posted
     * runnable.
     */
    private void showRanking(List<TypedDataMap> tableData) {

        final List<TopStockAdapter.StockItem2> items = new ArrayList<>();

        for (TypedDataMap data : tableData) {

            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();

            String code = data.get(P5068Fields.code);
            Short decNum = data.get(P5068Fields.decimalNum);
            String name = data.get(P5068Fields.name);
            Integer change = data.get(P5068Fields.change);
            Integer lastPrice = data.get(P5068Fields.lastPrice);
            Integer turnRatio = data.get(P5068Fields.turnoverRate);
            KCFlag kcFlag = data.get(P5068Fields.kcFlag);

            Short specialFlag = data.get(P5068Fields.rongFlag);

            // A last price of 0 turns both the price and the turnover text into a dash, even if a
            // turnover value was returned. Both values use the row's decimalNum as both digit
            // arguments, and the turnover text gets a trailing "%".
            final String priceStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decNum, decNum);
            final String turnOverRate = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(turnRatio, decNum, decNum) + "%";

            item.setName(name);
            item.setCode(code);
            item.setPrice(priceStr);
            item.setRightText(turnOverRate);
            item.setValue(lastPrice);
            // The rong flag is set only when the value is exactly 1. The enabled state is true
            // when the code is in any self-stock group.
            item.setRongFlag(specialFlag == 1);
            item.setMarketFlag(kcFlag == KCFlag.KC);
            item.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(code));
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            // The price color follows the change value, but the turnover text always gets the
            // color for a change of 0, whatever its value.
            item.setRightColor(ColorUtils2.getChangeColor(0));

            items.add(item);
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);

                    // The first load attaches the adapter to the list. Later loads only notify the
                    // adapter that its items changed.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception while updating the views is logged instead of thrown.
                    Logger3.logThrowable(e);
                }
            }
        });
    }

    @Override
    protected void onMoreClick(View view) {
        // The same field key and descending order as the request are used, so the full list starts
        // in this ranking's order.
        Uri uri = QuoteListActivity.quoteListUriBuilder()
                .path(getUrlPath())
                .appendQueryParameter("sort_type", "desc")
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.getKey(P5068Fields.turnoverRate)))
                .build();
        CustomURL.handle(uri.toString());

        StockTableTracker.trackRankingMore(view,"换手率");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any Throwable from tab tracking is only logged, so it cannot break view creation once
        // super has run.
        try {
            Tracking.trackTab(this, "tab.hq.ph.hsl");
        } catch (Throwable e) {
            Logger3.log(tag, "trackTab:throwable:" + e.getMessage());
        }
    }
}
