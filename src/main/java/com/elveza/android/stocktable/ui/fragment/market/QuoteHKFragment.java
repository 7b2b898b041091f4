/*
 * Shows a Hong Kong market page: a three-cell index grid and five ranked stock lists, each under a
 * divider bar and ending in a footer row, all inside a pull-to-refresh scroll view. requestData
 * bundles one index request, five plate requests and a bottom-info request into one composite
 * request stored under key "0"; completed parses six ranking results, and handleResponse stages
 * them in updatedIndexData and pendingStockLists. updateHandler then copies the staged data into
 * the lists the adapters read and ends the spinner. onResume sends the request and starts the
 * looper, onLoop resends it, and onPause stops the looper.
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
import com.elveza.android.berlin.LogKeys;
import com.elveza.android.berlin.Stock;
import com.elveza.android.bean.stocktable.outer.OuterRankingInfo;
import com.elveza.android.refresh.OnRefreshListener;
import com.elveza.android.refresh.RefreshCallback;
import com.elveza.android.fragment.StockTableBaseFragment;
import com.elveza.android.global.GlobalState;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.base.NetworkError;
import com.elveza.android.network.bean.RankingResult;
import com.elveza.android.network.req.quote.RequestFactory;
import com.elveza.android.network.resp.quote.ResponseParser;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.QuoteListAdapter;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar.OnDividerClickListener;
import com.elveza.android.ui.Pull2RefreshScrollView;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

public class QuoteHKFragment extends StockTableBaseFragment{
    /** 下拉刷新控件 */
    Pull2RefreshScrollView refreshView;
    /** 指数适配器 */
    ChicangRegistry indexAdapter;
    /**
     * Parallel arrays of length tabTitles.length; slot i of each belongs to tab i, so tabTitles
     * order fixes which view, adapter and result each slot gets.
     */
    private QuoteDividerBar[] dividerBars;
    ListView[] listViews;
    QuoteListAdapter[] listAdapters;
    private String[] actionNames ;
    private String[] tabTitles = {
            "港股通",
            "AH股",
            "知名港股",
            "主板涨幅榜",
            "创业板涨幅榜"
    };

    /**
     * List the grid adapter reads; it is only changed in place inside updateHandler, so the
     * adapter keeps the same list object.
     */
    List<OuterRankingInfo> indexData;
    /**
     * Staging list filled by handleResponse; updateHandler copies it into indexData on every
     * message, so the grid shows whatever this list holds at that moment.
     */
    List<OuterRankingInfo> updatedIndexData;

    /**
     * Each list is handed to its QuoteListAdapter in initViews, so later updates must clear and
     * refill it rather than replace it.
     */
    List<OuterRankingInfo>[] stockLists;


    /** 缓存数据 */
    private List<OuterRankingInfo>[] pendingStockLists;

    private BottomInfo bottomInfo;

    /**
     * 是否有下拉刷新操作
     */
    boolean refreshing = false;

    /**
     * Handler built with no Looper argument, so it runs on the thread that created the fragment;
     * every change that reaches indexData, stockLists and the views goes through this handler.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            indexData.clear();
            indexData.addAll(updatedIndexData);
            indexAdapter.notifyDataSetChanged();
            // msg.obj is the array clone made in handleResponse; element i refills list i.
            List<OuterRankingInfo>[] stockLists = (List<OuterRankingInfo>[])msg.obj;
            if(stockLists != null){
                for(int i=0;i<stockLists.length;i++){
                    // Cleared and refilled in place because the adapter holds this exact list
                    // object.
                    QuoteHKFragment.this.stockLists[i].clear();
                    QuoteHKFragment.this.stockLists[i].addAll(stockLists[i]);
                    listAdapters[i].setShowChange(false);
                    listAdapters[i].notifyDataSetChanged();
                    listViews[i].setVisibility(View.VISIBLE);

                }
            }
            if (refreshCallback != null) {
                refreshCallback.onUpdated();
            }


            // A pull-to-refresh sets refreshing, so it ends with finishRefresh; loop and manual
            // refreshes end with finishUpdate.
            if (refreshing) {
                refreshView.finishRefresh();
                refreshing = false;
            }else{
                refreshView.finishUpdate();
            }
        }
    };

    public static QuoteHKFragment newInstance() {
        QuoteHKFragment fragment = new QuoteHKFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quote_hk_layout, container, false);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first, because initViews fills the arrays and reads the lists that
        // initData creates.
        initData();
        initViews(getActivity().getApplicationContext());
    }


    /**
     * Redraws every adapter again when the message sent 3000 ms after each update arrives; slots
     * without an adapter are skipped.
     */
    private Handler delayHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // 延时刷新列表显示
            for (int i = 0; i < listAdapters.length; i++) {
                if (listAdapters[i] != null) {
                    listAdapters[i].notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The request is sent at once on each resume, before the looper starts, so the page does
        // not wait for the first loop call.
        requestData();
        startLooper("QuoteHKFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the looper here means onLoop sends nothing while the fragment is paused.
        stopLooper();
    }

    /**
     * Creates placeholder grid cells so the grid has three cells before the first response, plus
     * empty per-tab lists and unset view arrays sized to the five tabs.
     */
    private void initData(){
        actionNames = ActionEvent.QUOTE_HK_EVENTS;
        indexData = new ArrayList<OuterRankingInfo>();
        updatedIndexData = new ArrayList<OuterRankingInfo>();
        for(int i =0;i< 3;i++){
            OuterRankingInfo ro = new OuterRankingInfo("", "", 0, 0, 4, 2);

            ro.setCurrentPrice("");
            ro.setRate("");
            // The third cell is the special entry; its uid "0" makes updateNearStocks skip it.
            if(i == 2)
            {
                ro.setCode("0");
                ro.setUid("0");
                ro.setName("沪港通专题");
            }
            indexData.add(ro);
        }

        // Generic arrays cannot be created directly, so raw ArrayList arrays are used here.
        stockLists = new ArrayList[tabTitles.length];
        pendingStockLists = new ArrayList[tabTitles.length];
        for(int i=0;i<tabTitles.length;i++){
            stockLists[i] = new ArrayList<OuterRankingInfo>();
            pendingStockLists[i] = new ArrayList<OuterRankingInfo>();
        }

        dividerBars = new QuoteDividerBar[tabTitles.length];
        listViews = new ListView[tabTitles.length];
        listAdapters = new QuoteListAdapter[tabTitles.length];
    }

    /**
     * Binds the refresh view, the index grid, the five divider/list pairs with footers, and the
     * bottom info view.
     */
    private void initViews(Context context){

        refreshView = (Pull2RefreshScrollView)getView().findViewById(R.id.pull_to_refresh_view);
        refreshView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshing = true;
                requestData();
            }
        });

        NoScrollGridView gridView = (NoScrollGridView)getView().findViewById(R.id.quote_hk_indexview);
        indexAdapter = new ChicangRegistry(this,context,indexData);
        gridView.setAdapter(indexAdapter);
        // Cell 2 is the special entry and goes to the fragment callback. Cells 0 and 1 open the
        // tapped index; since the skipped entry sits last, positions 0 and 1 still line up with
        // the near-stock list built from indexData.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 沪港通专题
                if(position == 2)
                {
                    if(callback != null)
                        callback.onAction(0);
                }
                else{
                    // Rebuilds NearStockManager's list from the grid, then sets its cursor to the
                    // tapped position before reading the stock to open.
                    updateNearStocks(indexData);
                    NearStockManager.setIndex(position);
                    NearStockManager.previous();
                    Stock stock = NearStockManager.next();


                    if (stock != null && stock.getStockNum() != null
                            && !stock.getStockNum().equals("")) {


                        Intent intent = new Intent();
                        intent.setClass(getActivity().getApplicationContext(), StockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("stock", stock);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                }

            }
        });
        // These ids and the footer texts below must stay in tabTitles order, with one entry per
        // tab.
        int[] dividerIds = new int[]{
          R.id.quote_hk_divider1,R.id.quote_hk_divider2,
          R.id.quote_hk_divider3,R.id.quote_hk_divider4,
          R.id.quote_hk_divider5,
        };
        int[] listIds = new int[]{
                R.id.quote_hk_listview1,R.id.quote_hk_listview2,
                R.id.quote_hk_listview3,R.id.quote_hk_listview4,
                R.id.quote_hk_listview5,
        };

        String[] footerItems = new String[]{
                "点击查看更多港股通",
                "点击查看更多AH股",
                "点击查看更多知名港股",
                "点击查看更多主板涨幅榜",
                "点击查看更多创业板涨幅榜",
        };

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // index is copied into a final local so each listener keeps its own tab number.
        for(int i=0;i<tabTitles.length;i++){
            final int index = i;
            dividerBars[i] = (QuoteDividerBar)getView().findViewById(dividerIds[i]);
            listViews[i] = (ListView)getView().findViewById(listIds[i]);
            View footer = inflater.inflate(R.layout.quote_listview_footer, null);
            ((TextView)footer).setText(footerItems[i]);
            listViews[i].addFooterView(footer);
            dividerBars[i].setLeftText(tabTitles[i]);
            // The click is logged only when a rank listener is set.
            dividerBars[i].setOnDividerClickListener(new OnDividerClickListener() {
                @Override
                public void onClick(View v) {
                    if(rankListener != null){
                        rankListener.onRankClick(index);
                        logEvent(index);
                    }
                }
            });

            listAdapters[i] = new QuoteListAdapter(context,stockLists[i]);
            listViews[i].setAdapter(listAdapters[i]);
            // Rows come before the footer, so a position below the list size is a stock row; with
            // 10 rows, position 10 is the footer.
            listViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(position < stockLists[index].size()){
                        updateNearStocks(stockLists[index]);
                        NearStockManager.setIndex(position);
                        NearStockManager.previous();
                        Stock stock = NearStockManager.next();


                        if (stock != null && stock.getStockNum() != null
                                && !stock.getStockNum().equals("")) {


                            Intent intent = new Intent();
                            intent.setClass(getActivity().getApplicationContext(), StockActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("stock", stock);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }

                    }
                    else
                    {
                        // The footer of the first tab goes to the fragment callback with action 4;
                        // every other footer opens that tab's ranking, like its divider bar.
                        if (index == 0) {
                            if(callback != null)
                                callback.onAction(4);
                        } else {
                            if(rankListener != null)
                                rankListener.onRankClick(index);
                        }
                    }
                }
            });
        }


        //底部信息
        bottomInfo = (BottomInfo)getView().findViewById(R.id.bottominfo);
        // Passing null sets no click handler on the bottom info view.
        bottomInfo.setOnClickListener(null);
        bottomInfo.setVisibility(View.VISIBLE);

    }

    /**
     * Clears dataLoaded so onLoop keeps resending until a parsed response arrives, and resets the
     * refresh callback before the new round.
     */
    final void requestData(){
        dataLoaded = false;


        if (refreshCallback != null) {
            refreshCallback.reset();
        }

        String[] codes = new String[]{
                "QQZS|HSI",
                "QQZS|HSCEI",
        };
        String[][] plates = new String[][]{
                {"MK0144"},
                {"MK0101"},
                {"MK0106"},
                {"MK0107"},
                {"MK0108"},
        };
        int index = 0;
        // Request order fixes result order: slot 0 is the index request, slots 1 to 5 follow
        // plates in tabTitles order, and the last slot is the bottom-info request. The array holds
        // 5 + 2 = 7 requests.
        NetTask[] requests = new NetTask[plates.length + 2];
        requests[index++] = RequestFactory.create(0,
                0,
                0,
                3,
                new int[]{4, 12, 33, 34, 35, 36, 3, 5, 2},
                1,
                codes);
        // Each plate request differs from the index request only in its arguments and its plate
        // code.
        for (String[] plate : plates) {
            requests[index++] = RequestFactory.create(33,
                    2,
                    0,
                    10,
                    new int[]{4, 12, 33, 35, 36, 3, 5, 2},
                    2,
                    plate);
        }
        requests[index++] = bottomInfo.createRequest(null);



        // One composite request carries all seven parts, so a single response updates the whole
        // page.
        CompositeRequest request = new CompositeRequest(requests,0,true,true);
        sendRequest(request);
        // Stored so that onLoop can resend it and acceptResponse can match responses against it.
        this.requestMap.put("0",request);

    }

    @Override
    protected void completed(HttpResponse3 response) {
        if(response != null){
            bottomInfo.onResponse(response);
            // Six ranking results are parsed, one for the index request and one per plate; the
            // bottom-info part is handled by bottomInfo above. priceMap, refilled after each
            // parse, is passed in here.
            RankingResult[] results = ResponseParser.parse((HttpResponse2)response,6,priceMap);
            if(results != null){
                dataLoaded = true;
                handleResponse(results);
            }
        }
    }

    @Override
    protected void onLoop() {
        // Until a response has parsed, the stored request is resent on every call, whether or not
        // the market is open.
        if(!dataLoaded){
            if(requestMap.get("0") != null)
                sendRequest(requestMap.get("0"));
        }
        else {
            // After the first load, polling continues only while GlobalState reports the HK market
            // open.
            if (requestMap.get("0") != null && GlobalState.isMarketOpen("HK")) {
                LogKeys.pending = true;
                LogManager.log(LogKeys.prefix + "_QuoteHKFragment");
                sendRequest(requestMap.get("0"));
            }
        }
    }

    @Override
    protected void exception(Exception e, NetworkError ne) {
        // A failed pull-to-refresh ends its spinner; posted, as updates reach the views only
        // through handlers.
        refreshView.post(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    refreshView.finishRefresh();
                    refreshing = false;
                }
            }
        });
    }

    @Override
    protected boolean acceptResponse(HttpRequest request) {
        try {
            // Only the request stored in requestMap counts; any exception during the comparison
            // rejects the response.
            return request.equals(requestMap.get("0"));
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }    }


    /**
     * 将返回结果更新至行情条目
     */
    private synchronized void handleResponse(RankingResult[] results){
        if (results == null) return;

        // Result 0 feeds the index grid, and result i (i ≥ 1) feeds tab i − 1. Null or empty
        // results leave their staged data unchanged.
        for (int i = 0; i < results.length; i++) {
            RankingResult result = results[i];
            if (result == null) {
                continue;
            }
            List<OuterRankingInfo> list = result.getList();
            if (list != null && list.size() > 0) {
                if (i == 0) {
                    updatedIndexData.clear();
                    updatedIndexData.addAll(list);
                    // Swaps the first two entries: a result list [A, B] becomes [B, A]. The swap
                    // reads entries 0 and 1, so it relies on both index codes being returned.
                    OuterRankingInfo ro = updatedIndexData.get(0);
                    updatedIndexData.set(0,updatedIndexData.get(1));
                    updatedIndexData.set(1,ro);

                    // 添加沪港通专题
                    OuterRankingInfo hkex = new OuterRankingInfo("0", "沪港通专题", 0, 0, 4, 2);
                    hkex.setCurrentPrice("");
                    hkex.setRate("");
                    hkex.setUid("0");
                    updatedIndexData.add(hkex);
                } else {
                    // Results go to pendingStockLists rather than stockLists, so this method never
                    // touches the lists the adapters read.
                    pendingStockLists[i - 1].clear();
                    pendingStockLists[i - 1].addAll(list);
                }

            }
        }
        // Fills priceMap from the staged stock lists only; index entries are not added.
        updateStockMap(pendingStockLists);
        Message message = new Message();
        message.what = updatedIndexData.size();
        // clone copies only the array, so the handler reads the same list objects that the next
        // call to this method refills.
        message.obj = pendingStockLists.clone();
        updateHandler.sendMessage(message);
        // Schedules the extra redraw by delayHandler 3000 ms after each update.
        delayHandler.sendEmptyMessageDelayed(0,3000);
    }


    /**
     * Clears NearStockManager and adds each quote in order, skipping the special uid "0" and empty
     * or null uids, so callers index the result by the row position.
     */
    private void updateNearStocks(List<OuterRankingInfo> quotes){
        NearStockManager.reset();
        for (OuterRankingInfo quote : quotes) {
            if (quote.getUid() != null && !quote.getUid().equals("0") && !quote.getUid().equals("")) {
                NearStockManager.addStockQuote(quote.getUid(), quote.getName(), quote.getCurrentPrice(), quote.getDelta(), quote.getRate(), quote.getColor(2));
            }
        }
    }

    /**
     * 更新价格缓存
     */
    private void updateStockMap(List<OuterRankingInfo>[] results){
        if (results == null || results.length <= 0) return;
        // Cleared first, so only stocks from the latest staged lists remain; the price is cast to
        // int, which drops any fraction.
        priceMap.clear();
        for (int i = 0; i < results.length; i++) {
            for(OuterRankingInfo quote : results[i]){
                priceMap.put(quote.uid,(int)quote.getPrice());
            }
        }
    }

    /**
     * 手动刷新
     */
    public void refresh(){
        // Unlike a pull-down, this leaves refreshing false, so the update ends with finishUpdate.
        requestData();
    }

    /**
     * Optional; every call site checks for null before opening a ranking.
     */
    RankListener rankListener;
    public void setRankListener(RankListener listener){
        this.rankListener = listener;
    }

    /**
     * Optional; reset before each request and told when each update has been applied.
     */
    RefreshCallback refreshCallback;
    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Optional; receives action 0 from the grid's special cell and action 4 from the first tab's
     * footer.
     */
    FragmentCallback callback;
    public void setCallback(FragmentCallback callback){
        this.callback = callback;
    }

    /**
     * index is a tab number from 0 to 4 and is used directly as the position in QUOTE_HK_EVENTS.
     */
    private void logEvent(int index){
        EventLogger.onEvent(getActivity().getApplicationContext(),
                ActionEvent.QUOTE_HK_EVENTS[index]);
    }
}
