/*
 * Shows a short ranking of A-share stocks ordered by rise speed, either ascending or descending
 * depending on the sort type chosen at creation. loadData sends one socket request asking for the
 * first eight rows sorted on rise speed. Its success callback passes the returned rows to
 * showList, which turns each row into a display item and then hands the whole list to mainHandler,
 * where the adapter is filled. onMoreClick opens the full quote list sorted on the same field and
 * direction. onViewCreated records a page name that also depends on the sort type.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.linux;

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
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.HsMarketManager;
import com.elveza.android.stocktable.category.HsMarketManager.MarketType;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.AbsTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter.StockItem2;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes"})
public class HSUpSpeedTopListFragment extends AbsTopListFragment {

    // Only used as the log tag when page tracking in onViewCreated throws.
    private final String tag = "HSUpSpeedTopListFragment";

    // Only ASC and DESC are mapped explicitly; any other value, including null, is treated as
    // descending when requesting data and when tracking the page.
    private HeaderCell.SortType sortType;

    // A null group means the list follows whatever HsMarketManager reports as the current market
    // at the time of each call.
    private HsMarketManager.MarketType group;


    public static HSUpSpeedTopListFragment newInstance(HeaderCell.SortType sortType) {
        // Passes a null group, so the list follows the current market type.
        return newInstance(null, sortType);
    }

    public static HSUpSpeedTopListFragment newInstance(@Nullable HsMarketManager.MarketType group, HeaderCell.SortType sortType) {
        HSUpSpeedTopListFragment f = new HSUpSpeedTopListFragment();
        // Both fields are set directly on the new instance and are not stored in an arguments
        // Bundle.
        f.group = group;
        f.sortType = sortType;

        return f;
    }

    @Override
    protected void loadData() {

        TypedDataMap filter = new TypedDataMap();
        //请求id
        filter.put2(P5068Fields.requestId, 1);
        filter.put2(P5068Fields.backup, 0);

        // Resolved on every load, so a fragment created without a group picks up the current
        // market type at request time.
        MarketType group = getListType();
        //设置市场类型
        filter.put2(P5068Fields.stockType, group.getStockType());
        //设置板块代码
        String[] selfStockCodeList = group.getBlockCodes();
        // Block codes are only sent when the market type has some; otherwise the request carries
        // no code list.
        if (selfStockCodeList != null) {
            filter.put2(P5068Fields.selfStockCodeList, selfStockCodeList);
        }
        SortType sortType;
        // For example, ASC requests the slowest risers first, DESC requests the fastest, and a
        // null sort type also falls through to DESC.
        if (this.sortType == HeaderCell.SortType.ASC) {
            sortType = SortType.ASC;
        } else if (this.sortType == HeaderCell.SortType.DESC) {
            sortType = SortType.DESC;
        } else {
            sortType = SortType.DESC;
        }

        // Sorts on the short key of riseSpeed; onMoreClick sends the same key so the full list
        // keeps this ordering.
        filter.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.keyOf(P5068Fields.riseSpeed));
        filter.put2(P5068Fields.sortType, sortType);
        // Asks for only the first eight rows, starting from position 0.
        filter.put2(P5068Fields.startPosition, (short) 0);
        filter.put2(P5068Fields.requestCount, (short) 8);

        // Columns the server returns for each row; showList reads these fields back by the same
        // keys.
        SocketField[] fieldArray = new SocketField[]{
                P5068Fields.code,
                P5068Fields.name,
                P5068Fields.price,
                P5068Fields.change,
                P5068Fields.rongFlag,
                P5068Fields.riseSpeed,
                P5068Fields.kcFlag,
        };
        filter.put2(P5068Fields.fieldArray, fieldArray);
        // The job gets this fragment as owner, a FragmentAliveLife for it and the default market
        // session life; on success it passes the table rows to showList.
        SocketRequestBuilder.create(new P5068Fields(), "HSUpSpeedTopListFragment")
                .params(filter)
                .toJob()
                .owner(this)
                .aliveLife(new FragmentAliveLife(this))
                .sessionLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponse();
                        List<TypedDataMap> data = result.get(P5068Fields.tableData);
                        showList(data);
                    }
                })
                .build()
                .start();
    }

    /**
     * 显示列表数据
     */
    private void showList(List<TypedDataMap> data) {

        // Each field is read boxed and unboxed below, so every row must carry price, change,
        // riseSpeed, decimalNum and rongFlag, and data itself must be non-null; an empty list
        // still reaches the adapter and hides the loading view.
        final List<StockItem2> items = new ArrayList<>();
        for (TypedDataMap map : data) {
            StockItem2 item = new StockItem2();
            String code = map.get(P5068Fields.code);
            String name = map.get(P5068Fields.name);
            Integer change = map.get(P5068Fields.change);
            Integer rightValue = map.get(P5068Fields.riseSpeed);
            Integer price = map.get(P5068Fields.price);
            Short dec = map.get(P5068Fields.decimalNum);
            KCFlag marketFlag = map.get(P5068Fields.kcFlag);
            Short rong = map.get(P5068Fields.rongFlag);

            // A price of 0 blanks both the price and the rise speed with a dash; otherwise the
            // price is formatted using the row's own decimal count.
            String valuePrice = (price.intValue() == 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(price.intValue(), dec.shortValue(), dec.shortValue());
            // The rise speed is formatted with the arguments 2 and 2 and suffixed with "%"; only a
            // zero price blanks it, not a zero rise speed.
            String rightStr = (price.intValue() == 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.format(rightValue.intValue(), 2, 2) + "%";

            item.setName(name);
            item.setCode(code);
            item.setPrice(valuePrice);
            item.setRightText(rightStr);
            // The raw integer price is kept as the item value, unformatted.
            item.setValue(price.longValue());
            item.setRongFlag(rong.shortValue() == 1);
            item.setMarketFlag(marketFlag == KCFlag.KC);
            // Marked enabled when the code is in any self-stock group, checked once while the
            // items are built.
            item.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(code));

            // The price is coloured by the sign of change, while the right column is coloured by
            // the rise speed itself.
            item.setPriceColor(ColorUtils2.getChangeColor(change.intValue()));
            item.setRightColor(ColorUtils2.getChangeColor(rightValue.intValue()));
            items.add(item);
        }
        // Only the finished list is posted to mainHandler, so the adapter and list view are only
        // touched from that handler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);
                    // The first result attaches the adapter to the list view; later loads just
                    // notify it of the new items.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A failure here is logged, and the list keeps whatever it showed before.
                    Logger3.logException(e);
                }
            }
        });

    }

    @NonNull
    @Override
    protected MarketType getListType() {
        // Never returns null as long as the current market type is non-null.
        return (group != null) ? group : HsMarketManager.getCurrentHsMarketType();
    }

    @Override
    protected void onMoreClick(View view) {
        // Only ASC maps to "asc". Every other value, including null, opens the full list
        // descending.
        String sortTypeStr = (sortType == HeaderCell.SortType.ASC) ? "asc" : "desc";

        // Opens the full list with sort_field set to the riseSpeed short key, the same key
        // loadData sorts on.
        CustomURL.handle(QuoteListActivity.quoteListUriBuilder().path(getUrlPath())
                .appendQueryParameter("sort_type", sortTypeStr)
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.keyOf(P5068Fields.riseSpeed)))
                .build().toString());
        // ASC is tracked under the falling-speed label, and every other value under the
        // rising-speed label.
        StockTableTracker.trackRankingMore(view, sortType == HeaderCell.SortType.ASC ? "跌速榜" : "涨速榜");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A null sort type records the same page name as DESC.
            if (sortType == HeaderCell.SortType.ASC) {
                Tracking.trackFragmentName(this, "tab.hq.ph.dsb");
            } else if (sortType == HeaderCell.SortType.DESC) {
                Tracking.trackFragmentName(this, "tab.hq.ph.zsb");
            } else {
                Tracking.trackFragmentName(this, "tab.hq.ph.zsb");
            }

        } catch (Throwable throwable) {
            Logger3.log(tag, "trackTab:" + "throwable:" + throwable.getMessage());
        }
    }

}
