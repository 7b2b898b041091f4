/*
 * Shows eight stocks of the chosen market ranked by change percent, either highest first or lowest
 * first depending on the sortType given at creation. loadData maps that sortType to the protocol's
 * SortType and sends a P5068 request for the market from getListType. The success callback hands
 * the rows to fillList, which builds items and posts them to mainHandler. The sortType also drives
 * the direction in the "more" link, the label sent with that click and the tracked page name. A
 * null listSource makes the market follow HsMarketManager's current market on every load.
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
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.KCFlag;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.category.HsMarketManager;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.AbsTopListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter.TopStockAdapter;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 涨跌幅排行榜
 *
 */
public class HSChangePercentTopListFragment extends AbsTopListFragment {

    private final String tag = "HSChangePercentTopListFragment";
    /**
     * Market whose stocks are ranked. When null, getListType uses the current market each time it
     * is called.
     */
    private HsMarketManager.MarketType listSource;
    /**
     * Decides the request order, the "more" link order and the tracking names. All three treat
     * null as DESC.
     */
    private HeaderCell.SortType sortType;

    /**
     * Creates a fragment with no fixed market, so each load follows the current market with the
     * given direction.
     */
    public static HSChangePercentTopListFragment newInstance(HeaderCell.SortType sortType) {
        return newInstance(null, sortType);
    }

    public static HSChangePercentTopListFragment newInstance(@Nullable HsMarketManager.MarketType listSource, HeaderCell.SortType sortType) {
        HSChangePercentTopListFragment fragment = new HSChangePercentTopListFragment();
        fragment.listSource = listSource;
        fragment.sortType = sortType;
        return fragment;
    }

    @Override
    protected void loadData() {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(P5068Fields.requestId, 1);
        dataMap.put2(P5068Fields.backup, 0);

        // Resolved per load. The stock type is always sent, and block codes are sent only when the
        // array is non-null.
        HsMarketManager.MarketType marketType2 = getListType();
        dataMap.put2(P5068Fields.stockType, marketType2.getStockType());
        String[] codeList = marketType2.getBlockCodes();
        if (codeList != null) {
            dataMap.put2(P5068Fields.selfStockCodeList, codeList);
        }

        // Translates the header's sort type into the protocol type. Example: ASC gives ASC, while
        // DESC or null both leave the starting value DESC.
        SortType sortTypeCopy = SortType.DESC;
        if (sortType == HeaderCell.SortType.ASC) {
            sortTypeCopy = SortType.ASC;
        } else if (sortType == HeaderCell.SortType.DESC) {
            sortTypeCopy = SortType.DESC;
        }

        // Sorts by the short key of changePct, asking for rows 0 through 7 in the chosen
        // direction. onMoreClick uses the same key.
        dataMap.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.keyOf(P5068Fields.changePct));
        dataMap.put2(P5068Fields.sortType, sortTypeCopy);
        dataMap.put2(P5068Fields.startPosition, (short) 0);
        dataMap.put2(P5068Fields.requestCount, (short) 8);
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
        // success is handled, so a failed request does not call fillList and the list keeps its
        // old rows.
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
                        // Rows arrive under tableData already sorted by the server in the
                        // requested direction, and fillList keeps that order.
                        List<TypedDataMap> tableDataList = data.get(P5068Fields.tableData);
                        fillList(tableDataList);
                    }
                })
                .build()
                .start();

    }

    /**
     * Builds one item per row in server order, then posts the complete list to the UI at once.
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

            // A last price of zero shows the dash symbol for both price and percent. Otherwise the
            // percent is changePct formatted with 2 and 2 and followed by "%", and the price uses
            // the row's decimalNum for both digit arguments.
            String priceSign = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
            String priceRate = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.format(changePct, 2, 2) + "%";

            item.setName(name);
            item.setCode(code);
            item.setPrice(priceSign);
            item.setRightText(priceRate);
            item.setValue(lastPrice);
            // Only a rongFlag of 1 and only KCFlag.KC turn the respective flags on.
            item.setRongFlag(rongFlagShort == 1);
            item.setMarketFlag(marketFlag == KCFlag.KC);
            // An item is enabled when its code appears in any self-stock group.
            boolean isSelected = SelfStockManager.getInstance().isStockInAnyGroup(code);
            item.setEnabled(isSelected);
            // Both the price and the percent colour come from change, so the two cells of a row
            // always share one colour.
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            item.setRightColor(ColorUtils2.getChangeColor(change));

            items.add(item);
        }
        // hideLoading and the adapter update happen only inside this Runnable on mainHandler,
        // after all items are built.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);
                    // The first result attaches the adapter to listView, and later reloads only
                    // notify it.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception from the UI update is logged and swallowed.
                    Logger3.logException(e);
                }
            }
        });
    }

    @NonNull
    @Override
    protected HsMarketManager.MarketType getListType() {
        // Example: newInstance(ASC) leaves listSource null, so a market switch changes the next
        // request; newInstance(type, ASC) stays on that type.
        return listSource == null ? HsMarketManager.getCurrentHsMarketType() : listSource;
    }

    @Override
    protected void onMoreClick(View v) {
        // Only ASC maps to "asc" and the losers label. DESC or null opens the full list descending,
        // as loadData requests DESC for null.
        String sortDes = sortType == HeaderCell.SortType.ASC ? "asc" : "desc";
        // The path comes from getUrlPath, with the direction from sortDes and the changePct key as
        // sort_field, repeating the preview's ranking.
        Uri uri = QuoteListActivity.quoteListUriBuilder()
                .path(getUrlPath())
                .appendQueryParameter("sort_type", sortDes)
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.keyOf(P5068Fields.changePct)))
                .build();
        CustomURL.handle(uri.toString());
        // The click label follows the same rule as sortDes: only ASC picks the first label, and
        // DESC or null picks the second.
        StockTableTracker.trackRankingMore(v, sortType == HeaderCell.SortType.ASC ? "跌幅榜" : "涨幅榜");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Superclass setup runs first.
        super.onViewCreated(view, savedInstanceState);
        try {
            // Only ASC reports the first page name. DESC and every other value, null included,
            // report the second, which keeps tracking consistent with the DESC request made for
            // null.
            if (sortType == HeaderCell.SortType.ASC) {
                Tracking.trackFragmentName(this, "tab.hq.ph.dfb");
            } else if (sortType == HeaderCell.SortType.DESC) {
                Tracking.trackFragmentName(this, "tab.hq.ph.zfb");
            } else {
                Tracking.trackFragmentName(this, "tab.hq.ph.zfb");
            }
        } catch (Throwable throwable) {
            // Any Throwable from tracking is logged with its message and does not interrupt view
            // creation.
            Logger3.log(tag, "trackTab:throwable:" + throwable.getMessage());
        }
    }

}
