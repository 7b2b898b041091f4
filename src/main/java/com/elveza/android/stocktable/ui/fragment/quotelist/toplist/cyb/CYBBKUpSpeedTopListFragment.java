/*
 * Loads the first eight rows of a fixed stock type, sorted by the accelerator field in descending
 * order, and lists them through the shared top-list adapter. Unlike the other lists here, the
 * stock type and the board-type filter are constants, not values from getTopListConfig. loadData
 * builds and sends a P5068 socket request, and its callback hands the table rows to showData.
 * showData maps them to StockItem2 objects and posts the adapter update to uiHandler. onMoreClick
 * opens a fixed list path sorted by the same key.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

public class CYBBKUpSpeedTopListFragment extends CYBTopListFragment {
    /**
     * Used as the request tag and as the log tag.
     */
    private final String tag = "CYBBKUpSpeedTopListFragment";

    @Override
    protected void loadData() {
        TypedDataMap paramMap = new TypedDataMap();
        paramMap.put2(P5068Fields.requestId, 1);
        paramMap.put2(P5068Fields.backup, 0);

        // The stock type is fixed to T14_BAN_KUAI_ZHUI_ZONG with BanKuaiType.ALL, so this list is
        // the same whatever getTopListConfig would return.
        paramMap.put2(P5068Fields.stockType, StockType.T14_BAN_KUAI_ZHUI_ZONG);
        paramMap.put2(P5068Fields.BanKuaiType, BanKuaiType.ALL);
        // The sort is on the accelerator short key, descending. onMoreClick passes the same key so
        // the full list matches this preview.
        paramMap.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.getShortKey(P5068Fields.accelerator));
        paramMap.put2(P5068Fields.sortType, SortType.DESC);
        // Start position 0 and a count of 8 take the top eight rows. The casts make both values
        // shorts.
        paramMap.put2(P5068Fields.startPosition, (short) 0);
        paramMap.put2(P5068Fields.requestCount, (short) 8);

        //P5068请求字段
        SocketField[] fieldArray = new SocketField[]{
                P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice,
                P5068Fields.change, P5068Fields.accelerator
        };
        // The reply columns are code, name, price, change and accelerator, so no rongFlag or
        // kcFlag is read and those item flags are left unset.
        paramMap.put2(P5068Fields.fieldArray, fieldArray);

        // The job is tied to this fragment through bindTo and FragmentAliveLife, and it is sent
        // only once submit and then start run.
        SocketRequestBuilder.create(new P5068Fields(),tag)
                .setParams(paramMap)
                .build()
                .bindTo(this)
                .setLifecycle(new FragmentAliveLife(this))
                .setSession(MarketSessionLife.DEFAULT)
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponseData();
                        List<TypedDataMap> dataList = result.get(P5068Fields.tableData);

                        showData(dataList);
                    }
                })
                .submit()
                .start();
    }

    /**
     * Maps the rows in reply order to items, then hands the list to uiHandler, so only the adapter
     * change runs there.
     */
    private void showData(List<TypedDataMap> dataList) {
        final List<TopStockAdapter.StockItem2> items = new ArrayList<>();
        for (TypedDataMap data : dataList) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();

            String code = data.get(P5068Fields.code);
            String name = data.get(P5068Fields.name);
            Integer change = data.get(P5068Fields.change);
            Integer accelerator = data.get(P5068Fields.accelerator);
            Integer lastPrice = data.get(P5068Fields.lastPrice);
            Short decimalNum = data.get(P5068Fields.decimalNum);

            // A last price of 0 replaces both the price and the accelerator text with a dash.
            // Otherwise the accelerator is formatted with exactly two decimal digits and a "%"
            // suffix.
            String priceStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
            String rightStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.format(accelerator, 2, 2) + "%";

            item.setName(name);
            item.setCode(code);
            item.setPrice(priceStr);
            item.setRightText(rightStr);
            item.setValue(lastPrice);
            item.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(code));
            // The price colour follows the sign of change, and the right text follows the sign of
            // accelerator, so the two colours can differ on one row.
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            item.setRightColor(ColorUtils2.getChangeColor(accelerator));

            items.add(item);
        }

        // The adapter and list view change only inside this posted Runnable.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);
                    // The adapter is attached on the first result and refreshed on later ones.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger3.error(e);
                }
            }
        });
    }

    @Override
    protected void onMoreClick(View v) {
        // The path is a constant rather than getUrlPath, matching the fixed stock type used in
        // loadData.
        CustomURL.handle(QuoteListActivity.quoteListUriBuilder()
                .path("/bkall")
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.getShortKey(P5068Fields.accelerator)))
                .appendQueryParameter("sort_type", "desc")
                .build().toString());

        StockTableTracker.trackRankingMore(v, "板块涨速");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Throwable is caught so tracking cannot break view creation.
            Tracking.trackFragmentName(this, "tab.hq.ph.bkyd");
        } catch (Throwable throwable) {
            Logger3.warn(tag, "trackTab:throwable:" + throwable.getMessage());
        }
    }
}
