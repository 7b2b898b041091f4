/*
 * Shows the eight sectors ranked highest by the accelerator field. The request uses a fixed stock
 * type with BanKuaiType.ALL and never calls getListType, so the list does not follow a market
 * selection. As in the other top lists, the success callback hands the tableData rows to fillList,
 * which builds items and posts them to mainHandler. onMoreClick opens a fixed sector-list path
 * sorted the same way, and onViewCreated reports the page name.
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
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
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
 * Title:  板块涨速排行榜
 *
 */
public class HSBKUpSpeedTopListFragment extends AbsTopListFragment {

    private final String tag = "HSBKUpSpeedTopListFragment";

    public static HSBKUpSpeedTopListFragment newInstance() {
        return new HSBKUpSpeedTopListFragment();
    }

    @Override
    protected void loadData() {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(P5068Fields.requestId, 1);
        dataMap.put2(P5068Fields.backup, 0);
        // The stock type and sector type are fixed here rather than taken from a market type, so
        // every load sends the same request.
        dataMap.put2(P5068Fields.stockType, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        dataMap.put2(P5068Fields.BanKuaiType, BanKuaiType.ALL);
        // Ranks by the short key of accelerator, descending, asking for rows 0 through 7.
        // onMoreClick uses the same key in its link.
        dataMap.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.keyOf(P5068Fields.accelerator));
        dataMap.put2(P5068Fields.sortType, SortType.DESC);
        dataMap.put2(P5068Fields.startPosition, (short) 0);
        dataMap.put2(P5068Fields.requestCount, (short) 8);
        // Five columns are requested, and fillList reads each of them back by the same keys.
        dataMap.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,
                P5068Fields.change,
                P5068Fields.accelerator});

        // Built like the other top-list jobs: bound to this fragment with a FragmentAliveLife and
        // the default session life. Only success is handled, so a failed request leaves the list
        // as it was.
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
                        List<TypedDataMap> tableDataList = data.get(P5068Fields.tableData);
                        fillList(tableDataList);
                    }
                })
                .build()
                .start();

    }

    /**
     * Turns each returned row into an item in server order, then posts the whole list at once.
     */
    private void fillList(List<TypedDataMap> dataList) {
        final List<TopStockAdapter.StockItem2> items = new ArrayList<TopStockAdapter.StockItem2>();
        for (TypedDataMap data : dataList) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();

            String code = data.get(P5068Fields.code);
            String name = data.get(P5068Fields.name);
            Integer change = data.get(P5068Fields.change);
            Integer accelerator = data.get(P5068Fields.accelerator);
            Integer lastPrice = data.get(P5068Fields.lastPrice);
            Short decimalNum = data.get(P5068Fields.decimalNum);

            // A last price of zero puts the dash symbol in both cells. Otherwise the price uses
            // the row's decimalNum for both digit arguments, and the accelerator is formatted with
            // 2 and 2 and followed by "%".
            String price = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
            String upSpeedStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.format(accelerator, 2, 2) + "%";

            item.setName(name);
            item.setCode(code);
            item.setPrice(price);
            item.setRightText(upSpeedStr);
            // Sector rows set no rong or market flag, unlike the stock lists.
            item.setValue(lastPrice);
            // An item is enabled when the code is in any self-stock group.
            boolean isSelected = SelfStockManager.getInstance().isStockInAnyGroup(code);
            item.setEnabled(isSelected);
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            // The price colour follows change, while the right column follows accelerator. The two
            // can differ, for example a positive change with a negative accelerator.
            item.setRightColor(ColorUtils2.getChangeColor(accelerator));

            items.add(item);
        }
        // The adapter and list view are touched only in this Runnable on mainHandler, after the
        // items are complete.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);
                    // The first result attaches the adapter, and later loads only notify it of the
                    // new data.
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
        // The path "/bkall" is fixed. Sorting descending by the accelerator key matches what
        // loadData requests, so the full list opens in the same order as the preview.
        Uri uri = QuoteListActivity.quoteListUriBuilder()
                .path("/bkall")
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.keyOf(P5068Fields.accelerator)))
                .appendQueryParameter("sort_type", "desc")
                .build();
        CustomURL.handle(uri.toString());
        StockTableTracker.trackRankingMore(v, "板块涨速");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Superclass setup runs first. Tracking failures of any Throwable type are only logged.
        super.onViewCreated(view, savedInstanceState);
        try {
            Tracking.trackFragmentName(this, "tab.hq.ph.bkyd");
        } catch (Throwable throwable) {
            Logger3.log(tag, "trackTab:throwable:" + throwable.getMessage());
        }
    }

}
