/*
 * Shows a list of per-stock fluctuation events (time, code, sequence number, message type and
 * message) fetched over the 5301 socket protocol and limited to the message types enabled in
 * settings. A persisted switch chooses whether a refresh asks for events across all stocks or only
 * for the user's self-selected stocks; in the latter case CodeFetcher loads the codes in the
 * background and its callback issues the request. Response callbacks post their UI work to a
 * main-looper handler. A non-push response replaces the list, a push response is filtered by the
 * enabled types and prepended, and a load-more page, keyed by the last row's timestamp and number,
 * is appended. Tapping a row opens the stock screen with all loaded rows as its neighbour list.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5301.StockTableProtocol5301;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestFlag;
import com.elveza.android.sdk.net.socket.protocol.p5301.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stocktable.adapter.ColorDividerDecoration;
import com.elveza.android.stocktable.adapter.PkydDetailAdapter;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.stocktable.category.CodeFetcher;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 决策-个股异动
 */

public class StockFluctuationFragment extends QuoteTabBaseFragment {

    /**
     * Assigned in initRecyclerView, so it is null before onViewCreated; setActive checks for null,
     * while the posted runnables rely on their try/catch.
     */
    private EMRecyclerView recyclerView;
    /**
     * Bound to the main looper so response callbacks and showNoMoreData can touch views and the
     * adapter from whatever thread they run on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once at construction and refilled in place by onResume; getSettingTypes rebuilds its
     * type list from it on every request and on every filtered conversion.
     */
    private final List<PKYDSettingItem> settingItems = StockTablePrefs.getOnPkydItems();
    private final PkydDetailAdapter adapter = new PkydDetailAdapter();
    /**
     * Preference key for the self-stock switch; a missing value reads as off.
     */
    private final String selfStockSwitchKey = "fluctuation_self_stock_on";
    /**
     * Codes from the last CodeFetcher load, reused by loadMore so later pages cover the same
     * stocks as the first page; still null until a self-stock refresh has delivered codes.
     */
    private String[] stockCodes;
    /**
     * One fetcher is reused for every refresh; its callback is replaced each time, so only the
     * latest refresh acts on loaded codes, and it is cleared when the view goes away or the switch
     * is off.
     */
    private CodeFetcher stockCodeLoader = new CodeFetcher();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself; the
        // container only supplies layout parameters.
        return inflater.inflate(R.layout.fragment_stock_fluctuation_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is set up before the switch, so the adapter and listeners exist before any
        // refresh the switch can trigger.
        initRecyclerView(view);
        initSwitch(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the callback so a code load that finishes after the view is gone does not start a
        // request or post list updates.
        stockCodeLoader.setCallback(null);
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ColorDividerDecoration(SkinColors.getSkinColor(
                R.color.unitarytableview_divider), 1));
        // Pull-to-refresh reruns the same path as activation, honouring the current switch state.
        recyclerView.setOnRefreshListener(new EMRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        recyclerView.setOnLoadMoreListener(new EMRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                StockFluctuationFragment.this.loadMore();
            }
        });
        adapter.setItemClickListener(new PkydDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses every loaded row, not just the visible ones, so the stock screen can page
                // through the same order the list shows.
                List<PKYDQuoteData> pkydQuoteDatas = adapter.getQuotes();
                if (pkydQuoteDatas.isEmpty()) return;
                final NearStockManager nearStockManager = NearStockManager.newInstance();
                for (PKYDQuoteData pkydQuoteData : pkydQuoteDatas) {
                    // Rows are added in adapter order, which keeps the clicked position aligned
                    // with the neighbour index set next.
                    nearStockManager.add(pkydQuoteData.getCodeWithMarket(), pkydQuoteData.getName());
                }
                nearStockManager.setCurrentPosition(position);
                Stock stock = nearStockManager.getStockAt(position);
                // Stops if the manager has no stock at that index, for example when it does not
                // keep a row whose code could not be added.
                if (stock == null) return;

                Intent intent = new Intent();
                // The target activity is named by string, so a renamed or missing class only fails
                // at runtime when a row is tapped.
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", (Serializable) stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取自选股开关状态；
     * 并更新开关UI；
     * 并设置点击事件以持久化开关状态。
     */
    private void initSwitch(View view) {
        final UISwitch switchView = view.findViewById(R.id.switch_btn);
        switchView.setSwitchState(isSelfStockOn());
        switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isOn) {
                // The new state is persisted before setActive so the refresh it triggers reads it
                // through isSelfStockOn.
                setSelfStockOn(isOn);
                // Scrolls to the top and refreshes, reloading the list in the mode just chosen.
                setActive(true);
                // A separate event name is reported for switching on and for switching off.
                Tracking.newEvent(isOn ? "pkyd.ggyd.zxg.open" : "pkyd.ggyd.zxg.closes", switchView).report();
            }
        });
    }

    private boolean isSelfStockOn() {
        return PrefsHelper.getBoolean(selfStockSwitchKey, false);
    }

    private void setSelfStockOn(boolean isOn) {
        PrefsHelper.putBoolean(selfStockSwitchKey, isOn);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears and refills rather than reassigning because the field is final; enabled types
        // changed while the fragment was paused take effect on the next request.
        settingItems.clear();
        settingItems.addAll(StockTablePrefs.getOnPkydItems());
        // Only an active tab reloads on resume; inactive tabs wait for setActive(true).
        if (isActive()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Deactivation only updates the base state; activation of an attached fragment resets the
        // scroll to the first row and fetches a fresh first page.
        if (isAdded() && active) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            refreshData();
        }
    }

    /**
     * Stops the refresh indicator, empties the list and shows the end-of-list text; it is posted
     * because it can run from the thread that delivers the loaded codes.
     */
    private void showNoMoreData() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    recyclerView.completeRefresh(true);
                    adapter.setQuotes(null);
                    recyclerView.notifyNoMoreData("没有更多数据了");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestFluctuationList() {
        // With no enabled types no request is sent and the list is shown empty.
        final List<Short> msgTypes = getSettingTypes();
        if (msgTypes.isEmpty()) {
            showNoMoreData();
            return;
        }
        TypedDataMap requestParams = new TypedDataMap();
        requestParams.put(StockTableProtocol5301.fieldIdList, new SocketField[]{
                StockTableProtocol5301.timeValue,
                StockTableProtocol5301.stockCode,
                StockTableProtocol5301.noValue,
                StockTableProtocol5301.msgTypeValue,
                StockTableProtocol5301.msg});
        // RequestType.ALL with an empty code array asks across all stocks rather than for listed
        // symbols.
        requestParams.put(StockTableProtocol5301.requestType, RequestType.ALL);
        requestParams.put(StockTableProtocol5301.typesArray, new String[]{});
        requestParams.put(StockTableProtocol5301.msgTypeList, msgTypes.toArray(new Short[]{}));
        // COUNT mode with time 0 and number 0 asks for a first page of 20 rows instead of a page
        // relative to an existing row.
        requestParams.put(StockTableProtocol5301.requestFlag, RequestFlag.COUNT);
        requestParams.put(StockTableProtocol5301.requestTime, 0L);
        requestParams.put(StockTableProtocol5301.requestNo, 0L);
        requestParams.put(StockTableProtocol5301.requestCount, (short) 20);

        // The request is tied to this fragment through its owner and FragmentAliveLife, and to the
        // default market session.
        SocketRequestBuilder
                .create(new StockTableProtocol5301(), "StockFluctuationFragment-P5301")
                .withRequest(requestParams)
                .withOwner(this)
                .withDefaultOptions()
                .withLife(new FragmentAliveLife(this))
                .withSession(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final TypedDataMap resultParams = job.getResponseData();
                        final List<TypedDataMap> resultData = resultParams.get(StockTableProtocol5301.tableData);
                        // A response that is not a push answers this request and replaces the
                        // list; a push is treated as new events, and only those rows are filtered
                        // by the enabled types.
                        final boolean refresh = !resultParams.get(PackageCodec.attr).isPush();
                        final List<PKYDQuoteData> quotes = convertQuotes(resultData, !refresh);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Read before inserting: canScrollVertically(-1) is false only
                                    // when the list is already at its top, so only a user at the
                                    // top is scrolled to show the new rows.
                                    final boolean atTop = !recyclerView.canScrollVertically(-1);
                                    if (refresh) {
                                        recyclerView.completeRefresh(true);
                                        adapter.setQuotes(quotes);
                                        // A short first page ends paging: for example 12 rows
                                        // disable load-more, while exactly 20 enable it.
                                        if (quotes.size() < 20) {
                                            recyclerView.notifyNoMoreData("没有更多数据了");
                                        } else {
                                            recyclerView.notifyLoadMoreEnabled(true);
                                        }
                                    } else {
                                        // Prepended rows get a range insert at 0 instead of a full
                                        // refresh, so existing rows keep their place.
                                        adapter.prependQuotes(quotes);
                                        adapter.notifyItemRangeInserted(0, quotes.size());
                                        if (atTop) recyclerView.scrollToPosition(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    /**
     * Same flow as requestFluctuationList, but RequestType.STOCK limits the query to the given
     * codes.
     */
    private void requestStocks(@NonNull String[] symbols) {
        final List<Short> msgTypes = getSettingTypes();
        // An empty code list, such as a user with no self-selected stocks, is shown as an empty
        // list instead of sending a request.
        if (symbols.length == 0 || msgTypes.isEmpty()) {
            showNoMoreData();
            return;
        }
        TypedDataMap params = new TypedDataMap();
        params.put(StockTableProtocol5301.fieldIdList, new SocketField[]{
                StockTableProtocol5301.timeValue,
                StockTableProtocol5301.stockCode,
                StockTableProtocol5301.noValue,
                StockTableProtocol5301.msgTypeValue,
                StockTableProtocol5301.msg});
        params.put(StockTableProtocol5301.requestType, RequestType.STOCK);
        params.put(StockTableProtocol5301.typesArray, symbols);
        params.put(StockTableProtocol5301.msgTypeList, msgTypes.toArray(new Short[]{}));
        params.put(StockTableProtocol5301.requestFlag, RequestFlag.COUNT);
        params.put(StockTableProtocol5301.requestTime, 0L);
        params.put(StockTableProtocol5301.requestNo, 0L);
        params.put(StockTableProtocol5301.requestCount, (short) 20);
        SocketRequestBuilder
                .create(new StockTableProtocol5301(), "StockFluctuationFragment-P5301")
                .withRequest(params).withOwner(this).withDefaultOptions()
                .withLife(new FragmentAliveLife(this)).withSession(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final TypedDataMap result = job.getResponseData();
                        final List<TypedDataMap> resultData = result.get(StockTableProtocol5301.tableData);
                        final boolean refresh = !result.get(PackageCodec.attr).isPush();
                        final List<PKYDQuoteData> quotes = convertQuotes(resultData, !refresh);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Checked before prepending, as in requestFluctuationList, to
                                    // decide whether to scroll to the new first row.
                                    final boolean needScrollTop = !recyclerView.canScrollVertically(-1);
                                    if (refresh) {
                                        recyclerView.completeRefresh(true);
                                        adapter.setQuotes(quotes);
                                        // Fewer than 20 rows means the first page already holds
                                        // everything, so load-more is turned off.
                                        if (quotes.size() < 20) {
                                            recyclerView.notifyNoMoreData("没有更多数据了");
                                        } else {
                                            recyclerView.notifyLoadMoreEnabled(true);
                                        }
                                    } else {
                                        adapter.prependQuotes(quotes);
                                        adapter.notifyItemRangeInserted(0, quotes.size());
                                        if (needScrollTop) recyclerView.scrollToPosition(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    private void refreshData() {
        // When on, the request waits for the codes: the callback stores them for loadMore and then
        // sends requestStocks.
        if (isSelfStockOn()) {
            stockCodeLoader.setCallback(new CodeFetcher.CodesCallback() {
                @Override
                public void onCodesLoaded(@NonNull String[] codes) {
                    stockCodes = codes;
                    requestStocks(stockCodes);
                }
            });
            // Runs the fetcher on AsyncTask's default executor, keeping the code load off the main
            // thread.
            AsyncTask.execute(stockCodeLoader);
        } else {
            // Clearing the callback stops a code load still pending from an earlier switched-on
            // refresh from replacing this all-stocks list.
            stockCodeLoader.setCallback(null);
            requestFluctuationList();
        }
    }

    private void loadMore() {
        // The last row's timestamp and number are the cursor for the next page.
        final PKYDQuoteData lastQuote = adapter.getQuote(adapter.getItemCount() - 1);
        // Nothing is requested when no last row is returned, for example when the list is empty.
        if (lastQuote == null) return;

        final boolean needAll = isSelfStockOn();
        // If paging starts before any code load has finished, the self-selected codes are read
        // synchronously here.
        if (needAll && stockCodes == null) {
            stockCodes = getSelfStockCodes();
        }
        final String[] codes = needAll ? stockCodes : new String[0];
        TypedDataMap params = new TypedDataMap();
        // Marks this request as a plain request, separate from the refresh requests that can
        // receive pushes.
        params.put(NatureProtocol.pushType, PushType.REQUEST);
        params.put(StockTableProtocol5301.fieldIdList, new SocketField[]{
                StockTableProtocol5301.timeValue,
                StockTableProtocol5301.stockCode,
                StockTableProtocol5301.msgTypeValue,
                StockTableProtocol5301.noValue,
                StockTableProtocol5301.msg});
        params.put(StockTableProtocol5301.requestType, needAll ? RequestType.STOCK : RequestType.ALL);
        params.put(StockTableProtocol5301.typesArray, codes);
        params.put(StockTableProtocol5301.msgTypeList, getSettingTypes().toArray(new Short[]{}));
        // TIME mode pages from the cursor row; with a count of -20 the page size stays 20 and the
        // sign sets the direction relative to that row.
        params.put(StockTableProtocol5301.requestFlag, RequestFlag.TIME);
        params.put(StockTableProtocol5301.requestTime, lastQuote.getTimestamp());
        params.put(StockTableProtocol5301.requestNo, lastQuote.getNo());
        params.put(StockTableProtocol5301.requestCount, (short) -20);

        SocketRequestBuilder
                .create(new StockTableProtocol5301(), "StockFluctuationFragment-P5301-loadMore")
                .withRequest(params).withDefaultOptions().withOwner(this).withLoop(LoopJob.SINGLE)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResponseData();
                        List<TypedDataMap> resultData = result.get(StockTableProtocol5301.tableData);
                        // Paged rows are appended without filtering, unlike pushed rows.
                        final List<PKYDQuoteData> quotes = convertQuotes(resultData, false);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The start index is taken before appending: with 20 rows
                                    // shown and 20 more loaded, rows 20 to 39 are reported as
                                    // inserted.
                                    final int start = adapter.getItemCount();
                                    adapter.appendQuotes(quotes);
                                    adapter.notifyItemRangeInserted(start, quotes.size());
                                    // As with the first page, a page shorter than 20 rows ends
                                    // paging.
                                    if (quotes.size() < 20) {
                                        recyclerView.notifyNoMoreData("没有更多数据了");
                                    } else {
                                        recyclerView.notifyLoadMoreEnabled(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .build().start();
    }

    @NonNull
    private List<PKYDQuoteData> convertQuotes(List<TypedDataMap> resultData, boolean filterBySettings) {
        // Null or empty table data gives a new empty list, so callers can always call size() on
        // the result.
        if (resultData == null || resultData.size() == 0) return new ArrayList<PKYDQuoteData>();

        List<PKYDQuoteData> quotes = new ArrayList<PKYDQuoteData>();
        for (TypedDataMap data : resultData) {
            PKYDQuoteData quote = new PKYDQuoteData();
            Long timeStamp = data.get(StockTableProtocol5301.timeValue);
            Long no = data.get(StockTableProtocol5301.noValue);
            String code = data.get(StockTableProtocol5301.stockCode);
            Long type = data.get(StockTableProtocol5301.msgTypeValue);
            String message = data.get(StockTableProtocol5301.msg);
            // Each row is flagged by whether its code is currently a self-selected stock,
            // whichever mode fetched it.
            quote.setSelfStock(SelfStockManager.getInstance().isSelfStock(code, true));
            quote.setTimestamp(timeStamp);
            quote.setNo(no);
            quote.setCode(code);
            quote.setMsgType(type);
            quote.setMsgContent(message);
            // Unfiltered rows are kept whatever their type, including a null type; filtered rows
            // need a non-null type that is in the enabled list.
            if (!filterBySettings) {
                quotes.add(quote);
            } else if (type != null && getSettingTypes().contains(type.shortValue())) {//只保留设置中开启的异动类型
                quotes.add(quote);
            }
        }
        return quotes;
    }

    /**
     * Collects the enabled message types narrowed to short, the element type the protocol's type
     * list takes; an empty result makes callers show an empty list.
     */
    private List<Short> getSettingTypes() {
        List<Short> types = new ArrayList<Short>();
        if (settingItems.isEmpty()) return types;

        for (PKYDSettingItem demo : settingItems) {
            types.add((short) demo.getMsgType());
        }
        return types;
    }

    private String[] getSelfStockCodes() {
        // The codes include their market part, in the set's iteration order; an empty set yields
        // an empty array.
        Set<Stock> stocks = SelfStockManager.getInstance().getStocks(false, 1001, false);
        String[] stockCodes = new String[stocks.size()];
        int i = 0;
        for (Stock s : stocks) stockCodes[i++] = s.getStockCodeWithMarket();
        return stockCodes;
    }
}
