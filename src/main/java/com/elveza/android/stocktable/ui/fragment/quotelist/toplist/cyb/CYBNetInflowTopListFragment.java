/*
 * Loads the first eight stocks of the market type from getTopListConfig, sorted by the netInflow
 * field in descending order, and lists them through the shared top-list adapter. loadData builds a
 * P5068 socket request, and its callback passes the table rows to showData. showData maps each row
 * to a StockItem2 and posts the adapter update to uiHandler. getUrlPath picks the full-list path
 * from the config id, and onMoreClick opens that path with the same sort key, so the preview and
 * the full list follow the same market and ordering.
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
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.CybMarket;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

public class CYBNetInflowTopListFragment extends CYBTopListFragment {
    /**
     * Used as the request tag and as the log tag.
     */
    private final String tag = "CYBNetInflowTopListFragment";

    @Override
    protected void loadData() {
        // Every request key must be in this map before setParams takes it.
        TypedDataMap paramMap = new TypedDataMap();
        paramMap.put2(P5068Fields.requestId, 1);
        paramMap.put2(P5068Fields.backup, 0);

        CybMarket.CybMarketType topListConfig = getTopListConfig();
        paramMap.put2(P5068Fields.stockType, topListConfig.getStockType());
        // The sort is on the netInflow short key, descending, the same pair onMoreClick sends.
        paramMap.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.getShortKey(P5068Fields.netInflow));
        paramMap.put2(P5068Fields.sortType, SortType.DESC);
        // Start position 0 and a count of 8 take the top eight rows. The casts make both values
        // shorts.
        paramMap.put2(P5068Fields.startPosition, (short) 0);
        paramMap.put2(P5068Fields.requestCount, (short) 8);

        //P5068请求字段
        SocketField[] fieldArray = new SocketField[]{
                P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice,
                P5068Fields.change, P5068Fields.rongFlag, P5068Fields.netInflow,
                P5068Fields.kcFlag
        };
        // The reply columns include netInflow for the right text, and rongFlag and kcFlag for the
        // item flags.
        paramMap.put2(P5068Fields.fieldArray, fieldArray);

        // The job is tied to this fragment through bindTo and FragmentAliveLife, and it goes out
        // only after submit and start.
        SocketRequestBuilder.create(new P5068Fields(),tag)
                .setParams(paramMap)
                .build()
                .bindTo(this)
                .setLifecycle(new FragmentAliveLife(this))
                .setSession(MarketSessionLife.DEFAULT)
                .setCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // This local paramMap holds the response and shadows the request map of
                        // the same name.
                        TypedDataMap paramMap = job.getResponseData();
                        List<TypedDataMap> dataList = paramMap.get(P5068Fields.tableData);

                        showData(dataList);
                    }
                })
                .submit()
                .start();
    }

    /**
     * Rows are mapped in reply order, so the list keeps the server's ranking. Only the adapter
     * change is posted to uiHandler.
     */
    private void showData(List<TypedDataMap> dataList) {
        final List<TopStockAdapter.StockItem2> items = new ArrayList<>();
        for (TypedDataMap data : dataList) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();

            String code = data.get(P5068Fields.code);
            Short decimalNum = data.get(P5068Fields.decimalNum);
            String name = data.get(P5068Fields.name);
            Integer change = data.get(P5068Fields.change);
            Integer lastPrice = data.get(P5068Fields.lastPrice);
            Integer netInflow = data.get(P5068Fields.netInflow);
            KCFlag kcFlag = data.get(P5068Fields.kcFlag);
            short rongFlag = data.get(P5068Fields.rongFlag);

            // A last price of 0 shows a dash in both columns, even when netInflow has a value.
            // Otherwise formatNetIn builds the right text.
            String priceStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
            String stickNoName = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatNetIn(netInflow);

            item.setName(name);
            item.setCode(code);
            item.setPrice(priceStr);
            item.setRightText(stickNoName);
            item.setValue(lastPrice);
            // Only a rongFlag of 1 turns that flag on, and the market flag is set only for
            // KCFlag.KC.
            item.setRongFlag(rongFlag == 1);
            item.setMarketFlag(kcFlag == KCFlag.KC);
            item.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(code));
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            // The net-inflow text is coloured by the sign of netInflow, and the price is coloured
            // by change, so a row can show two different colours.
            item.setRightColor(ColorUtils2.getChangeColor(netInflow));

            items.add(item);
        }

        // The adapter and list view are touched only inside this Runnable.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);
                    // The first result attaches the adapter. Later results only notify it.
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
        // Uses the overridden getUrlPath, so the full list opens for the same config as this
        // preview.
        CustomURL.handle(QuoteListActivity.quoteListUriBuilder()
                .path(getUrlPath())
                .appendQueryParameter("sort_type", "desc")
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.getShortKey(P5068Fields.netInflow)))
                .build().toString());

        StockTableTracker.trackRankingMore(v, "净流入");
    }

    @Override
    protected String getUrlPath() {
        CybMarket.CybMarketType topListConfig = getTopListConfig();
        // Chooses the path by config id: 1 and 2 each have their own path, and every other id,
        // including 0 or an unknown value, falls to the default path.
        switch (topListConfig.id) {
            case 1:
                return "/mfzhucezhicyb";
            case 2:
                return "/mfhezhunzhicyb";
            default:
                return "/mfchuangyeban";
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Throwable is caught so tracking cannot break view creation.
            Tracking.trackFragmentName(this, "tab.hq.ph.jlr");
        } catch (Throwable throwable) {
            Logger3.warn(tag, "trackTab:throwable:" + throwable.getMessage());
        }
    }
}
