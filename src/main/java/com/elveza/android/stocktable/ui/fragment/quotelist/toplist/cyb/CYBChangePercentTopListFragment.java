/*
 * Lists the first eight stocks of the market type from getTopListConfig, ranked by the changePct
 * field in a direction chosen by the sortType field. newInstance stores the direction in both the
 * field and the arguments, and onCreate restores it after recreation. loadData sends a P5068
 * socket request, and its callback passes the rows to showData, which builds StockItem2 objects
 * and posts the adapter update to uiHandler. onMoreClick and onViewCreated each pick a URL or
 * label from the same field, but each handles a null sortType in its own way.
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
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

public class CYBChangePercentTopListFragment extends CYBTopListFragment {
    private final String tag = "CYBChangePercentTopListFragment";

    /**
     * The key that newInstance writes and onCreate reads, so the direction survives recreation.
     */
    private static final String ARG_SORT_TYPE = "sort_type";

    /**
     * Set through newInstance and restored from the arguments when the fragment is recreated. A
     * fragment built any other way has null here, and each method below maps null in its own way.
     */
    private HeaderCell.SortType sortType;

    /**
     * Setting the field directly makes it usable before onCreate. The Bundle copy is what remains
     * when the system rebuilds the fragment with the no-argument constructor.
     */
    public static CYBChangePercentTopListFragment newInstance(HeaderCell.SortType sortType) {
        CYBChangePercentTopListFragment fragment = new CYBChangePercentTopListFragment();
        fragment.sortType = sortType;
        Bundle args = new Bundle();
        args.putSerializable(ARG_SORT_TYPE, sortType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The field is restored only when it is still null, and this happens before
        // super.onCreate, so code in the base onCreate already sees it.
        if (sortType == null && args != null) {
            sortType = (HeaderCell.SortType) args.getSerializable(ARG_SORT_TYPE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        TypedDataMap paramMap = new TypedDataMap();
        paramMap.put2(P5068Fields.requestId, 1);
        paramMap.put2(P5068Fields.backup, 0);

        CybMarket.CybMarketType topListConfig = getTopListConfig();
        paramMap.put2(P5068Fields.stockType, topListConfig.getStockType());
        // ASC sorts ascending. DESC and null both sort descending.
        SortType sort = sortType == HeaderCell.SortType.ASC ? SortType.ASC : SortType.DESC;
        // The sort is on the changePct short key, which onMoreClick also sends as sort_field.
        paramMap.put2(P5068Fields.sortFieldValue, P5068Fields.shortKeyFactory.getShortKey(P5068Fields.changePct));
        paramMap.put2(P5068Fields.sortType, sort);
        // Start position 0 and a count of 8 take the first eight rows in the chosen order. The
        // casts make both values shorts.
        paramMap.put2(P5068Fields.startPosition, (short) 0);
        paramMap.put2(P5068Fields.requestCount, (short) 8);

        //P5068请求字段
        SocketField[] fieldArray = new SocketField[]{
                P5068Fields.code, P5068Fields.name, P5068Fields.lastPrice,
                P5068Fields.change, P5068Fields.changePct, P5068Fields.rongFlag,
                P5068Fields.kcFlag
        };
        // The reply columns include changePct for the right text, and rongFlag and kcFlag for the
        // item flags.
        paramMap.put2(P5068Fields.fieldArray, fieldArray);

        // The job is bound to this fragment with FragmentAliveLife, uses the default market
        // session, and is sent after submit and start.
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
     * Builds the items in reply order so the server's ranking is kept, and leaves only the adapter
     * update to the posted Runnable.
     */
    private void showData(List<TypedDataMap> dataList) {
        final List<TopStockAdapter.StockItem2> items = new ArrayList<>();
        for (TypedDataMap data : dataList) {
            TopStockAdapter.StockItem2 item = new TopStockAdapter.StockItem2();

            String code = data.get(P5068Fields.code);
            String name = data.get(P5068Fields.name);
            Integer change = data.get(P5068Fields.change);
            Integer changePercent = data.get(P5068Fields.changePct);
            Integer lastPrice = data.get(P5068Fields.lastPrice);
            Short decimalNum = data.get(P5068Fields.decimalNum);
            KCFlag kcFlag = data.get(P5068Fields.kcFlag);
            short rongFlag = data.get(P5068Fields.rongFlag);

            // A last price of 0 gives a dash for both the price and the percent. Otherwise the
            // percent has exactly two decimals and a "%" suffix.
            String priceStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimalNum, decimalNum);
            String perStr = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.format(changePercent, 2, 2) + "%";

            item.setName(name);
            item.setCode(code);
            item.setPrice(priceStr);
            item.setRightText(perStr);
            item.setValue(lastPrice);
            // Only a rongFlag of 1 sets the flag, and the market flag is set only for KCFlag.KC.
            item.setRongFlag(rongFlag == 1);
            item.setMarketFlag(kcFlag == KCFlag.KC);
            item.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(code));
            item.setPriceColor(ColorUtils2.getChangeColor(change));
            // The percent text takes its colour from the sign of change, not changePct, so it
            // always matches the price colour.
            item.setRightColor(ColorUtils2.getChangeColor(change));

            items.add(item);
        }

        // All adapter and list view changes happen inside this Runnable.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading();
                    adapter.setItems(items);
                    // The adapter is attached on the first load. Later loads only notify it.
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
        // Only DESC maps to "desc". ASC and null both give "asc", although a null sortType makes
        // loadData sort descending.
        String sort = sortType == HeaderCell.SortType.DESC ? "desc" : "asc";
        CustomURL.handle(QuoteListActivity.quoteListUriBuilder()
                .path(getUrlPath())
                .appendQueryParameter("sort_type", sort)
                .appendQueryParameter("sort_field", String.valueOf(P5068Fields.shortKeyFactory.getShortKey(P5068Fields.changePct)))
                .build().toString());

        // The tracking label follows the same split: DESC gets the rise label, and ASC or null
        // gets the fall label.
        StockTableTracker.trackRankingMore(v, sortType == HeaderCell.SortType.DESC ? "涨幅榜" : "跌幅榜");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // For tracking, ASC reports the fall page. DESC and null both report the same name as
            // the rise page.
            if (sortType == HeaderCell.SortType.ASC) {
                //跌幅榜
                Tracking.trackFragmentName(this, "tab.hq.ph.dfb");
            } else if (sortType == HeaderCell.SortType.DESC) {
                Tracking.trackFragmentName(this, "tab.hq.ph.zfb");
            } else {
                Tracking.trackFragmentName(this, "tab.hq.ph.zfb");
            }
        } catch (Throwable throwable) {
            Logger3.warn(tag, "trackTab:throwable:" + throwable.getMessage());
        }

    }
}
