/*
 * Shows the eight stocks of the saved market type with the highest money flow speed, sorted in
 * descending order. The base class calls loadData each time the fragment becomes active. loadData
 * sends a P5068 socket request, and its callback passes the returned table rows to showList.
 * showList turns each row into a TopStockAdapter.StockItem2 and posts the finished list to
 * uiHandler, which fills the shared adapter and list view. The "more" action opens the full quote
 * list sorted by the same field, under a path chosen by the market type id.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.cyb;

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
import com.elveza.android.stocktable.category.CybMarket;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

public class CYBNetSpeedTopListFragment extends CYBTopListFragment {
    /**
     * Used both as the socket request tag and as the log tag in onViewCreated.
     */
    private final String tag = "CYBNetSpeedTopListFragment";

    @Override
    protected void loadData() {
        //设置默认参数
        TypedDataMap remoteData = new TypedDataMap();
        remoteData.put2(P5068Fields.requestId, 1);
        remoteData.put2(P5068Fields.backup, 0);
        CybMarket.CybMarketType cybMarketType = getTopListConfig();
        remoteData.put2(P5068Fields.stockType, cybMarketType.getStockType());//市场
        // The sort key is the short key of moneyFlowSpeed, and onMoreClick sends the same key as
        // sort_field, so the full list is ranked the same way as this preview.
        remoteData.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.keyOf(P5068Fields.moneyFlowSpeed));//排序的字段下标
        remoteData.put2(P5068Fields.sortType, SortType.DESC);//排序方式
        remoteData.put2(P5068Fields.startPosition, (short) 0);//搜索的开始位置
        // Only the first eight rows are requested, starting at position 0.
        remoteData.put2(P5068Fields.requestCount, (short) 8);//搜索的个数
        // The fields listed here are the keys that each row of tableData carries back to showList.
        remoteData.put2(P5068Fields.fieldArray, new SocketField[]{//请求的字段
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.lastPrice,
                P5068Fields.change,
                P5068Fields.rongFlag,
                P5068Fields.moneyFlowSpeed,
                P5068Fields.kcFlag,
        });
        // The job is bound to this fragment with a FragmentAliveLife, so its lifetime follows the
        // fragment, and it uses the default market session.
        SocketRequestBuilder.create(new P5068Fields(), tag)
                .withRequest(remoteData)
                .toJob().bindTo(this)
                .lifecycle(new FragmentAliveLife(this))
                .session(MarketSessionLife.DEFAULT)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The rows are passed on in the order the server returned them, which is
                        // the descending flow-speed order.
                        List<TypedDataMap> data = job.getResponseData().get(P5068Fields.tableData);
                        showList(data);
                    }
                })
                .build().start();
    }

    /**
     * The items are built on the thread that runs the callback, and only the posted runnable
     * touches views, so all view work happens on the main looper.
     */
    private void showList(final List<TypedDataMap> data) {
        final List<TopStockAdapter.StockItem2> items = new ArrayList<>();
        for (TypedDataMap typedDataMap : data) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();

            String code = typedDataMap.get(P5068Fields.code);
            String name = typedDataMap.get(P5068Fields.name);
            Integer change = typedDataMap.get(P5068Fields.change);
            Integer netSpeed = typedDataMap.get(P5068Fields.moneyFlowSpeed);
            Integer nowPrice = typedDataMap.get(P5068Fields.lastPrice);
            Short decimalNum = typedDataMap.get(P5068Fields.decimalNum);
            KCFlag kcFlag = typedDataMap.get(P5068Fields.kcFlag);
            Short rongFlag = typedDataMap.get(P5068Fields.rongFlag);

            String spe;
            // A last price of 0 is treated as "no price": the price column shows a dash instead of
            // a formatted 0.
            if (nowPrice == 0) {
                spe = DataFormatter.SYMBOL_DASH;
            } else {
                // decimalNum is passed for both precision arguments, so the price is printed with
                // the stock's own number of decimals.
                spe = DataFormatter.formatData(nowPrice, decimalNum, decimalNum);
            }
            // The flow-speed text is tied to the price check, so a stock with no price shows a
            // dash here even if netSpeed is non-zero.
            String rightText = (nowPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatMoneyFlowSpeed(netSpeed));

            item.setName(name);
            item.setCode(code);
            item.setPrice(spe);
            item.setRightText(rightText);
            item.setValue(nowPrice);
            // rongFlag is a Short, and only the value 1 sets the flag.
            item.setRongFlag(rongFlag == 1);
            item.setMarketFlag(kcFlag == KCFlag.KC);
            // Marks whether the code is in any of the user's self-stock groups.
            item.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(code));
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            // The price colour follows the sign of change, and the right-hand colour follows the
            // sign of netSpeed, so the two columns can differ in colour.
            item.setRightColor(ColorUtils2.getChangeColor(netSpeed));

            items.add(item);
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);
                    // The first result attaches the adapter to the list; later results only notify
                    // it, so the list is not rebound on every refresh.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger3.logException(e);
                }

            }
        });
    }

    /**
     * Builds a quote-list URI from getUrlPath plus the descending sort on moneyFlowSpeed, and
     * hands it to CustomURL.
     */
    @Override
    protected void onMoreClick(View v) {
        //启动股票列表页面
        CustomURL.handle(
                QuoteListActivity.quoteListUriBuilder()
                        .path(getUrlPath())
                        .appendQueryParameter("sort_type", "desc")
                        .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.keyOf(P5068Fields.moneyFlowSpeed)))
                        .build().toString()
        );
        StockTableTracker.trackRankingMore(v, "净流速");
    }

    /**
     * Replaces the base class's "/hs…" paths with "/mf…" paths: id 1 gives "/mfzhucezhicyb", id 2
     * gives "/mfhezhunzhicyb", and any other id falls through to "/mfchuangyeban".
     */
    @Override
    protected String getUrlPath() {
        switch (getTopListConfig().id) {
            case 1:
                return "/mfzhucezhicyb";
            case 2:
                return "/mfhezhunzhicyb";
        }
        return "/mfchuangyeban";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Any Throwable from tracking is caught and only logged, so page tracking cannot stop
            // the view from being set up.
            Tracking.trackFragmentName(this, "tab.hq.ph.zjjls");
        } catch (Throwable throwable) {
            Logger3.log(tag, "trackTab:throwable:" + throwable.getMessage());
        }
    }
}
