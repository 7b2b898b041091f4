/*
 * Loads the eight stocks of the configured market with the highest or lowest accelerator value and
 * shows them in this fragment's list. The sort order chosen in newInstance drives three things:
 * the request's sort direction, the more link's sort_type, and the tracking labels. loadData sends
 * one request whose success callback passes the rows to showRanking. showRanking builds the items,
 * then posts the adapter update to uiHandler.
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
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

public class CYBUpSpeedTopListFragment extends CYBTopListFragment {

    /**
     * Serves as the request tag and as the log tag for tracking failures.
     */
    private final String tag = "CYBUpSpeedTopListFragment";

    /**
     * Set only through newInstance. Every branch below treats any value other than ASC the same as
     * DESC.
     */
    private HeaderCell.SortType sortType;

    /**
     * Stores the requested order directly on the new fragment before it is returned.
     */
    public static CYBUpSpeedTopListFragment newInstance(HeaderCell.SortType sortType) {
        CYBUpSpeedTopListFragment fragment = new CYBUpSpeedTopListFragment();
        fragment.sortType = sortType;
        return fragment;
    }

    @Override
    protected void loadData() {

        TypedDataMap pageParams = new TypedDataMap();

        pageParams.put2(P5068Fields.requestId, 1);
        pageParams.put2(P5068Fields.backup, 0);

        // Only the stock type of the base-class market config is sent to the server.
        final CybMarket.CybMarketType cybMarketType = getTopListConfig();
        pageParams.put2(P5068Fields.stockType, cybMarketType.getStockType());

        // ASC lists the fastest fallers, anything else the fastest risers
        SortType realSortType = sortType == HeaderCell.SortType.ASC ? SortType.ASC : SortType.DESC;
        // The sort field is accelerator; only the direction depends on sortType.
        pageParams.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.getKey(P5068Fields.accelerator));
        pageParams.put2(P5068Fields.sortType, realSortType);
        pageParams.put2(P5068Fields.startPosition, (short) 0);
        pageParams.put2(P5068Fields.requestCount, (short) 8);

        // accelerator is requested so that its value can fill the right column.
        SocketField[] fields = new SocketField[]{
                P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice, P5068Fields.change,
                P5068Fields.rongFlag, P5068Fields.accelerator, P5068Fields.kcFlag
        };

        pageParams.put2(P5068Fields.fieldArray, fields);

        // The job runs with this fragment as owner and alive check on the default market session.
        // On success it passes the response's tableData rows to showRanking.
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
     * Turns each row into an item in server order, then updates the adapter inside a runnable
     * posted to uiHandler.
     */
    private void showRanking(List<TypedDataMap> tableData) {

        final List<TopStockAdapter.StockItem2> items = new ArrayList<>();

        for (TypedDataMap data : tableData) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();

            String code = data.get(P5068Fields.code);
            String name = data.get(P5068Fields.name);
            Integer change = data.get(P5068Fields.change);
            Integer accelerator = data.get(P5068Fields.accelerator);
            Integer lastPrice = data.get(P5068Fields.lastPrice);
            Short decNum = data.get(P5068Fields.decimalNum);
            KCFlag kcFlag = data.get(P5068Fields.kcFlag);
            Short specialFlag = data.get(P5068Fields.rongFlag);

            // A last price of 0 shows a dash for both price and accelerator. The price uses the
            // row's decimalNum, while the accelerator is formatted with fixed arguments 2, 2 and a
            // trailing "%".
            final String priceStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decNum, decNum);
            final String acceleratorStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.format(accelerator, 2, 2) + "%";

            item.setName(name);
            item.setCode(code);
            item.setPrice(priceStr);
            item.setRightText(acceleratorStr);
            item.setValue(lastPrice);
            // The rong flag is set only for a value of exactly 1. The enabled state tells whether
            // the code is in any self-stock group.
            item.setRongFlag(specialFlag == 1);
            item.setMarketFlag(kcFlag == KCFlag.KC);
            item.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(code));
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            // Unlike the price, which is colored by change, the accelerator text is colored by its
            // own value, so risers and fallers get different colors.
            item.setRightColor(ColorUtils2.getChangeColor(accelerator));

            items.add(item);
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);

                    // The first load attaches the adapter. Later loads notify the adapter of the
                    // new items.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Exceptions while updating the views are logged rather than thrown.
                    Logger3.logThrowable(e);
                }
            }
        });

    }

    @Override
    protected void onMoreClick(View view) {
        // Only ASC maps to "asc". DESC and a null sortType both open the full list descending,
        // as loadData requests DESC for null.
        String type = this.sortType == HeaderCell.SortType.ASC ? "asc" : "desc";
        Uri uri = QuoteListActivity.quoteListUriBuilder()
                .path(getUrlPath())
                .appendQueryParameter("sort_type", type)
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.getKey(P5068Fields.accelerator)))
                .build();
        CustomURL.handle(uri.toString());

        // The tracking label uses the same test: ASC reports the fallers list, and anything else
        // reports the risers list.
        String cxb = sortType == HeaderCell.SortType.ASC ? "跌速榜" : "涨速榜";
        StockTableTracker.trackRankingMore(view,cxb);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // ASC gets its own tab key. DESC and null both report the same second key.
            if (sortType == HeaderCell.SortType.ASC) {
                Tracking.trackTab(this, "tab.hq.ph.dsb");
            } else if (sortType == HeaderCell.SortType.DESC) {
                Tracking.trackTab(this, "tab.hq.ph.zsb");
            } else {
                Tracking.trackTab(this, "tab.hq.ph.zsb");
            }
        } catch (Throwable e) {
            // Any Throwable from tracking is only logged, so view creation still completes.
            Logger3.log(tag, "trackTab:throwable:" + e.getMessage());
        }
    }
}
