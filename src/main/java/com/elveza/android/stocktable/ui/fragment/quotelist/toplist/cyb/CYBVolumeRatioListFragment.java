/*
 * Loads the top eight stocks of the configured market by volume ratio over the socket protocol and
 * lists them in this fragment. loadData fills one parameter map with the stock type, sort key,
 * sort order and field list, then starts a job whose success callback passes the rows to
 * showRanking. showRanking converts each row to an adapter item and posts the adapter update to
 * uiHandler. onMoreClick opens the full list in the same order, and onViewCreated reports a tab
 * view.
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

public class CYBVolumeRatioListFragment extends CYBTopListFragment {

    /**
     * Used as the request tag and as the log tag for tracking failures.
     */
    private final String tag = "CYBVolumeRatioListFragment";

    @Override
    protected void loadData() {
        TypedDataMap pageParams = new TypedDataMap();

        pageParams.put2(P5068Fields.requestId, 1);
        pageParams.put2(P5068Fields.backup, 0);

        // Only the stock type of the market chosen by the base-class config goes into the request.
        CybMarket.CybMarketType cybMarketType = getTopListConfig();
        pageParams.put2(P5068Fields.stockType, cybMarketType.getStockType());
        // first 8 rows, sorted by volume ratio descending
        pageParams.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.getKey(P5068Fields.volumeRatio));
        pageParams.put2(P5068Fields.sortType, SortType.DESC);
        pageParams.put2(P5068Fields.startPosition, (short) 0);
        pageParams.put2(P5068Fields.requestCount, (short) 8);

        // volumeRatio is requested so that its value can be shown in the right column.
        SocketField[] fields = new SocketField[]{
                P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice, P5068Fields.change,
                P5068Fields.rongFlag, P5068Fields.volumeRatio, P5068Fields.kcFlag
        };

        pageParams.put2(P5068Fields.fieldArray, fields);

        // The job is owned and alive-checked by this fragment and uses the default market session.
        // On success, the response's tableData rows go to showRanking.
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
     * Items keep the server's row order. The adapter receives them only inside the runnable posted
     * to uiHandler.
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
            Integer volumeRatio = data.get(P5068Fields.volumeRatio);
            KCFlag kcFlag = data.get(P5068Fields.kcFlag);

            Short specialFlag = data.get(P5068Fields.rongFlag);

            // A last price of 0 shows a dash for both the price and the volume ratio. Both are
            // formatted with the row's decimalNum as both digit arguments. The right-column text,
            // held in turnOverRate, has no percent sign.
            final String priceStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decNum, decNum);
            final String turnOverRate = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(volumeRatio, decNum, decNum);

            item.setName(name);
            item.setCode(code);
            item.setPrice(priceStr);
            item.setRightText(turnOverRate);
            item.setValue(lastPrice);
            // The rong flag is true only for a value of exactly 1. The enabled state reflects
            // membership of the code in any self-stock group.
            item.setRongFlag(specialFlag == 1);
            item.setMarketFlag(kcFlag == KCFlag.KC);
            item.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(code));
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            // The price is colored by change, while the volume ratio always gets the color for a
            // change of 0.
            item.setRightColor(ColorUtils2.getChangeColor(0));

            items.add(item);
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);

                    // The first load attaches the adapter to the list. Later loads reuse it and
                    // only notify it.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Exceptions during the view update are logged, not thrown.
                    Logger3.logThrowable(e);
                }
            }
        });
    }

    @Override
    protected void onMoreClick(View view) {

        // The same volumeRatio key and descending order as the request are used, so the full list
        // opens in this ranking's order.
        Uri uri = QuoteListActivity.quoteListUriBuilder()
                .path(getUrlPath())
                .appendQueryParameter("sort_type", "desc")
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.getKey(P5068Fields.volumeRatio)))
                .build();
        CustomURL.handle(uri.toString());

        StockTableTracker.trackRankingMore(view,"量比");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any Throwable from tab tracking is only logged, so it cannot break view creation after
        // super has run.
        try {
            Tracking.trackTab(this, "tab.hq.ph.lb");
        } catch (Throwable e) {
            Logger3.log(tag, "trackTab:throwable:" + e.getMessage());
        }
    }
}
