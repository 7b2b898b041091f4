/*
 * Fills a top list with the ten member stocks of sector 804, ranked by percent change, highest
 * first. loadData sends one P5068 request bound to the fragment's lifetime and the market session,
 * and its success callback passes the rows to showQuotes. showQuotes turns each row into a
 * StockItem2 with formatted price, percent text, flags and colors, then posts the adapter update
 * to mainHandler. It relies on adapter, listView, mainHandler and hideLoading from
 * AbsTopListFragment. The "more" action opens the full list through a quote-list URL.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux;

import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.AbsTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

public class HSSGTTopListFragment extends AbsTopListFragment {
    /**
     * Tag handed to the request builder for this request.
     */
    private final String tagName = "HSSGTTopListFragment";

    public static HSSGTTopListFragment newInstance() {
        return new HSSGTTopListFragment();
    }

    @Override
    protected void loadData() {
        TypedDataMap request = new TypedDataMap();

        request.put2(P5068Fields.requestId, 1);
        request.put2(P5068Fields.backup, 0);
        // Sector-member mode with a fixed sector id, so unlike the other lists it does not depend
        // on the current market.
        request.put2(P5068Fields.stockType, StockType.T10_BAN_KUAI_GE_GU);
        request.put2(P5068Fields.banKuaiIdShort, (short) 804);
        // The sort key is the short id of changePct, so with DESC the server returns the biggest
        // gainers first.
        request.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.idOf(P5068Fields.changePct));
        request.put2(P5068Fields.sortType, SortType.DESC);
        request.put2(P5068Fields.startPosition, (short) 0);
        // Rows 0 to 9, ten at most.
        request.put2(P5068Fields.requestCount, (short) 10);
        request.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice, P5068Fields.change, P5068Fields.changePct, P5068Fields.rongFlag, P5068Fields.kcFlag
        });
        SocketRequestBuilder.create(new P5068Fields(), tagName).withRequest(request).toJobBuilder().withOwner(this)
                .addLife(new FragmentAliveLife(this)).addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {

                        TypedDataMap ret = job.getResponse();

                        List<TypedDataMap> tableData = ret.get(P5068Fields.tableData);
                        // showQuotes does the row conversion here and moves only the adapter work
                        // to the main thread.
                        showQuotes(tableData);

                    }
                })
                .build().start();

    }

    private void showQuotes(List<TypedDataMap> data) {
        final List<TopStockAdapter.StockItem2> items = new ArrayList<>();
        for (TypedDataMap map : data) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();
            // 最新，涨幅，名称，代码
            String code = map.get(P5068Fields.code);
            String name = map.get(P5068Fields.name);
            Integer change = map.get(P5068Fields.change);
            int changeInt = change;
            Integer value = map.get(P5068Fields.changePct);
            KCFlag kcFlag = map.get(P5068Fields.kcFlag);
            Integer latestValue = map.get(P5068Fields.lastPrice);
            Short decimalNum = map.get(P5068Fields.decimalNum);
            Short rongFlag = map.get(P5068Fields.rongFlag);
            String latest;
            String changeStr;
            // A last price of 0 shows dashes for both price and percent. Otherwise the price uses
            // the row's decimalNum for its decimal places, and the percent uses two decimal places
            // followed by "%".
            if (latestValue == 0) {
                latest = DataFormatter.SYMBOL_DASH;
                changeStr = DataFormatter.SYMBOL_DASH;
            } else {
                latest = DataFormatter.formatData(latestValue, decimalNum, decimalNum);
                changeStr = DataFormatter.format(value, 2, 2);
                changeStr += "%";
            }

            item.setName(name);
            item.setCode(code);
            item.setPrice(latest);
            item.setRightText(changeStr);
            item.setValue(latestValue);
            // rongFlag 1 sets the rong marker, and kcFlag KC sets the market marker.
            item.setRongFlag(rongFlag == 1);
            item.setMarketFlag(kcFlag == KCFlag.KC);
            // The enabled state reflects whether the stock is in any of the user's self-stock
            // groups.
            item.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(code));
            // Price and percent text both take their color from the sign of the raw change value.
            item.setPriceColor(ColorUtils2.getChangeColor(changeInt));
            item.setRightColor(ColorUtils2.getChangeColor(changeInt));
            items.add(item);
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    // Each result replaces the whole item list. The first result attaches the
                    // adapter; later ones only notify it.
                    adapter.setItems(items);
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Exceptions from the UI update are logged and swallowed inside the posted
                    // task.
                    Logger3.logException(e);
                }
            }
        });
    }

    @Override
    protected void onMoreClick(View view) {
        // Opens the full list by routing a quote-list URL for the "/shengutong" path through
        // CustomURL.
        String url = QuoteListActivity.quoteListUri("/shengutong");
        CustomURL.handle(url);

        StockTableTracker.trackRankingMore(view, "深股通");
    }
}
