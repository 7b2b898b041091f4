/*
 * Shows a US market quotes screen: a grid of three index cells and four ranking lists of ten rows
 * each, all filled from one composite request that also carries the bottom info request.
 * requestQuotes builds and sends that request and keeps it under key "0". completed parses the
 * reply and hands it to updateQuotes, which fills the cached lists and the price cache, then posts
 * to uiHandler to copy the data into the lists the adapters display. Quotes are refreshed by the
 * base looper through onLoop and by loopHandler three seconds after each parse. initLists must run
 * before initViews, because adapters are bound to those list objects, and views must exist before
 * requestQuotes touches bottomInfo.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.Stock;
import com.elveza.android.bean.stocktable.outer.OuterRankingInfo;
import com.elveza.android.fragment.StockTableBaseFragment;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.bean.OuterRankingResult;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.req.ranking.RankingRequestBuilder;
import com.elveza.android.network.resp.ranking.RankingResponseParser;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar.OnDividerClickListener;
import com.elveza.android.ui.Pull2RefreshScrollView;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;
import com.elveza.android.util.ActionEvent;

import java.util.ArrayList;
import java.util.List;

public class QuoteUSFragment extends StockTableBaseFragment {
    /**
     * One ListView per ranking group, indexed 0 to 3 in step with dividerBars, listAdapters and
     * categoryLists.
     */
    ListView[] listViews;
    /** 最新收到的指数数据 */
    List<OuterRankingInfo> rankingList;
    /**
     * Lists the four list adapters read from; they are bound once in initViews, so they are only
     * ever cleared and refilled, never replaced.
     */
    List<OuterRankingInfo>[] categoryLists;
    /**
     * Receives parsed rows from updateQuotes before they are handed to the UI thread; also the
     * source for priceCache.
     */
    private List<OuterRankingInfo>[] cachedCategoryLists;
    private QuoteDividerBar[] dividerBars;
    /**
     * Adapters built over categoryLists[i]; setLoading(false) is applied on each UI update.
     */
    com.elveza.android.stocktable.adapter.OuterRankingListAdapter[] listAdapters;
    /** 页面指数数据 */
    QuoteUSIndexAdapter indexAdapter;
    /**
     * Backing list of indexAdapter; it starts with three blank placeholders and is overwritten
     * from rankingList on each UI update.
     */
    List<OuterRankingInfo> indexList;
    private NoScrollGridView indexGridView;
    private BottomInfo bottomInfo;

    /** 事件监听 */
    OnMoreClickListener eventListener;
    /**
     * Optional observer told when a request starts and when its data or failure has been handled.
     */
    com.elveza.android.refresh.RefreshCallback refreshCallback;
    Pull2RefreshScrollView pullToRefreshView;
    /** 是否是下拉刷新 */
    boolean refreshing = false;

    /**
     * Overrides dispatchMessage, so every message sent here runs this body whatever its what
     * value. msg.obj is the array copy made in updateQuotes. Its lists are copied into the
     * adapter-backed lists rather than assigned, so the adapters keep seeing the same objects.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            // 指数
            indexList.clear();
            indexList.addAll(rankingList);
            indexAdapter.notifyDataSetChanged();

            // 4块小版块数据
            List<OuterRankingInfo>[] lists = (List<OuterRankingInfo>[]) msg.obj;
            if (lists != null) {

                // Loops over the array in msg.obj, which updateQuotes fills from the four-slot
                // cachedCategoryLists, so i stays within categoryLists, listAdapters and
                // listViews.
                for (int i = 0, j = lists.length; i < j; i++) {
                    categoryLists[i].clear();
                    categoryLists[i].addAll(lists[i]);

                    listAdapters[i].setLoading(false);
                    listAdapters[i].notifyDataSetChanged();
                    listViews[i].setVisibility(View.VISIBLE);
                }
            }

            if (refreshCallback != null) {
                refreshCallback.onRefreshFinish();
            }
            // A pull-to-refresh cycle is closed with onRefreshComplete and the flag is cleared.
            // Looped or programmatic updates only report onDataUpdated.
            if (refreshing) {
                pullToRefreshView.onRefreshComplete();
                refreshing = false;
            } else {
                pullToRefreshView.onDataUpdated();
            }
        }
    };
    /**
     * A message with what 0 triggers a new request. updateQuotes schedules it and onPause removes
     * it, so no request is queued while paused.
     */
    private Handler loopHandler = new Handler() {
        public void handleMessage(Message msg) {
            requestQuotes();
        }
    };

    public static QuoteUSFragment newInstance() {
        QuoteUSFragment fragment = new QuoteUSFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote_us_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initLists();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests at once instead of waiting for the first loop tick.
        requestQuotes();
        startLooper("QuoteUSFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLooper();
        loopHandler.removeMessages(0);
    }

    /**
     * Creates the collections that initViews binds adapters to, so it must run first. Sizes are
     * fixed: three index slots and four ranking groups.
     */
    private void initLists() {
        indexList = new ArrayList<OuterRankingInfo>();
        rankingList = new ArrayList<OuterRankingInfo>();
        OuterRankingInfo ori;
        // Three placeholders with empty price and rate let the grid show its cells before the
        // first reply; three matches the index codes asked for in requestQuotes.
        for (int i = 0; i < 3; ++i) {
            ori = new OuterRankingInfo("", "", 0, 0, 4, 2);
            ori.setCurrentPrice("");
            ori.setRate("");
            indexList.add(ori);
        }

        categoryLists = new ArrayList[4];
        cachedCategoryLists = new ArrayList[4];
        for (int i = 0; i < 4; ++i) {
            categoryLists[i] = new ArrayList<OuterRankingInfo>();
            cachedCategoryLists[i] = new ArrayList<OuterRankingInfo>();
        }

        dividerBars = new QuoteDividerBar[4];
        listViews = new ListView[4];
        listAdapters = new com.elveza.android.stocktable.adapter.OuterRankingListAdapter[4];
    }

    private void initViews() {
        pullToRefreshView = (Pull2RefreshScrollView) getView().findViewById(R.id.pull_to_refresh_view);
        // A pull gesture sets refreshing so uiHandler or exception knows to call
        // onRefreshComplete.
        pullToRefreshView.setOnRefreshListener(new com.elveza.android.refresh.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshing = true;
                requestQuotes();
            }
        });

        // 指数表格
        indexGridView = (NoScrollGridView) getView().findViewById(R.id.quote_us_indexview);
        indexAdapter = new QuoteUSIndexAdapter(this, getActivity().getApplicationContext(), indexList);
        indexGridView.setAdapter(indexAdapter);
        indexGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // NearStockManager is rebuilt from indexList in display order before the clicked
                // position is set. The Stock returned after previous() then next() is opened only
                // when it has a non-empty stock number.
                addToNearStocks(indexList);
                NearStockManager.setIndex(arg2);
                NearStockManager.previous();
                Stock stock = NearStockManager.next();
                if (stock != null && stock.getStockNum() != null && !stock.getStockNum().equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity().getApplicationContext(), StockActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stock", stock);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // 表格header和点击事件
        String[] labels = { "点击查看更多中概股", "点击查看更多知名美股", "点击查看更多领涨股", "点击查看更多领跌股" };
        int[] dividerLayoutID = { R.id.quote_us_divider1, R.id.quote_us_divider2, R.id.quote_us_divider3,
                R.id.quote_us_divider4 };
        int[] listViewLayoutID = { R.id.quote_us_listview1, R.id.quote_us_listview2, R.id.quote_us_listview3,
                R.id.quote_us_listview4 };
        // 4组小表格的初始化
        for (int i = 0; i < 4; i++) {
            final int tab = i;

            dividerBars[i] = (QuoteDividerBar) getView().findViewById(dividerLayoutID[i]);
            listAdapters[i] = new com.elveza.android.stocktable.adapter.OuterRankingListAdapter(
                    getActivity().getApplicationContext(), categoryLists[i]);
            listViews[i] = (ListView) getView().findViewById(listViewLayoutID[i]);
            // The footer is inflated without a parent so addFooterView can attach it. Its text
            // comes from labels[i].
            View loadView = ((LayoutInflater) getActivity().getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.quote_listview_footer, null);
            ((TextView) loadView).setText(labels[i]);
            listViews[i].addFooterView(loadView);
            listViews[i].setAdapter(listAdapters[i]);

            dividerBars[i].setOnDividerClickListener(new OnDividerClickListener() {
                @Override
                public void onDividerClick(View view) {
                    // The click is logged only when a listener is set.
                    if (eventListener != null) {
                        eventListener.onMoreClick(tab);
                        // 打点
                        logTabClick(tab);
                    }
                }
            });
            listViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Footer rows come after adapter items, so with ten rows the footer is
                    // position 10, fails this test and opens the "more" view instead of a stock.
                    if (arg2 < categoryLists[tab].size()) {
                        addToNearStocks(categoryLists[tab]);
                        NearStockManager.setIndex(arg2);
                        NearStockManager.previous();
                        Stock stock = NearStockManager.next();
                        if (stock != null && stock.getStockNum() != null && !stock.getStockNum().equals("")) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity().getApplicationContext(), StockActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("stock", stock);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    } else {
                        if (eventListener != null) {
                            eventListener.onMoreClick(tab);
                        }
                    }
                }

            });
        }

        bottomInfo = (BottomInfo) getView().findViewById(R.id.bottominfo);
        bottomInfo.setOnClickListener(null);
        bottomInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the request under key "0", so acceptResponse and onLoop always use the latest one.
     * The composite holds six parts: index 0 asks for the three index codes, 1 to 4 ask for one
     * ranking group each, and 5 is the bottom info request.
     */
    final void requestQuotes() {
        hasQuotes = false;
        if (refreshCallback != null) {
            refreshCallback.onRefreshStart();
        }
        String lists[] = {"QQZS|DJIA", "QQZS|SPX", "QQZS|NDX"};
        String plates[] = { "MK0201", "MK0215", "105,106,107", "105,106,107"};
        int hs[] = { 1, 1, 1, 0};
        int order[] = {2, 2, 0, 0};

        // Each plate string is split on commas: "MK0201" gives one code, and "105,106,107" gives
        // three. The last two groups ask for the same codes and differ only in their hs and order
        // values.
        String[][] stocks = new String[plates.length][];
        for(int i=0;i<stocks.length;i++)
        {
            stocks[i] = plates[i].split(",");
        }

        NetTask[] requests = new NetTask[stocks.length + 2];
        int j = 0;
        requests[j] = RankingRequestBuilder.build(0,0,0, 3, new int[]{4, 12, 33, 34, 35, 36, 3, 5, 2}, 1, lists);
        j++;
        for(int i=0;i<stocks.length;i++)
        {
            requests[j] = RankingRequestBuilder.build(33, hs[i], 0, 10, new int[]{4, 12, 33, 35, 36, 3, 5, 2 }, order[i], stocks[i]);
            j++;
        }

        // Written to the last slot, since j is 5 after the loop.
        requests[j] = bottomInfo.createRequest((String) null);
        CompositeRequest request = new CompositeRequest(requests, 0, true, true);
        sendRequest(request);
        pendingRequests.put("0", request);
    }

    @Override
    protected void completed(HttpResponse3 response) {
        // bottomInfo reads the reply before the ranking parse. The response is cast to
        // HttpResponse2 and parsed with a count of 5 and priceCache. hasQuotes is set only when
        // parsing gives a result.
        if(response!=null)
        {
           bottomInfo.handleResponse(response);
            OuterRankingResult quote[] = RankingResponseParser.parse((HttpResponse2)response, 5, priceCache);
            if(quote!=null)
            {
                hasQuotes = true;
                updateQuotes(quote);
            }
        }
    }

    @Override
    protected void onLoop()
    {
        // Resends the stored composite request, which must have been sent at least once by
        // requestQuotes first.
        if(pendingRequests.get("0")!=null)
        {
            sendRequest(pendingRequests.get("0"));
        }
    }

    /**
     * Result 0 feeds the index grid and results 1 to 4 feed cachedCategoryLists[0..3]. A null or
     * empty result leaves the previous rows in place, so a partial reply never blanks a group.
     * clone() copies only the array; the lists inside are shared with uiHandler.
     */
    private synchronized void updateQuotes(OuterRankingResult[] quotes) {
        if (quotes != null) {
            for (int i = 0; i < quotes.length; ++i) {
                OuterRankingResult quote = quotes[i];
                if (quote != null) {
                    List<OuterRankingInfo> list = quote.getRankingList();
                    if (list != null && list.size() > 0) {
                        if (i == 0) {
                            // 指数
                            rankingList.clear();
                            rankingList.addAll(list);
                        } else {
                            // 小表格
                            cachedCategoryLists[i - 1].clear();
                            cachedCategoryLists[i - 1].addAll(list);
                        }
                    }
                }
            }
            // priceCache is rebuilt after the cached lists change, so the next parse gets the
            // prices just shown.
            updateIndexCache(cachedCategoryLists);
            Message m = new Message();
            m.what = rankingList.size();
            m.obj = cachedCategoryLists.clone();
            uiHandler.sendMessage(m);
            // Each successful parse schedules another requestQuotes 3000 ms later, on top of the
            // looper started in onResume. Only one such request is pending at a time.
            loopHandler.removeMessages(0);
            loopHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    protected boolean acceptResponse(HttpRequest request) {
        // If nothing is stored under "0", the lookup throws. The exception is caught and the
        // response is rejected. Only the exact request last stored is accepted.
        boolean flag = false;
        try {
            flag = pendingRequests.get("0").equals(request);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (flag)
        {
            return true;

        }
        return false;
    }

    @Override
    protected void exception(Exception ex, NetworkError networkError)
    {
        // Network callbacks may run off the UI thread (updateQuotes posts through uiHandler), so
        // the finish is posted to the view.
        pullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                // On failure, onRefreshFinish is still reported and a pull refresh is closed. The
                // rows already displayed stay as they were.
                if (refreshCallback != null) {
                    refreshCallback.onRefreshFinish();
                }
                if (refreshing) {
                    pullToRefreshView.onRefreshComplete();
                    refreshing = false;
                }
            }
        });
    }

    /**
     * reset comes first so positions in NearStockManager match the clicked list's positions. Rows
     * are added in list order.
     */
    private void addToNearStocks(List<OuterRankingInfo> list) {
        NearStockManager.reset();
        for (OuterRankingInfo ori : list) {
            NearStockManager.addStockQuote(ori.getUid(), ori.getName(), ori.getCurrentPrice(), ori.getDelta(),
                    ori.getRate(), ori.getColor(2));
        }
    }

    /**
     * Only the four ranking groups are cached, not the index rows. Each price is cast to int and
     * keyed by uid. A later uid that repeats overwrites an earlier one.
     */
    private void updateIndexCache(List<OuterRankingInfo>[] lists) {
        if (lists != null && lists.length > 0) {
            priceCache.clear();
            for(int i=0;i<lists.length;i++)  {
                for (OuterRankingInfo info : lists[i]) {
                   priceCache.put(info.uid, (int)info.getPrice());
                }
            }
        }
    }

    /**
     * Follows the same path as a pull refresh but leaves refreshing false, so uiHandler ends with
     * onDataUpdated.
     */
    public void refresh() {
        requestQuotes();
    }

    /**
     * The listener receives the group index 0 to 3 from a divider or footer click.
     */
    public void setEventListener(OnMoreClickListener listener) {
        eventListener = listener;
    }

    public void setRefreshCallback(com.elveza.android.refresh.RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    /**
     * tabIndex selects from ActionEvent.QUOTE_US_TAB_EVENTS and comes from the captured tab value
     * 0 to 3.
     */
    private void logTabClick(int tabIndex) {
        EventLogger.onEvent(getActivity().getApplicationContext(), ActionEvent.QUOTE_US_TAB_EVENTS[tabIndex]);
    }

}
