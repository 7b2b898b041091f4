/*
 * Fills a top list with the eight stocks of one market that have the highest turnover rate. The
 * market comes from getListType: the one passed to newInstance, or the current market when none
 * was passed. loadData uses it for the stock type and optional block codes and sends a P5068
 * request whose success callback passes the rows to showQuotes. showQuotes builds StockItem2 rows
 * and posts the adapter update to mainHandler from AbsTopListFragment. onMoreClick opens the full
 * quote list with the same sort field and direction as the request.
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
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

public class HSTurnOverTopListFragment extends AbsTopListFragment {
    /**
     * Tag handed to the request builder for this request.
     */
    private final String tagName = "HSTurnOverTopListFragment";
    /**
     * Null means the current market is used; see getListType.
     */
    private HsMarketManager.MarketType listSource;

    public static HSTurnOverTopListFragment newInstance() {
        return newInstance((HsMarketManager.MarketType) null);
    }

    /**
     * Kept in a field rather than the arguments Bundle, so a fragment re-created by the framework
     * has null and follows the current market.
     */
    public static HSTurnOverTopListFragment newInstance(@Nullable HsMarketManager.MarketType listSource) {
        HSTurnOverTopListFragment fragment = new HSTurnOverTopListFragment();
        fragment.listSource = listSource;
        return fragment;
    }

    @Override
    protected void loadData() {
        TypedDataMap request = new TypedDataMap();

        request.put2(P5068Fields.requestId, 1);
        request.put2(P5068Fields.backup, 0);
        // Resolved once so the stock type and block codes belong to the same market.
        final HsMarketManager.MarketType marketType2 = getListType();
        request.put2(P5068Fields.stockType, marketType2.getStockType());
        String[] blocks = marketType2.getBlockCodes();
        // Block codes are sent only when the market type has them; otherwise the request is
        // limited by stock type alone.
        if (blocks != null) {
            request.put2(P5068Fields.selfStockCodeList, blocks);
        }
        // Ranked by turnoverRate's short id in descending order, the same field onMoreClick passes
        // on to the full list.
        request.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.idOf(P5068Fields.turnoverRate));
        request.put2(P5068Fields.sortType, SortType.DESC);
        request.put2(P5068Fields.startPosition, (short) 0);
        // Rows 0 to 7, eight at most.
        request.put2(P5068Fields.requestCount, (short) 8);
        request.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice, P5068Fields.change, P5068Fields.rongFlag, P5068Fields.turnoverRate, P5068Fields.kcFlag
        });
        SocketRequestBuilder.create(new P5068Fields(), tagName).withRequest(request).toJobBuilder().withOwner(this)
                .addLife(new FragmentAliveLife(this)).addLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {

                        TypedDataMap ret = job.getResponse();

                        List<TypedDataMap> tableData = ret.get(P5068Fields.tableData);
                        showQuotes(tableData);
                    }
                })
                .build().start();
    }

    private void showQuotes(final List<TypedDataMap> data) {
        final List<TopStockAdapter.StockItem2> items = new ArrayList<>();
        for (TypedDataMap map : data) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();
            // 最新，换手率，名称，代码
            String code = map.get(P5068Fields.code);
            Short decimalNum = map.get(P5068Fields.decimalNum);
            String name = map.get(P5068Fields.name);
            Integer change = map.get(P5068Fields.change);
            int changeInt = change;
            Integer latestValue = map.get(P5068Fields.lastPrice);
            Integer value = map.get(P5068Fields.turnoverRate);
            KCFlag kcFlag = map.get(P5068Fields.kcFlag);
            Short rongFlag = map.get(P5068Fields.rongFlag);
            String latest;
            String changeStr;
            // A last price of 0 shows dashes for both columns. Otherwise price and turnover are
            // both formatted with the row's decimalNum as decimal places, and "%" is added to the
            // turnover.
            if (latestValue == 0) {
                latest = DataFormatter.SYMBOL_DASH;
                changeStr = DataFormatter.SYMBOL_DASH;
            } else {
                latest = DataFormatter.formatData(latestValue, decimalNum, decimalNum);
                changeStr = DataFormatter.formatData(value, decimalNum, decimalNum);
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
            // The price follows the sign of the change.
            item.setPriceColor(ColorUtils2.getChangeColor(changeInt));
            // The turnover text gets the color ColorUtils2 gives a zero change, so it does not
            // follow the stock's direction.
            item.setRightColor(ColorUtils2.getChangeColor(0));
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
    @NonNull
    protected HsMarketManager.MarketType getListType() {
        // Overrides the base list type so a market passed to newInstance wins, with the current
        // market as the fallback.
        return listSource == null ? HsMarketManager.getCurrentHsMarketType() : listSource;
    }

    @Override
    protected void onMoreClick(View view) {

        // The path comes from getUrlPath in the base class. sort_type desc and the turnoverRate
        // field id match the request, so the full list opens in the same order as this preview.
        Uri.Builder builder = QuoteListActivity.quoteListUriBuilder().path(getUrlPath()).
                appendQueryParameter("sort_type", "desc").
                appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.idOf(P5068Fields.turnoverRate)));

        String url = builder.build().toString();
        CustomURL.handle(url);

        StockTableTracker.trackRankingMore(view, "换手率");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A tracking failure is only logged, so it cannot interrupt view creation.
            Tracking.trackFragmentName(this, "tab.hq.ph.hsl");
        } catch (Throwable e) {
            Logger3.log("HSTurnOverTopListFragment", "trackTab:throwable:" + e.getMessage());
        }
    }
}
