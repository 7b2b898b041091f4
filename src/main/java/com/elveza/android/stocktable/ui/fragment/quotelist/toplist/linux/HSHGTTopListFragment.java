/*
 * Shows the top ten stocks of one sector, chosen by a fixed stock type and sector id, ranked by
 * change percent from highest to lowest. The request is fixed and never consults getListType, so
 * it does not follow the selected market. As in the other top lists, the success callback passes
 * the tableData rows to fillList, which builds items and posts them to mainHandler. onMoreClick
 * opens a fixed quote-list path and records the click.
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

/**
 * Title: 沪股通
 *
 */
public class HSHGTTopListFragment extends AbsTopListFragment {

    private final String tag = "HSHGTTopListFragment";

    public static HSHGTTopListFragment newInstance() {
        return new HSHGTTopListFragment();
    }

    @Override
    protected void loadData() {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(P5068Fields.requestId, 1);
        dataMap.put2(P5068Fields.backup, 0);
        // Stock type and sector id are constants, so every load sends an identical request.
        dataMap.put2(P5068Fields.stockType, StockType.T10_BAN_KUAI_GE_GU);
        dataMap.put2(P5068Fields.banKuaiIdShort, (short) 707);
        // Ranks by the short key of changePct, descending.
        dataMap.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.keyOf(P5068Fields.changePct));
        dataMap.put2(P5068Fields.sortType, SortType.DESC);
        dataMap.put2(P5068Fields.startPosition, (short) 0);
        // Asks for ten rows, rows 0 through 9, where the other top lists shown here ask for eight.
        dataMap.put2(P5068Fields.requestCount, (short) 10);
        // Columns requested per row; fillList reads each of them back by the same keys.
        dataMap.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,
                P5068Fields.change,
                P5068Fields.changePct,
                P5068Fields.rongFlag,
                P5068Fields.kcFlag});

        // Bound to this fragment with a FragmentAliveLife and the default session life. Only
        // success is handled, so a failed request leaves the list as it was.
        SocketRequestBuilder.create(new P5068Fields(), tag)
                .setRequest(dataMap)
                .createJob()
                .bindTo(this)
                .setAliveLife(new FragmentAliveLife(this))
                .setSessionLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResult();
                        // Rows come back under tableData in server order, and fillList keeps that
                        // order.
                        List<TypedDataMap> tableDataList = data.get(P5068Fields.tableData);
                        fillList(tableDataList);
                    }
                })
                .build()
                .start();

    }

    /**
     * Maps every row to an item, then hands the complete list to the UI in one post.
     */
    private void fillList(List<TypedDataMap> dataList) {
        final List<TopStockAdapter.StockItem2> items = new ArrayList<TopStockAdapter.StockItem2>();
        for (TypedDataMap data : dataList) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();

            String code = data.get(P5068Fields.code);
            String name = data.get(P5068Fields.name);
            Integer change = data.get(P5068Fields.change);
            Integer changePct = data.get(P5068Fields.changePct);
            Integer lastPrice = data.get(P5068Fields.lastPrice);
            Short decimalNum = data.get(P5068Fields.decimalNum);
            KCFlag marketFlag = data.get(P5068Fields.kcFlag);
            Short rongFlagShort = data.get(P5068Fields.rongFlag);

            // A last price of zero shows the dash symbol in both cells. Otherwise the price uses
            // the row's decimalNum for both digit arguments, and the percent is changePct
            // formatted with 2 and 2 plus "%".
            String price = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
            String priceRate = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.format(changePct, 2, 2) + "%";

            item.setName(name);
            item.setCode(code);
            item.setPrice(price);
            item.setRightText(priceRate);
            item.setValue(lastPrice);
            // Only a rongFlag of 1 turns the rong flag on, and only KCFlag.KC turns the market
            // flag on.
            item.setRongFlag(rongFlagShort == 1);
            item.setMarketFlag(marketFlag == KCFlag.KC);
            // An item is enabled when its code is in any self-stock group.
            boolean isSelected = SelfStockManager.getInstance().isStockInAnyGroup(code);
            item.setEnabled(isSelected);
            // Both colours come from change, so the price and percent cells of a row always match.
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            item.setRightColor(ColorUtils2.getChangeColor(change));

            items.add(item);
        }
        // The adapter and list view are updated only in this Runnable on mainHandler, once the
        // items are complete.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);
                    // The first result attaches the adapter, and later loads only notify it of the
                    // new items.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Exceptions in the UI update are logged and swallowed.
                    Logger3.logException(e);
                }
            }
        });
    }

    @Override
    protected void onMoreClick(View v) {
        // Opens the fixed "/hugutong" list through quoteListUri. Unlike the other top lists, no
        // sort parameters are added, so the full list opens in whatever order that screen uses by
        // default.
        CustomURL.handle(QuoteListActivity.quoteListUri("/hugutong"));
        StockTableTracker.trackRankingMore(v, "沪股通");
    }

}
